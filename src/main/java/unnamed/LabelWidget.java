/*
 * Draws one line of text inside its bounds. The text is truncated to the width minus padding on
 * both sides, aligned left, centre or right, and optionally centred vertically. The colour follows
 * the widget's selected state. syncScene resizes the bounds to fit the text, and scale moves the
 * label up by the font height lost through scaling.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LabelWidget extends Widget 
{
	// ALIGN_LEFT, ...
	public int						alignment			= 0;
	public String					text				= null;
	public Font						font				= null;
	public int						padding				= 3;
	public int						normalColor			= 0;
	public int						selectedColor		= 0;
	public boolean					verticallyCentered	= true;
	
	public  static final int	ALIGN_LEFT		= 0;
	public	static final int	ALIGN_CENTER	= 1;
	public	static final int	ALIGN_RIGHT		= 2;
	
	public LabelWidget ()
	{
	    font = UiLayout.fontPlain;		
        // Colours are ARGB ints.
        normalColor = 0xFF63646D;
        selectedColor = 0xFFF3DCE0;		
	}
	
	public void setText (String text) 
	{
		this.text = text;
	}
	
	public void setBounds (Rect bounds)
	{
		super.setBounds(bounds);
	}
	
	public void setFont (Font font)
	{
		this.font = font;
	}
	
	public Font getFont ()
	{
		return this.font;
	}
	
	public void setNormalColor (int color)
	{
		this.normalColor = color;
	}
	
	public int getNormalColor ()
	{
		return this.normalColor;
	}
	
	/**
	 * Setting both colours to the same value stops selection from changing the text colour.
	 */
	public void setColor (int color)
	{
		this.selectedColor	= color;
		this.normalColor	= color;
	}		
	
	public void setPadding (int padding)
	{
		this.padding = padding;
	}
	
	public void setVerticallyCentered (boolean p)
	{
		this.verticallyCentered = p;
	}
	
	public void paint (GraphicsContext g, Rect dirty)
	{
		// A label that is not displayed paints nothing at all, not even its background.
		if (!super.displayed)
		{
			return;
		}
		
		// The caller's clip is saved here and restored at the end, while the drawing itself is
		// clipped to the dirty rect.
		Rect oldClip = GraphicsUtil.getClip(g);
		
		super.paint(g, dirty);
		
		GraphicsUtil.setClip(dirty, g);
		
		g.setColor((super.selected ? this.selectedColor : this.normalColor));
		g.setFont(this.font);
		
		if (this.text != null) 
		{
			int textTop = 0;
			
			if (this.verticallyCentered) 
			{
				// Example: height 30 and font height 18 give textTop 6; a font taller than the
				// bounds gives a negative offset.
				textTop = (super.bounds.size.height - font.getHeight()) / 2;
			}
			
			// The available width is the bounds width minus padding twice; for example, width 100
			// with padding 3 leaves 94 px.
			String 	truncated	= GraphicsUtil.truncateText(this.text, (super.bounds.size.width - (this.padding * 2)), this.font, true);
			
			switch (this.alignment) 
			{
				case ALIGN_CENTER:
					// Centred text is anchored at the horizontal middle, and padding plays no
					// part.
					g.drawString(truncated, super.bounds.origin.x + (super.bounds.size.width / 2), super.bounds.origin.y + textTop, Graphics.TOP | Graphics.HCENTER);
					break;
					
				case ALIGN_RIGHT:
					// Right-aligned text is anchored padding pixels in from the right edge.
					g.drawString(truncated, super.bounds.origin.x + super.bounds.size.width - this.padding, super.bounds.origin.y + textTop, Graphics.TOP | Graphics.RIGHT);
					break;
					
				case ALIGN_LEFT:
				default:
					g.drawString(truncated, super.bounds.origin.x + padding, super.bounds.origin.y + textTop, Graphics.TOP | Graphics.LEFT);
					break;
				
			}
		}				
		
		GraphicsUtil.setClip(oldClip, g);
	}	
	
	public void syncScene ()
	{
		if (this.font != null && this.text != null) 
		{
			// Example: text 50 px wide with padding 3 gives width 56, and the height is one font
			// line.
			super.bounds.setSize(new Size(this.font.stringWidth(this.text) + (this.padding * 2), this.font.getHeight()));			
		}
		else 
		{
			// Without a font or text, the size falls back to 20 by 20.
			super.bounds.setSize(new Size(20, 20));
		}
	}
	
	public void setAlignment (int alignment)
	{
		this.alignment = alignment;
	}

	public boolean isTextClipped ()
	{
		// Compares the full text width with the whole bounds width, without taking padding off.
		// The font must be set whenever text is set.
		if (super.bounds != null && this.text != null && super.bounds.size.width < this.font.stringWidth(this.text))
		{
			return true;
		}
		
		return false;		
	}
	
	public void scale (double sx, double sy)
	{		
		super.scale(sx, sy);
		
		// Example: font height 20 and sy 0.8 give an offset of 4, so position and origin both move
		// up 4 px before syncScene resizes the label.
		int offset = (int) (this.font.getHeight() - (this.font.getHeight() * sy));
		
		position.y 			= position.y - offset;
		super.bounds.origin.y 	= super.bounds.origin.y - offset; 	
		this.syncScene();
	}
}
