/*
 * Shows a window of Renderer items, one AnimatedView row per visible slot, with a ProgressBar on
 * the right edge as a scroll thumb. reload creates one renderer per provider entry by reflection
 * from itemClass, builds the rows from the bounds and sizes the thumb. Key handling then moves the
 * highlight or shifts the window through topIndex and selectedRow and rebinds the rows. When the
 * provider reports a header row, row 0 stays pinned to item 0 while the rest scrolls. setItemClass
 * and the bounds must be in place before setItemProvider, which triggers the first reload.
 */
package unnamed;

import java.util.Vector;

public class ScrollableItemList extends Panel {
    /**
     * Width in pixels cut from every row and given to the scroll bar along the right edge.
     */
    private final int scrollBarWidth = 10;
    /**
     * Replaced on each reload by the preferred height of a sample renderer plus rowPadding; 47
     * stays only if no sample can be created.
     */
    public int rowHeight = 47;
    public int rowPadding = 2;
    public Class itemClass = null;
    public ItemSource itemProvider = null;
    public ListHandler selectListener = null;
    /**
     * items holds one renderer per provider entry; rows holds only the on-screen slots, each
     * showing the renderer at topIndex plus its row number.
     */
    public Vector items = null;
    public Vector rows = null;
    public ProgressBar scrollBar = null;
    /**
     * topIndex is the item shown in row 0 and selectedRow the highlighted row within the window,
     * so their sum is the selected item.
     */
    public int topIndex = 0;
    public int selectedRow = 0;
    public int visibleRows = 0;

    public ScrollableItemList() {
        scrollBar = new ProgressBar();
    }

    public void setItemClass(Class clazz) {
        itemClass = clazz;
    }

    /**
     * Reloads at once, so itemClass and bounds must already be set for items and rows to be built.
     */
    public void setItemProvider(ItemSource provider) {
        itemProvider = provider;
        reload();
    }

    public void setListener(ListHandler listener) {
        selectListener = listener;
    }

    public int getSelectedIndex() {
        return topIndex + selectedRow;
    }

    /**
     * Resets to the top, then rebuilds: it releases the old renderers, measures row height from a
     * sample, creates and binds one renderer per item, lays out the rows and sizes the thumb.
     * Without an itemClass only the reset happens; without bounds only the renderers are rebuilt.
     */
    public void reload() {
        selectedRow = 0;
        topIndex = 0;
        scrollBar.setProgress(0);
        
        if (itemClass != null) {
            int itemCount = (itemProvider == null) ? 0 : itemProvider.count(this);
            
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    Renderer renderer = (Renderer) items.elementAt(i);
                    renderer.onRelease();
                }
            }
            items = new Vector();
            
            try {
                Renderer sample = (Renderer) itemClass.newInstance();
                rowHeight = sample.getPreferredSize().height + rowPadding;
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
            
            // An instance that cannot be created is skipped silently, so items can hold fewer
            // entries than count, while each bound renderer keeps its provider index i.
            for (int i = 0; i < itemCount; i++) {
                try {
                    Renderer item = (Renderer) itemClass.newInstance();
                    items.addElement(item);
                    item.bind(this, itemProvider, i);
                } catch (InstantiationException e) {
                } catch (IllegalAccessException e) {
                }
            }
            
            if (bounds != null) {
                Rect rowBounds = new Rect(bounds);
                rows = new Vector();
                // Integer division drops a partial row: a height of 235 with rowHeight 47 gives 5,
                // and so does 250.
                visibleRows = bounds.size.height / rowHeight;
                rowBounds.size.width -= scrollBarWidth;
                rowBounds.size.height = rowHeight;
                
                // At most visibleRows rows are built, fewer when there are fewer items, stacked
                // downward from the top of the bounds.
                for (int i = 0; i < visibleRows && i < items.size(); i++) {
                    Widget view = new AnimatedView();
                    view.setBounds(new Rect(rowBounds));
                    view.setParent(this);
                    rows.addElement(view);
                    rowBounds.origin.y += rowHeight;
                }
                
                remove(scrollBar);
                scrollBar.setBounds(new Rect(
                    bounds.size.width - scrollBarWidth, 
                    0, 
                    scrollBarWidth, 
                    bounds.size.height - 2 * rowPadding
                ));
                add(scrollBar);
                scrollBar.invalidate();
                
                // Scales the thumb by the visible share of items: height 235 with 5 visible rows
                // and 20 items gives 235 * 5/20 = 58. When all items fit, -1 is passed instead.
                if (items.size() * rowHeight > bounds.size.height) {
                    int scrollHeight = (int)(bounds.size.height * ((float)visibleRows / items.size()));
                    scrollBar.setHeight(scrollHeight);
                } else {
                    scrollBar.setHeight(-1);
                }
                
                // With a header row, one row is fixed, so the thumb is sized for one
                // row fewer.
                if (itemProvider != null && itemProvider.hasHeaderRow()) {
                    // Uses the scroll bar's track height and one row fewer: a 231-pixel track with
                    // 5 rows and 20 items gives 231 * 4/20 = 46. This replaces the value above
                    // even when all items fit.
                    int newHeight = (int)(scrollBar.getBounds().size.height * ((float)(visibleRows - 1) / items.size()));
                    scrollBar.setHeight(newHeight);
                }
            }
            refreshRows();
        }
    }

    /**
     * Paints the scroll bar first, then places each row at the list's top plus rowHeight times its
     * row number, so rows are restacked on every paint; each row gets only the part of the clip it
     * overlaps.
     */
    public void paint(GraphicsContext gc, Rect clip) {
        if (clip.intersects(scrollBar.getBounds())) {
            scrollBar.paint(gc, scrollBar.getBounds());
        }
        
        if (rows != null) {
            int yPos = bounds.origin.y;
            for (int i = 0; i < visibleRows + 1 && i < rows.size(); i++) {
                Widget row = (Widget) rows.elementAt(i);
                Rect rowBounds = row.getBounds();
                rowBounds.origin.y = yPos;
                yPos += rowHeight;
                if (rowBounds.intersects(clip)) {
                    row.paint(gc, clip.intersection(rowBounds));
                }
            }
        }
    }

    /**
     * Acts only on type-1 events while focused and enabled. -5 reports the absolute selected index
     * to the listener and is consumed only when a listener is set; -2 and -1 move the selection
     * down or up and update the thumb. Other keys return false.
     */
    public boolean handleKey(KeyEvent event) {
        if (focused && enabled && event.getType() == 1) {
            switch (event.getValue()) {
                case -5:
                    if (selectListener != null) {
                        selectListener.onItemClicked(this, getSelectedIndex());
                        return true;
                    }
                    break;
                case -2:
                    moveDown();
                    layoutScrollBar();
                    invalidate();
                    return true;
                case -1:
                    moveUp();
                    layoutScrollBar();
                    invalidate();
                    return true;
            }
        }
        return false;
    }

    /**
     * Selecting highlights row 0 only; deselecting leaves row highlights as they are, and
     * invalidate runs only when the flag changes.
     */
    public void setSelected(boolean selected) {
        if (rows != null) {
            if (rows.size() > 0 && selected) {
                ((AnimatedView) rows.elementAt(0)).setSelected(selected);
            }
        }

        if (selected != this.selected) {
            this.selected = selected;
            invalidate();
        }
    }

    /**
     * Places the track along the right edge, starting one ProgramCell height lower when there is a
     * header row, then sets progress from topIndex: a 231-pixel track at topIndex 5 of 20 items
     * gives 231 * 5/20 = 57. With an empty item list the float division is 0/0, NaN, which the int
     * cast turns into 0.
     */
    public void layoutScrollBar() {
        if (itemProvider != null && itemProvider.hasHeaderRow()) {
            scrollBar.setBounds(new Rect(
                bounds.size.width - scrollBarWidth, 
                0 + ProgramCell.defaultSize.height, 
                scrollBarWidth, 
                bounds.size.height - 2 * rowPadding - ProgramCell.defaultSize.height
            ));
        } else {
            scrollBar.setBounds(new Rect(
                bounds.size.width - scrollBarWidth, 
                0, 
                scrollBarWidth, 
                bounds.size.height - 2 * rowPadding
            ));
        }
        invalidate();
        
        int progress;
        if (items == null) {
            progress = 0;
        } else {
            progress = (int)(scrollBar.getBounds().size.height * ((float)topIndex / items.size()));
        }
        scrollBar.setProgress(progress);
    }

    /**
     * Moves the highlight down a row unless it is on the last row; there it scrolls the window by
     * one item if more remain, else does nothing. With 5 rows and 20 items at topIndex 0 and
     * selectedRow 4, item 4 is deselected, item 5 selected, topIndex becomes 1 and the rows show
     * items 1 to 5. Needs rows built by reload.
     */
    public void moveDown() {
        if (selectedRow < rows.size() - 1) {
            AnimatedView currentRow = (AnimatedView) rows.elementAt(selectedRow);
            AnimatedView nextRow = (AnimatedView) rows.elementAt(++selectedRow);
            currentRow.setSelected(false);
            nextRow.setSelected(true);
        } else if (topIndex + selectedRow < items.size() - 1) {
            int itemCount = Math.min(items.size(), rows.size());
            Renderer currentItem = (Renderer) items.elementAt(topIndex + itemCount - 1);
            Renderer nextItem = (Renderer) items.elementAt(topIndex + itemCount);
            currentItem.setSelected(false);
            nextItem.setSelected(true);
            topIndex++;
            
            for (int i = 0; i < itemCount; i++) {
                AnimatedView row = (AnimatedView) rows.elementAt(i);
                Renderer item = (Renderer) items.elementAt(topIndex + i);
                row.setFrame(item);
            }
            
            // With a header row, row 0 is pinned to item 0, acting as a fixed header while the
            // rest scrolls.
            if (itemProvider != null && itemProvider.hasHeaderRow()) {
                Renderer item = (Renderer) items.elementAt(0);
                AnimatedView row = (AnimatedView) rows.elementAt(0);
                row.setFrame(item);
            }
            invalidate();
        } else if (topIndex + selectedRow == items.size() - 1) {
            // At bottom, can't move further
        }
    }

    /**
     * Mirrors moveDown. With a header row, row 0 is pinned, so from row 1 with topIndex above 0
     * the window scrolls instead of the highlight entering the header: at topIndex 3, item 4 is
     * deselected, topIndex becomes 2 and item 3 is selected in row 1. From row 0 with topIndex
     * above 0 the window scrolls up by one item.
     */
    public void moveUp() {
        if (selectedRow > 0) {
            if (selectedRow == 1 && topIndex != 0 && itemProvider != null && itemProvider.hasHeaderRow()) {
                int itemCount = Math.min(items.size(), rows.size());
                Renderer currentItem = (Renderer) items.elementAt(topIndex + 1);
                currentItem.setSelected(false);
                topIndex--;
                Renderer newItem = (Renderer) items.elementAt(topIndex + 1);
                newItem.setSelected(true);
                
                for (int i = 0; i < itemCount; i++) {
                    AnimatedView row = (AnimatedView) rows.elementAt(i);
                    Renderer item = (Renderer) items.elementAt(topIndex + i);
                    row.setFrame(item);
                }
                
                if (itemProvider != null && itemProvider.hasHeaderRow()) {
                    Renderer item = (Renderer) items.elementAt(0);
                    AnimatedView row = (AnimatedView) rows.elementAt(0);
                    row.setFrame(item);
                }
                invalidate();
            } else {
                AnimatedView currentRow = (AnimatedView) rows.elementAt(selectedRow);
                AnimatedView prevRow = (AnimatedView) rows.elementAt(--selectedRow);
                currentRow.setSelected(false);
                prevRow.setSelected(true);
            }
        } else if (topIndex + selectedRow > 0) {
            int itemCount = Math.min(items.size(), rows.size());
            Renderer currentItem = (Renderer) items.elementAt(topIndex);
            currentItem.setSelected(false);
            topIndex--;
            Renderer newItem = (Renderer) items.elementAt(topIndex);
            newItem.setSelected(true);
            
            for (int i = 0; i < itemCount; i++) {
                AnimatedView row = (AnimatedView) rows.elementAt(i);
                Renderer item = (Renderer) items.elementAt(topIndex + i);
                row.setFrame(item);
            }
            invalidate();
        } else if (selectedRow == 0) {
            // At top, can't move further
        }
    }

    /**
     * Binds each row to the item at topIndex plus its row number, clears focus and highlight on
     * every row, highlights selectedRow and then repositions the thumb; nothing happens until
     * reload has built rows.
     */
    private void refreshRows() {
        if (rows != null) {
            for (int i = 0; i < visibleRows && i < items.size() && i < rows.size(); i++) {
                AnimatedView row = (AnimatedView) rows.elementAt(i);
                row.setFrame((Renderer) items.elementAt(topIndex + i));
                row.setFocused(false);
                row.setSelected(false);
                if (i == selectedRow) {
                    row.setSelected(true);
                }
            }
            layoutScrollBar();
        }
    }

    /**
     * With rows built, gaining focus returns the list to its first item with row 0 highlighted,
     * and losing focus clears every row highlight. The direct layoutScrollBar call also covers the
     * case without rows, where refreshRows does nothing.
     */
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        scrollBar.setFocused(focused);
        if (rows != null && rows.size() != 0) {
            for (int i = 0; i < rows.size(); i++) {
                AnimatedView row = (AnimatedView) rows.elementAt(i);
                row.setFocused(focused);
                if (!focused) {
                    row.setSelected(false);
                }
            }
            if (focused && rows.size() > -1) {
                ((AnimatedView) rows.elementAt(0)).setSelected(true);
                selectedRow = 0;
                topIndex = 0;
            }
        }
        refreshRows();
        layoutScrollBar();
    }

    /**
     * Picks a window that shows index: with 5 visible rows and 20 items, index 3 gives topIndex 0
     * and row 3, index 10 gives topIndex 10 and row 0, and index 17, not below 15, gives topIndex
     * 15 and row 2.
     */
    public void scrollTo(int index) {
        int total = items.size();
        if (index < visibleRows) {
            topIndex = 0;
            selectedRow = index;
        } else if (index < total - visibleRows) {
            topIndex = index;
            selectedRow = 0;
        } else {
            topIndex = total - visibleRows;
            selectedRow = index - topIndex;
        }
        refreshRows();
    }
}
