package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * @brief One view to rule them all.
 */
public class GameView extends GameCanvas
{
	private Object lock = new Object();
	public MainController game;
	private boolean running;
	/** Buffer to draw onto */
	private GraphicsContext screenBuffer;
	public Widget currentPage;

	public boolean keyConsumed;
	public boolean repeatHandled;

	// diagnostic
	public boolean fixApplied;
	public long showTime;

	public GameView(MainController game)
	{
		super(false);
		running = false;
		this.game = game;
		this.currentPage = null;
		this.keyConsumed = false;
		this.repeatHandled = false;
		this.fixApplied = false;
		
		setFullScreenMode(true);
		screenBuffer = GraphicsUtil.create();
	}
	
	/** 
	 * @brief Start the game loop thread
	 */
	public synchronized void startLoop()
	{
		// start a thread.
		running = true;
		// The loop wakes every 200 ms, or earlier on notifyLock, and repaints whatever the active
		// screen has marked dirty, until stopLoop clears running.
		new Thread() {
			public void run()
			{
				// repaint loop
				while( GameView.this.running ) // running == true
				{
					try
					{
						// The wait needs to hold the lock's monitor, and holding it during
						// repaintDirty keeps repaints from overlapping with the loop's own.
						synchronized( GameView.this.lock ) // lock
						{
							try
							{
								GameView.this.lock.wait( 200 );
							}
							catch (Exception e) {}
							repaintDirty();
						} // unlock
						
					} catch (Exception e) {}
					
				} // repaint loop
					
			} // run
		}.start();
		
		// Pending dirty widgets are dropped because invalidate and the following full paint redraw
		// everything anyway.
		Vector dirtyWidgets = game.getActiveScreen().drainPending();
		if (dirtyWidgets != null)
			dirtyWidgets.removeAllElements();
		game.getActiveScreen().invalidate();
		showPage( game.getActiveScreen() );
	} // startLoop

	/**
	 * @brief Stops the game loop thread
	 */
	public void stopLoop()
	{
		// The notify wakes the loop at once so it sees running is false without waiting out the
		// 200 ms.
		running = false;
		notifyLock();
	}

	public void showPage(Widget page)
	{
		currentPage = page;
		// the current page is rendered on explicit request only
		repaint();
	}

	public void paint( Graphics g )
	{
		// currentPage works as a one-shot flag: it is cleared here so only a paint requested
		// through showPage draws the whole screen.
		if ( currentPage != null )
		{
			currentPage = null;
			game.getActiveScreen().paint( GraphicsUtil.create( getGraphics() ), game.getActiveScreen().getBounds() );
		}
		// Shows the off-screen buffer: a repaint, and on some phones flushGraphics too, comes
		// through here.
		super.paint( g );
	}

	/**
	 * @brief Forwards released keys to the active screen
	 */
	public void keyReleased( int keyCode )
	{
		System.out.println( "received key released " + keyCode + " for canvas " + this + " which is shown " + isShown() + " current displayable is " + Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent() );

		// A release that follows repeats is swallowed because the repeat already counted as the
		// press; the flag is reset for the next key.
		// The loop thread repaints what the key changed within 200 ms: flushGraphics may wait for
		// this event thread, so it must neither paint nor take the loop's lock.
		if ( !keyConsumed )
		{
			dispatchKey( new KeyEvent( 1, keyCode ) );
		}
		else
			keyConsumed = false;
	}

	/**
	 * @brief Forwards repeated keys to the active screen
	 */
	public void keyRepeated( int keyCode )
	{
		if ( !keyConsumed )
		{
			keyConsumed = true;
			// The first repeat sends type 2; if the screen does not handle it, later repeats are
			// sent as type 1 instead.
			repeatHandled = dispatchKey( new KeyEvent( 2, keyCode ) );
		}
		else if ( !repeatHandled )
		{
			dispatchKey( new KeyEvent( 1, keyCode ) );
		}
	}

	/**
	 * @brief Forwards a key event to the active screen
	 */
	public boolean dispatchKey(KeyEvent ev)
	{
		return game.getActiveScreen().handleKey( ev );
	}

	public void hideNotify()
	{
		try {
			ServiceRegistry.getInstance().getSound().setState(EventCodes.STATE_HIDDEN);
		} catch (Exception ex) {}
		long diff = System.currentTimeMillis() - showTime;
		System.out.println("received hide notify for canvas " + this + " which is shown " + isShown() + " current displayable is " + Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent() + " delta " + diff);
	}

	public void applyDisplayFix()
	{
		if (!fixApplied)
		{
			System.out.println("Performing fix");
			Canvas cv = new Canvas() {
				public void paint( Graphics g )
				{
					g.setColor( 0xFF00FF00 );
					g.fillRect( 100, 100, 100, 100 );
				}
				public void showNotify()
				{
					System.out.println("switch back");
					Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(GameView.this);
				}
			};
			cv.setFullScreenMode( true );
			// Both branches leave fixApplied false, so every call switches to the temporary
			// canvas, whose showNotify switches back to this view.
			fixApplied = false;
			Display.getDisplay(RichMediaMIDlet.getInstance()).setCurrent(cv);
		}
		else
		{
			System.out.println("IGNORING fix");
			fixApplied = false;
		}
	}

	public void showNotify()
	{
		showTime = System.currentTimeMillis();
		try {
			ServiceRegistry.getInstance().getSound().setState(EventCodes.STATE_SHOWN);
		} catch (Exception ex) {}
		System.out.println("received show notify for canvas " + this + " which is shown " + isShown() + " current displayable is " + Display.getDisplay(RichMediaMIDlet.getInstance()).getCurrent());
		game.getActiveScreen().invalidate();
	}

	public void notifyLock()
	{
		synchronized( lock )
		{
			lock.notify();
		}
	}
	
	/**
	 * @brief repaint dirty elements, should be called within a lock.
	 */ 
	public synchronized void repaintDirty()
	{
		Widget w;
		Vector v = game.getActiveScreen().drainPending();
		if (v == null)
			return;
		screenBuffer.setGraphics( getGraphics() );
		for( int i = 0; i < v.size(); i++ )
		{
			try
			{
				w = (Widget)v.elementAt( i );
				Rect dirtyRect = w.getBounds();
				// Only focused widgets are drawn, clipped to their root, and only that area is
				// flushed.
				if ( w.isFocused() )
				{
					Widget root = w.getRoot();
					dirtyRect = dirtyRect.intersection( root.getBounds() );
					if ( !dirtyRect.isEmpty() )
					if ( root.isFocused() )
						root.paint( screenBuffer, dirtyRect );
					
					flushGraphics( dirtyRect.origin.x, dirtyRect.origin.y, dirtyRect.size.width, dirtyRect.size.height );
				}
			} catch (Exception err) {}
		}
		
		v.removeAllElements();
		v = null;
		
		// Asks for a full repaint when the display manager has flagged one.
		if ( DisplayManager.needsRepaint )
			repaint();
	} // repaint
} // GameView
