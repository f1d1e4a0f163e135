/*
 * Draws a list row as a single text label in one fixed font, lighter when selected and darker
 * otherwise, clipped to the row's rectangle. bind takes the label from the list's item source. All
 * instances share one preferred size, read from UiLayout when the class loads, and the same icon
 * field, which stays null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextButton extends Renderer
{
    @Override
    public void paintFrame(Rect rect, GraphicsContext g)
    {
        // The previous clip is saved here and restored at the end, so the row's clip does not
        // carry over into later drawing.
        Rect oldClip = GraphicsUtil.getClip(g);
        GraphicsUtil.setClip(rect, g);

        if (this.selected)
        {
            g.setColor(0xfff3dce0);

            if (this.label != null)
            {
                g.setFont(UiLayout.fontSearchTitle);
                g.drawString(this.label, rect.origin.x + labelOffset.x, rect.origin.y + labelOffset.y, Graphics.TOP | Graphics.LEFT);
            }
        }
        else
        {
            g.setColor(0xff63646d);

            if (this.label != null)
            {
                g.setFont(UiLayout.fontSearchTitle);
                g.drawString(this.label, rect.origin.x + labelOffset.x, rect.origin.y + labelOffset.y, Graphics.TOP | Graphics.LEFT);
            }
        }

        GraphicsUtil.setClip(oldClip, g);
    }

    /**
     * The label comes from the item source at index, with start offset 0.
     */
    public void bind(ScrollableItemList list, ItemSource src, int index)
    {
        // The item must be a String, or the cast throws.
        label = (String)src.getItem(list, 0, index);
    }

    public Image getIcon()
    {
        return icon;
    }

    public Size getPreferredSize()
    {
        return preferredSize;
    }
    
    private static Size preferredSize = null;
    private static Image icon = null;
    private String label = null;
    /**
     * Offset of the text from the row's top-left corner. It is shared by all buttons.
     */
    public static Point labelOffset = new Point(5, 5);

    static
    {
        preferredSize = UiLayout.searchButtonSize;
    }
}
