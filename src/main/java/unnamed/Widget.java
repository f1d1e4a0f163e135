/*
 * Base class for screen elements: it holds absolute bounds, a position the scale code treats as an
 * offset from the parent, and visibility, focus, selection and enabled flags. Painting draws a
 * centered, clipped icon when one is set and otherwise fills the bounds with the background color.
 * Repaint requests go up through the parent panel, and only while the widget is focused.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Image;

public class Widget {

	public Rect bounds = null; 
	public Point position = null; 
	public Panel parent = null;
	public boolean dirty = false;
	public boolean visible = false;

	public int backgroundColor = -1;
	public Image icon = null;
	public boolean focused = false;
	public boolean selected;
	public boolean enabled = true;
	public String name = null;
	public boolean displayed = true;
	
	/**
	 * One timer shared by every widget.
	 */
	public static Timer timer = new Timer();

	public ListHandler listener = null;
	
	public Widget() {
		this.bounds = new Rect();
		this.position = new Point();
	}
	
	public void setBounds( Rect bounds ) {
		this.bounds = bounds;
		this.position = new Point( bounds.origin );
		if ( this.parent != null && this.parent instanceof Panel ) {
			( (Panel)(this.parent) ).layoutChild( this );
		}
	}
	
	public Rect getBounds() {
		return this.bounds;
	}
	
	public void setParent( Panel widget ) {
		this.parent = widget;
	}
	
	public Panel getParent() {
		return this.parent;
	}
	
	public void setSelected( boolean selected ) {
		if ( selected != this.selected ) {
			this.selected = selected;
			invalidate();
		}
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public void setListener( ListHandler listener ) {
		this.listener = listener;
	}

	public ListHandler getListener() {
		return this.listener;
	}
	
	public boolean isDirty() {
		return this.dirty;
	}
	
	/**
	 * An unfocused widget queues nothing; a focused root panel with no parent queues itself.
	 */
	public void invalidate() {
		if ( this.focused && this.parent != null ) {
			this.parent.queueRepaint( this );
		}
		else if ( this.focused && this.parent == null && this instanceof Panel ) {
			( (Panel)this ).queueRepaint( this );
		}
	}
	
	public void paint( GraphicsContext g, Rect clip ) {
		if ( this.bounds == null || this.visible == false ) return;
		if ( this.icon != null ) {
			// The icon is centered in the bounds, and only the part inside the clip is drawn;
			// anchor 20 is Graphics.TOP | Graphics.LEFT, and drawing exceptions are ignored.
			Point p = new Point( this.bounds.origin.x + ( this.bounds.size.width - this.icon.getWidth() ) / 2, this.bounds.origin.y + ( this.bounds.size.height - this.icon.getHeight() ) / 2 );
			Rect r = new Rect( p.x, p.y, this.icon.getWidth(), this.icon.getHeight() );
			if ( r.intersects( clip ) ) {
				r = clip.intersection( r );
				try {
					g.drawRegion(this.icon, r.origin.x - p.x, r.origin.y - p.y, r.size.width, r.size.height, 0, r.origin.x, r.origin.y, 20 );
				}
				catch ( Exception ex ) {}
			}
		} else {
			g.setColor( this.backgroundColor );
			g.fillRect( this.bounds.origin.x, this.bounds.origin.y, this.bounds.size.width, this.bounds.size.height );
		}
	}
	
	public boolean handleKey( KeyEvent event ) {
		// The listener fires only for the tested event type and key value while the widget is both
		// focused and selected; the key is then reported as consumed.
		if ( this.listener != null && event.getType() == 1 && event.getValue() == -5 && this.focused && this.selected ) {
			this.listener.onItemSelected( this );
			return true;
		}
		return false;
	}
	
	public void onLoad() {}
	
	public void syncScene() {
		if ( this.bounds != null && this.parent != null ) {
			// An empty bounds takes the parent's size but keeps its own origin.
			if ( this.bounds.isEmpty() && this.parent != null ) {
				this.bounds.size = new Size( this.parent.bounds.size );
			}
		}
	}
	
	public void setFocused( boolean focused ) {
		this.focused = focused;
		if ( this.listener != null ) {
			this.listener.onFocusChanged( this, focused );
		}
	}
	
	public boolean isFocused() {
		return this.focused;
	}
	
	public void setEnabled( boolean enabled ) {
		// The repaint is queued before the flag changes, and only when the value really changes.
		if ( this.enabled != enabled ) {
			invalidate();
		}
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public Widget getRoot() {
		Widget w = this;
		// Climbs the parent chain and stops at the top, at a widget that is its own parent, or at
		// the first dirty widget.
		while ( w.parent != null && w != w.parent && w.isDirty() == false ) {
			w = w.parent;
		}
		return w;
	}
	
	public void setVisible( boolean visible ) {
		this.visible = visible;
		// Hiding a widget also clears its dirty flag; showing it keeps the flag.
		this.dirty = visible ? this.dirty : false;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setBackgroundColor( int backgroundColor ) {
		this.backgroundColor = backgroundColor;
	}
	
	public int getBackgroundColor() {
		return this.backgroundColor;
	}
	
	public void setIcon( Image icon ) {
		this.icon = icon;
	}
	
	public Point getPosition() {
		return this.position;
	}
	
	public Rect getBoundsRef() {
		return this.bounds;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public boolean isDisplayed() {
		return this.displayed;
	}
	
	public void setDisplayed( boolean displayed ) {
		this.displayed = displayed;
	}
	
	public void setPosition( Point position ) {
		this.position = position;
	}

	/**
	 * Scales the position and size by the horizontal and vertical factors, then puts the origin at
	 * the parent's origin plus the scaled position. Example: position (10, 20) scaled by 1.5 and 2
	 * becomes (15, 40), and with a parent at (0, 30) the origin becomes (15, 70). Casting to int
	 * drops fractions.
	 */
	public void scale( double v, double y ) {
		this.position.x = (int) ( this.position.x * v );
		this.position.y = (int) ( this.position.y * y );
		if ( this.parent != null ) {
			this.bounds.origin.x = this.parent.bounds.origin.x + this.position.x;
			this.bounds.origin.y = this.parent.bounds.origin.y + this.position.y;
		}
		else {
			this.bounds.origin.x = this.position.x;
			this.bounds.origin.y = this.position.y;
		}
		this.bounds.size.width = (int) ( this.bounds.size.width * v );
		this.bounds.size.height = (int) ( this.bounds.size.height * y );
	}
}
