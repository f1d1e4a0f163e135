/*
 * Abstract text widget that paints its text wrapped to its width and, by default, centered
 * vertically, with left, center or right alignment. Text comes either from setText or from
 * buildText, which subclasses supply and which is rerun on each event from a source bound with
 * bindSource.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Widzet do rysowania tekstu
 */
public abstract class TextWidget extends Widget implements EventListener {

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	public String text = null;
	public Font font = null;
	public int textColor = 0;
	public boolean verticalCenter = true;
	public int align = ALIGN_LEFT;
	public int padding = 5;
	
	public TextWidget() {
		this.font = UiLayout.fontPlain;
		this.textColor = 0xff7c7e89;
	}
	
	public void setText( String text ) {
		this.text = text;
	}
	
	public void setFont( Font font ) {
		this.font = font;
	}
	
	public void setPadding( int padding ) {
		this.padding = padding;
	}
	
	public void setTextColor( int color ) {
		this.textColor = color;
	}
	
	public void setVerticalCenter( boolean vcenter ) {
		this.verticalCenter = vcenter;
	}
	
	public void setAlign( int align ) {
		this.align = align;
	}
	
	public void paint( GraphicsContext g, Rect clip ) {
		Rect old = GraphicsUtil.getClip( g );
		super.paint( g, clip );
		GraphicsUtil.setClip( clip, g );
		g.setColor( this.textColor );
		g.setFont( this.font );
		if ( this.text != null ) {
			Vector v = wrapText( this.text, super.bounds.size.width );
			int border = 0;
			if ( this.verticalCenter ) {
				// Example: a height of 40 with two lines of a 12-pixel font gives a border of (40
				// - 24) / 2 = 8.
				border = ( super.bounds.size.height - v.size() * this.font.getHeight() ) / 2;
			}
			for ( int i = 0; i < v.size(); i++ ) {
				String s = (String)v.elementAt( i );
				switch ( this.align ) {
				case TextWidget.ALIGN_CENTER:
					g.drawString( s, super.bounds.origin.x + super.bounds.size.width / 2, super.bounds.origin.y + border + i * this.font.getHeight(), Graphics.TOP | Graphics.HCENTER );
					break;
				default:
					g.drawString( s, super.bounds.origin.x + this.padding, super.bounds.origin.y + border + i * this.font.getHeight(), Graphics.TOP | Graphics.LEFT );
					break;
				case TextWidget.ALIGN_RIGHT:
					g.drawString( s, super.bounds.origin.x + super.bounds.size.width - this.padding, super.bounds.origin.y + border + i * this.font.getHeight(), Graphics.TOP | Graphics.RIGHT );
					break;	
				}
			}
		}
		GraphicsUtil.setClip( old, g );
	}
	
	public int measureHeight( String s, int width ) {
		int result = this.wrapText( s, width ).size() * this.font.getHeight();
		return result;
	}
	
	/**
	 * Splits at each single space and adds words to a line while the line plus the word fits in
	 * maxWidth minus padding on both sides; with width 100 and padding 5, words fill up to 90
	 * pixels. Each packed word keeps a trailing space, and the text after the last space is placed
	 * in the final step.
	 */
	private Vector wrapText( String text, int maxWidth ) {
		Vector result = new Vector();
		int n = 0;
		String line = "";
		String word = "";
		while ( text.indexOf( ' ', n ) != -1 ) {
			word = text.substring( n, text.indexOf( ' ', n ) );
			if ( this.font.stringWidth( line ) + ( this.font.stringWidth( word ) ) <= maxWidth - this.padding - this.padding ) {
				line = line + word + ' ';
			}
			// A first word wider than the line starts the text, with no empty line before it.
			else if ( line.length() > 0 ) {
				// Once the widget's height cannot hold another line of this font, the line being
				// closed is shortened by the width of an ellipsis through truncateText.
				if ( super.bounds.size.height < ( result.size() + 1 ) * this.font.getHeight() && text.indexOf( ' ', n ) != -1 ) {
					line = GraphicsUtil.truncateText( line, this.font.stringWidth( line ) - this.font.stringWidth( "..." ), this.font, true );
				}
				result.addElement( line );
				line = word + ' ';
			}
			else {
				line = word + ' ';
			}
			n = text.indexOf( ' ', n ) + 1;
		}
		word = text.substring( n );
		if ( this.font.stringWidth( line ) + ( this.font.stringWidth( word ) ) <= maxWidth - this.padding - this.padding ) {
			result.addElement( line + word );
		}
		else {
			if ( line.length() > 0 ) {
				result.addElement( line );
			}
			result.addElement( word );
		}
		return result;
	}
	
	public abstract String buildText( Event source );
	
	public void handle( Event source ) {
		this.text = buildText( source );
	}
	
	/**
	 * Registers for later events and fills the text at once, so it shows before the first event
	 * arrives.
	 */
	public void bindSource( Event event ) {
		event.addListener( this );
		this.text = buildText( event );
	}
}
