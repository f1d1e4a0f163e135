/*
 * Wraps an MMAPI Player that streams the configured channel into the game canvas. attach must come
 * first: it stores the canvas for video output and subscribes to channel events. startPlayer
 * builds and prefetches the player while holding a ResourceLoader slot. It keeps the video hidden
 * off screen, then runs a CanvasSwitcher or tells listeners directly. While pendingRestart is set,
 * the next ChannelEvent closes the player, loads a start command for the new channel and starts
 * again. showVideo and mute move the video onto or off the screen, with sound on or off.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import se.melterel.tvclient.RichMediaMIDlet;

public class TvPlayer implements EventListener {

    private Player player;

    private GameCanvas canvas;

    /**
     * Set by markPending and suspend; cleared only by handle when it acts on a ChannelEvent.
     */
    private boolean pendingRestart;

    public boolean started;

    private Vector listeners;

    public boolean isStarted() {
        return this.started;
    }

    public TvPlayer() {
        this.pendingRestart = false;
        this.started = false;
        this.listeners = new Vector();
    }

    public void attach( RichMediaMIDlet mainApp ) {
        this.canvas = mainApp.getGameCanvas();
        ServiceRegistry.getInstance().getConfig().getStreamConfig()
            .getChannelEvent().addListener( this );
    }

    public void startPlayer() {
        try {
            StreamConfig config =
                ServiceRegistry.getInstance().getConfig().getStreamConfig();

            // The URL is the channel URL plus "?" and the trailer when one exists: channel "X"
            // with trailer "t=1" gives "X?t=1".
            player = Manager.createPlayer( config.getChannelUrl()
                + ( config.getTrailerUrl() != null
                    ? "?" + config.getTrailerUrl() : "" ) );
            player.addPlayerListener( new MediaPlayerListener() );

            player.realize();
            // The slot is taken after realize and released in finally, whether starting works or
            // not.
            ResourceLoader.acquireSlot(
                "Retaining connection due to TV start" );
            player.prefetch();
            // A loop count of -1 makes the Player loop without end.
            player.setLoopCount( -1 );

            VideoControl videoControl = ( VideoControl ) (
                ( Controllable ) player ).getControl( "VideoControl" );

            if ( videoControl != null ) {
                // Direct video uses the canvas saved by attach.
                videoControl.initDisplayMode( VideoControl.USE_DIRECT_VIDEO,
                    canvas );
                // Placed at the screen's far corner and hidden until showVideo moves it.
                videoControl.setDisplayLocation(
                    UiLayout.screenRect.size.width,
                    UiLayout.screenRect.size.height );
                videoControl.setVisible( false );
            }

            player.start();
            // Only reached if start succeeds; IOException or MediaException leave started
            // unchanged. Other exceptions propagate to the caller.
            started = true;
        } catch ( IOException e ) {
        } catch ( MediaException e ) {
        } finally {
            ResourceLoader.releaseSlot(
                "Releasing connection due to TV started" );
        }

        // When started is still false, the error resource is fetched and no listeners are told.
        if ( !started ) {
            ServiceRegistry.getInstance().getLoader().fetch(
                "res://error_start_player.xml" );
            return;

        } else {
            // A CanvasSwitcher runs only for a screen height of exactly 220 or 320; other heights
            // notify listeners at once.
            if ( UiLayout.screenRect.size.height == 220
                || UiLayout.screenRect.size.height == 320 ) {
                new CanvasSwitcher( this ).start();
            } else {
                for ( int i = 0; i < listeners.size(); i++ ) {
                    ( ( TvPlayerListener ) listeners.elementAt( i ) )
                        .onPlayerMute();
                }
            }

        }
    }

    public void addListener( TvPlayerListener listener ) {
        listeners.addElement( listener );
    }

    /**
     * Stops the player only if started; then closes it and polls every 10 ms until its state is
     * CLOSED. started itself is not changed.
     */
    public void stopPlayer() {
        if ( player != null ) {
            if ( isStarted() ) {
                try {
                    player.stop();
                } catch ( MediaException e ) {
                }
            }
            player.close();

            while ( player.getState() != Player.CLOSED ) {
                try {
                    Thread.sleep( 10 );
                } catch ( InterruptedException e ) {
                    assert true;
                }
            }
        }
    }

    public int getState() {
        if ( player != null ) {
            return player.getState();
        }
        // -1 means no Player has been created yet.
        return -1;
    }

    public void mute() {
        if ( !started ) {
            return;
        }

        if ( player != null ) {
            VolumeControl vc = ( VolumeControl ) ( ( Controllable ) player )
                .getControl( "VolumeControl" );
            VideoControl vdc = ( VideoControl ) ( ( Controllable ) player )
                .getControl( "VideoControl" );

            if ( vc != null ) {
                vc.setMute( true );
            }
            if ( vdc != null ) {
                vdc.setDisplayLocation( UiLayout.screenRect.size.width,
                    UiLayout.screenRect.size.height );
                vdc.setVisible( false );
            }
        }
    }

    public void showVideo( Rect bounds ) {
        if ( !started ) {
            return;
        }

        // Relies on started meaning a Player exists; the volume is unmuted and set to full level
        // 100.
        VolumeControl vc = ( VolumeControl ) ( ( Controllable ) player )
            .getControl( "VolumeControl" );
        VideoControl vdc = ( VideoControl ) ( ( Controllable ) player )
            .getControl( "VideoControl" );

        if ( vc != null ) {
            vc.setMute( false );
            vc.setLevel( 100 );
        }
        if ( vdc != null ) {
            vdc.setDisplayLocation( bounds.origin.x, bounds.origin.y );
            // A rejected display size is ignored, and the video is made visible anyway.
            try {
                vdc.setDisplaySize( bounds.size.width, bounds.size.height );
            } catch ( MediaException e ) {
                assert true;
            }
            vdc.setVisible( true );
        }
    }

    /**
     * True while the player runs with its video off screen and its sound off, as mute leaves it.
     */
    public boolean isMuted() {
        if ( !started || player == null ) {
            return false;
        }
        VolumeControl vc = ( VolumeControl ) ( ( Controllable ) player )
            .getControl( "VolumeControl" );
        return vc != null && vc.isMuted();
    }

    public void markPending() {
        pendingRestart = true;
    }

    public boolean isPending() {
        return pendingRestart;
    }

    /**
     * Listeners hear onPlayerSuspend before started is cleared, and the pending flag makes the
     * next channel event restart playback.
     */
    public void suspend() {
        for ( int i = 0; i < listeners.size(); i++ ) {
            ( ( TvPlayerListener ) listeners.elementAt( i ) )
                .onPlayerSuspend();
        }

        started = false;
        this.markPending();
    }

    public void handle( final Event event ) {
        try {
            if ( event instanceof ChannelEvent && pendingRestart ) {
                // Cleared before the teardown; the catch below sets it again if anything throws.
                pendingRestart = false;
                if ( player != null ) {
                    started = false;
                    mute();
                    try {
                        player.stop();
                    } catch ( MediaException e ) {
                        assert true;
                    }
                    // Resources are released and the reference dropped, so startPlayer builds a
                    // fresh Player.
                    player.deallocate();
                    player.close();
                    player = null;
                    System.gc();
                }

                // Builds "<iconUrl>?version=1.0&cmd=start&key=<id>&menu=<layoutMode>", e.g.
                // "&key=7&menu=2" for channel 7 in layout 2.
                StringBuffer buffer = new StringBuffer();
                buffer.append( ServiceRegistry.getInstance().getConfig()
                    .getStreamConfig().getIconUrl() )
                    .append( "?version=1.0&cmd=start" );
                ChannelEvent channelEvent =
                    ( ChannelEvent ) event;
                buffer.append( "&key=" )
                    .append( channelEvent.getChannel().getId() );
                StreamConfig config =
                    ServiceRegistry.getInstance().getConfig()
                        .getStreamConfig();
                buffer.append( "&menu=" )
                    .append( config.getLayoutMode() );

                ServiceRegistry.getInstance().getLoader().loadWithParser(
                    buffer.toString(), new ChannelParser() );

                // startPlayer handles its own media and I/O failures by fetching the error
                // resource.
                this.startPlayer();
            }
        } catch ( final Exception e ) {
            // The player is not running: the next channel event tries again, and the user is told.
            this.markPending();
            ServiceRegistry.getInstance().getLoader().fetch(
                "res://error_start_player.xml" );
        }
    }

    /**
     * Returns the live Vector, which CanvasSwitcher reads while notifying listeners.
     */
    public static Vector getListeners( TvPlayer player ) {
        return player.listeners;
    }
}
