package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Abstract base class for all renderers. The renderer is responsible for drawing as
 * "complex" as possible widget on any surface.
 *
 */
public abstract class Renderer 
{
	public boolean	selected = false;
	public boolean	visible = true;
	
	public void setSelected (boolean selected)
	{
		this.selected = selected;
	}
	
	public void setVisible (boolean visible)
	{
		this.visible = visible;	
	}

	public boolean isVisible() 
	{
	    return this.visible;
	}

	/**
	 * Fills the whole bounds with a rounded rectangle of arc 3 in the accent red.
	 */
	public void paintFrame (Rect bounds, GraphicsContext context)
	{	
		context.setColor(0xFFE30000);				
		context.fillRoundRect(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height, 3, 3);
	}
	
	/**
	 * Binds this renderer to the item at index in the ScrollableItemList's source.
	 * 
	 * @param list
	 * @param store
	 * @param index
	 */
	public void bind(ScrollableItemList list, ItemSource store, int index) 
    {		
    }
	
	/**
	 * Return the icon of this renderer.
	 */
	public abstract Image getIcon ();
	
	public int	getBorderColor ()
	{
	    return	0xFFC9C0C2;
	}
	
	public int getAccentColor ()
	{
	    return 0xFFE80000;
	}		
	
	/**
	 * Calculate the preferred size of this renderer
	 * @return
	 */
	public abstract Size getPreferredSize ();

    /**
     * Empty hooks; subclasses override only the ones they use.
     */
    public void onFocusChanged(Widget widget, boolean b) {
    }

    public void onRelease() {
    }
}
