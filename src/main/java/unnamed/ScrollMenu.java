/*
 * Lays out item views as stacked rows and tracks a scroll window together with a highlighted row
 * that the up and down keys move. setItems makes the views the only children, sets each view's
 * cache state, and works out the scroll step count and thumb height. paint draws the track, then
 * the thumb, then only the rows inside the window, each moved to x 0 and stacked by its height.
 * Keys are handled only while the menu is selected, and other keys of the same type go to the
 * highlighted row.
 */
package unnamed;

import java.util.Vector;

/**
 * A vertical list that shows visibleCount rows starting at offset, with a scroll bar drawn to the
 * right of the rows; selectedIndex is the index of the highlighted item.
 */
public class ScrollMenu extends Panel
{
    public Vector items = new Vector();

    /**
     * Index of the first visible item. handleKey keeps selectedIndex between offset and offset
     * plus visibleCount minus one.
     */
    public int offset = 0;
    public int selectedIndex = 0;
    private boolean wrapping = false;
    private final int visibleCount;
    /**
     * Height in pixels of the scroll thumb, not of a row.
     */
    private int itemHeight = 0;
    /**
     * Number of distinct offsets the window can take.
     */
    private int scrollSteps = 0;
    private int trackLength;
    private final int highlightColor = -1900544;
    private final int margin = 6;
    private final int borderWidth = 2;
    private final int leftInset;
    private final int rowHeight;
    private static final int trackColor = -3555134;

    public ScrollMenu(Panel parent, Point position, Vector items, Size rowSize, int visible)
    {
        // Marks the menu selected before setItems, so the row at selectedIndex 0 starts
        // highlighted.
        this(parent, position, items.size(), rowSize, visible);
        this.selected = true;
        setItems(items);
    }

    public ScrollMenu(Panel parent, Point pos, int width, Size rowSize, int visible)
    {
        parent.add((Widget)this);
        visibleCount = visible;
        leftInset = rowSize.width;
        rowHeight = rowSize.height;
        // The width is the row width plus margin plus 4 pixels for the bar. The height fits
        // exactly visibleCount rows, so rows 40 high with 5 visible give 200.
        setBounds(new Rect(pos.x, pos.y, leftInset + margin + 4, rowHeight * visibleCount));
    }

    public int getPadding() { return 0; }

    public void setItems(Vector items)
    {
        this.items = items;
        super.children.removeAllElements();

        for (int i = 0; i < this.items.size(); i++)
        {
            ItemView view = (ItemView)this.items.elementAt(i);
            Channel channel = view.item;
            view.setState(ServiceRegistry.getInstance().getCacheManager().lookup(channel));

            if (channel.isActive())
                view.showLoading();

            add(view);
        }

        // Only a focused menu marks a row; selectedIndex must be a valid index here, or elementAt
        // throws.
        if ((this.items.size() > 0) && this.selected)
            ((Widget)this.items.elementAt(selectedIndex)).selected = true;

        // With 10 items and 4 visible there are 7 offsets, 0 to 6, so a 200-pixel track gives a
        // thumb of 200/7, or 28 pixels. Four or fewer items give one step and a full-height thumb,
        // which paint does not draw.
        int itemCount = ((this.items.size() > visibleCount) ? (this.items.size() - visibleCount + 1) : 1);
        scrollSteps = itemCount;
        trackLength = bounds.size.height - 2 * getPadding();
        itemHeight = (int)((float)trackLength / (float)itemCount);
    }

    public void drawTrack(GraphicsContext g, Rect rect)
    {
        g.setColor(trackColor);
        g.fillRoundRect(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, 3, 3);
    }

    public void paint(GraphicsContext g, Rect rectIn)
    {
        drawTrack(g, new Rect(bounds.origin.x + leftInset + 2, bounds.origin.y + 2, bounds.size.width - leftInset - 4, visibleCount * rowHeight - 4 - 2));
        g.setColor(highlightColor);
        // On a 200-pixel track, offset 3 of 7 steps gives 200*3/7 + 0.5, which places the thumb 86
        // pixels down.
        int barTop = (int)((float)trackLength * ((float)offset / (float)scrollSteps) + 0.5);
        int barLeft = bounds.origin.x + leftInset + 2;
        int barY = bounds.origin.y + 2 + barTop;

        if (itemHeight < trackLength)
        {
            g.fillRoundRect(barLeft, barY, 6, itemHeight, 3, 3);
            GraphicsUtil.getClip(g);
        }

        int end = Math.min(visibleCount + offset, items.size());

        for (int i = offset; i < end; i++)
        {
            Widget view = (Widget)items.elementAt(i);
            Rect viewBounds = new Rect(view.bounds);
            viewBounds.origin.x = 0;
            // Each row is placed by its own height, so the rows line up only if they all share one
            // height.
            viewBounds.origin.y = (i - offset) * view.bounds.size.height;
            view.setBounds(viewBounds);
            view.paint(g, view.bounds);
        }
    }

    public void setSelected(boolean state)
    {
        // The menu repaints only when its state changes, but the state is always passed on to the
        // row at selectedIndex.
        if (state != this.selected)
        {
            super.selected = state;
            invalidate();
        }

        // Focus goes to the selected item.
        if (items.size() > 0)
        {
            Widget view = (Widget)items.elementAt(selectedIndex);
            view.setSelected(state);
        }
    }

    public void setWrap(boolean wrap)
    {
        wrapping = wrap;
    }

    public boolean handleKey(KeyEvent evt)
    {
        if (!this.selected)
            return false;

        if (evt.getType() == 1)
        {
            switch (evt.getValue())
            {
            // next item, wrapping to the top
            case -2:
                // From the last item the down key returns to the top whatever setWrap says.
                if (selectedIndex == (items.size() - 1))
                {
                    offset = 0;
                    invalidate();
                    ((Widget)items.elementAt(selectedIndex)).setSelected(false);
                    selectedIndex = 0;
                    ((Widget)items.elementAt(selectedIndex)).setSelected(true);
                    return true;
                }

                // Moving past the bottom row scrolls the window by one. With 4 visible at offset
                // 0, moving down from index 3 sets offset to 1.
                if ((selectedIndex + 1) == (offset + visibleCount))
                {
                    offset++;
                    invalidate();
                }

                ((Widget)items.elementAt(selectedIndex)).setSelected(false);
                selectedIndex++;
                ((Widget)items.elementAt(selectedIndex)).setSelected(true);
                return true;

            // previous item
            case -1:
                // Without wrapping, pressing up on the first item clears its highlight and reports
                // the key as unhandled.
                if (!wrapping)
                {
                    if (selectedIndex == 0)
                    {
                        ((Widget)items.elementAt(selectedIndex)).setSelected(false);
                        return false;
                    }
                }

                if (selectedIndex == offset)
                {
                    // Wrapping from the top moves the window to the end of the list, so the last
                    // item shows in the bottom row.
                    if (offset == 0)
                        offset = Math.max(items.size() - visibleCount, 0);
                    else
                        offset--;

                    invalidate();
                }

                ((Widget)items.elementAt(selectedIndex)).setSelected(false);

                // Going up from index 0 selects the last item, for example index 9 of 10, which
                // the window then shows at offset 6.
                if (selectedIndex == 0)
                    selectedIndex = (items.size() - 1);
                else
                    selectedIndex--;

                ((Widget)items.elementAt(selectedIndex)).setSelected(true);
                return true;
            }

            // Keys other than up and down are passed to the highlighted row.
            return ((Widget)items.elementAt(selectedIndex)).handleKey(evt);
        }

        return false;
    }
};
