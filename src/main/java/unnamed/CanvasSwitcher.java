/*
 * Runs once on its own thread after the player starts, and delays in steps before acting. It waits
 * five seconds, then shows an empty full-screen canvas and switches back to the canvas that was
 * current. It polls every 50 ms until each switch shows as current. It then calls onPlayerMute on
 * each listener in the given player's listener Vector and marks the registry's player pending
 * twice, 300 ms apart. Finally it hands a repaint of the game canvas to a second thread three
 * seconds later.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import se.melterel.tvclient.RichMediaMIDlet;

public final class CanvasSwitcher
    extends Thread {

    private final TvPlayer player;

    public CanvasSwitcher( final TvPlayer player ) {
        this.player = player;
    }

    public void run() {
        try {
            Thread.sleep( 5000 );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }

        System.out.println( "do player canvas switch" );

        // The current displayable must be a Canvas; anything else makes the cast throw
        // ClassCastException, ending this thread before any switch.
        final Canvas currentCanvas = ( Canvas ) Display.getDisplay(
            RichMediaMIDlet.getInstance() ).getCurrent();
        Canvas blankCanvas = new Canvas() {

            public void paint( Graphics g ) {
            }
        };
        blankCanvas.setFullScreenMode( true );

        Display.getDisplay( RichMediaMIDlet.getInstance() )
            .setCurrent( blankCanvas );
        // The switch back waits until the blank canvas has actually become current, checking again
        // every 50 ms.
        while ( Display.getDisplay( RichMediaMIDlet.getInstance() )
            .getCurrent() != blankCanvas ) {

            try {
                Thread.sleep( 50 );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }

        Display.getDisplay( RichMediaMIDlet.getInstance() ).setCurrent(
            currentCanvas );
        while ( ( Display.getDisplay( RichMediaMIDlet.getInstance() )
            .getCurrent() ) != currentCanvas ) {
            try {
                Thread.sleep( 50 );
            } catch ( InterruptedException e ) {
                e.printStackTrace();
            }
        }

        try {
            Thread.sleep( 300 );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }

        // The listener Vector is read again on each pass, so its size is checked every time round
        // the loop.
        for ( int i = 0; i < TvPlayer.getListeners( player )
            .size(); i++ ) {
            ( ( TvPlayerListener ) TvPlayer.getListeners( player ).elementAt( i ) )
                .onPlayerMute();
        }
        // With the pending flag set, the next ChannelEvent makes TvPlayer.handle restart the
        // stream, and switchChannel takes its immediate-switch path.
        ServiceRegistry.getInstance().getPlayer().markPending();

        try {
            Thread.sleep( 300 );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }

        try {
            Thread.sleep( 300 );
        } catch ( InterruptedException e ) {
            e.printStackTrace();
        }

        ServiceRegistry.getInstance().getPlayer().markPending();

        ( new Thread() {

            // The repaint happens on a separate thread, so the outer run returns without waiting
            // the three seconds.
            public void run() {
                try {
                    Thread.sleep( 3000 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }

                RichMediaMIDlet.getInstance().getGameCanvas().repaint();
            }
        } ).start();
    }
}
