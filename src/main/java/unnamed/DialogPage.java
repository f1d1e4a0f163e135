/*
 * Scrolls a panel of child widgets by moving the children themselves: each scroll step adds the
 * same offset to every child's y and lays it out again, while scrollPos records how far the
 * content has moved. handleKey turns arrow keys into one of two actions. If the neighbouring item
 * already fits vertically inside the panel, it leaves the selection change to the superclass.
 * Otherwise it takes a scroll step of up to STEP, clamped between anchorPos and maxPos. An
 * optional ProgressBar along the right edge shows the offset. Call setMaxPos and setScrollPos
 * before setScrollable(true), because the bar reads both values only when it is created.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/*
    MANUAL SCROLLING ITEM LIST USING MANUAL ITEM SHIFTING
*/

public class DialogPage extends SelectablePanel {
    /**
     * Handed out by getCache; nothing in this class reads or writes it itself.
     */
    private Hashtable cache = new Hashtable();
    private double zoom = 1.0;
    private Rect viewBox = new Rect(0, 0, 0, 0);
    /**
     * Current scroll offset; every step changes it by the same amount the children were shifted,
     * so it stays in step with their positions.
     */
    private int scrollPos = 0;
    /**
     * Lowest offset allowed when scrolling up, set together with scrollPos by setScrollPos; bar
     * progress is measured from it.
     */
    private int anchorPos = 0;
    /**
     * Highest offset allowed when scrolling down, and the divisor for the bar's height and
     * progress.
     */
    private int maxPos = 0;
    private boolean scrollable = false;
    private ProgressBar scrollBar = null;

    /**
     * Pixels the children move for each arrow press that scrolls.
     */
    private static final int STEP = 10;

    public static final int PAGE_STEP = 10;

    public void paint(GraphicsContext context, Rect clip) {
        // The bar is painted after the content, clipped to where the caller's clip meets the bar.
        super.paint(context, clip);
    
        if(this.scrollable) {
            this.scrollBar.paint(context, clip.intersection(this.scrollBar.getBounds()));
        }
    }

    public void setScrollable(boolean flag) {
        this.scrollable = flag;

        // Only the first call creates the bar; turning scrolling off keeps it, and paint then
        // skips it, but handleKey still scrolls because it checks the bar, not the flag.
        if(this.scrollable && this.scrollBar == null) {
            this.scrollBar = new ProgressBar();

            /* Scroll bar runs along the right edge of the content area */
            Point p = new Point(UiLayout.contentRect.size.width - 10, UiLayout.contentRect.origin.y);
            Size s = new Size(10, UiLayout.contentRect.size.height);

            this.scrollBar.setBounds(new Rect(p.x, p.y, s.width, s.height));
            this.scrollBar.setMaximum(this.maxPos - UiLayout.contentRect.origin.y);
            // Worked example: scrollPos 50, maxPos 200 and bar height 100 give a height of 50 /
            // 200 * 100 = 25.
            this.scrollBar.setHeight((int) ((float) this.scrollPos / this.maxPos * this.scrollBar.getBounds().size.height));
            this.scrollBar.setProgress(0);
        }
    }

    private void shiftItems(int n) {
        for(int i = 0; i < this.children.size(); i++) {
            Widget item = (Widget) this.children.elementAt(i);
            // A negative n moves items up, as when scrolling down.
            item.getPosition().y += n;
            this.layoutChild(item);
        }
    }

    public boolean handleKey(KeyEvent event) {
        Widget currentItem;
    
        // The selected index may be out of range; any exception here is ignored and the key goes
        // on unchanged.
        try {
            if(this.selectedIndex < this.getItems().size()) {
                currentItem = (Widget) this.getItems().elementAt(this.selectedIndex);

                /* If not a textfield, use keys navigation instead */
                if(currentItem != null && currentItem instanceof T9InputField == false) {
                    // Outside a T9InputField, type-1 values -4 and -3 are rewritten to -2 and -1,
                    // so they take the down and up branches below.
                    if(event.getType() == 1 && event.getValue() == -4) {
                        event.setValue(-2);
                    } else if(event.getType() == 1 && event.getValue() == -3){
                        event.setValue(-1);
                    }
                }
            }
        } catch(Exception e) {
        }
        
        
        /* Used arrow-down key */
        if(event.getType() == 1 && event.getValue() == -2) {
            /* Check if the end of this scroll panel has been reached */
            boolean end = this.scrollPos >= this.maxPos;

            /* Get the next item */
            Widget nextItem = null;
            // nextItem stays null when nothing is selected or the last item is.
            if(this.selectedIndex != -1 && this.selectedIndex + 1 <= this.getItems().size() - 1) {
                nextItem = (Widget) this.getItems().elementAt(this.selectedIndex + 1);
            }

            // containsY tests the next item against the panel: its top must be at or below the
            // panel's top, and its bottom, less 2 pixels, at or above the panel's bottom.
            if(nextItem != null && nextItem.getBounds().containsY(this.bounds)) {
                return super.handleKey(event);
            } else if(nextItem == null) {
                    /* Visual layout end not reached */
                    if(!end) {
                        // Without a bar nothing moves, yet false is still returned.
                        if(this.scrollBar != null) {
                            // Clamp example: scrollPos 95, maxPos 100 give diff 5 and amount 5, so
                            // items move up 5 and scrollPos ends at 100.
                            if(this.scrollPos + STEP > this.maxPos) {
                                int diff = this.scrollPos + STEP - this.maxPos;
                                int amount = STEP - diff;
                                this.shiftItems(-amount);
                                this.scrollPos += amount;
                            } else {
                                this.shiftItems(-STEP);
                                this.scrollPos += STEP;
                            }
    
                            // Progress is the offset travelled since anchorPos as a share of
                            // maxPos, scaled to the bar height: anchor 0, scrollPos 40, maxPos 200
                            // and height 100 give 20.
                            this.scrollBar.setProgress((int) ((float) (this.scrollPos - this.anchorPos) / this.maxPos * this.scrollBar.getBounds().size.height));
                            this.invalidate();
                        }
    
                        return false;
                    /* Visual layout end reached */
                    } else {
                        // True only when there is no next item and scrollPos has reached maxPos.
                        return true;
                    }
            } else if(nextItem != null && !nextItem.getBounds().containsY(this.bounds)) {
                if(this.scrollBar != null) {
                    // Same clamped step as above; once scrollPos equals maxPos the amount is 0 and
                    // the selection stays where it is.
                    if(this.scrollPos + STEP > this.maxPos) {
                        int diff = this.scrollPos + STEP - this.maxPos;
                        int amount = STEP - diff;
                        this.shiftItems(-amount);
                        this.scrollPos += amount;
                    } else {
                        this.shiftItems(-STEP);
                        this.scrollPos += STEP;
                    }

                    this.scrollBar.setProgress((int) ((float) (this.scrollPos - this.anchorPos) / this.maxPos * this.scrollBar.getBounds().size.height));
                    this.invalidate();
                }

                return false;
            }
        /* Used arrow-up key */
        } else if(event.getType() == 1 && event.getValue() == -1) {
            /* Check if the start of this scroll panel has been reached */
            boolean end = this.scrollPos <= this.anchorPos;

            /* Get the previous item */
            Widget previousItem = null;
            // previousItem stays null when nothing is selected or the first item is.
            if(this.selectedIndex != -1 && this.selectedIndex > 0) {
                previousItem = (Widget) this.getItems().elementAt(this.selectedIndex - 1);
            }

            if(previousItem != null && previousItem.getBounds().containsY(this.bounds)) {
                return super.handleKey(event);
            } else if(previousItem == null) {
                    /* Visual layout start not reached */
                    if(!end) {
                        if(this.scrollBar != null) {
                            // Clamp example: anchorPos 0, scrollPos 4 give diff 6 and amount 4, so
                            // items move down 4 and scrollPos ends at 0.
                            if(this.scrollPos - STEP < this.anchorPos) {
                                int diff = this.anchorPos - (this.scrollPos - STEP);
                                int amount = STEP - diff;
                                
                                this.shiftItems(amount);
                                this.scrollPos -= amount;
                            } else {
                                this.shiftItems(STEP);
                                this.scrollPos -= STEP;
                            }
    
                            this.scrollBar.setProgress((int) ((float) (this.scrollPos - this.anchorPos) / this.maxPos * this.scrollBar.getBounds().size.height));
                            this.invalidate();
                        }
                        return false;
                    /* Visual layout start reached */
                    } else {
                        // True only when there is no previous item and scrollPos is at or below
                        // anchorPos.
                        return true;
                    }
            } else if(previousItem != null && !previousItem.getBounds().containsY(this.bounds)) {
                if(this.scrollBar != null) {
                    if(this.scrollPos - STEP < this.anchorPos) {
                        int diff = this.anchorPos - (this.scrollPos - STEP);
                        int amount = STEP - diff;
                        
                        this.shiftItems(amount);
                        this.scrollPos -= amount;
                    } else {
                        this.shiftItems(STEP);
                        this.scrollPos -= STEP;
                    }

                    this.scrollBar.setProgress((int) ((float) (this.scrollPos - this.anchorPos) / this.maxPos * this.scrollBar.getBounds().size.height));
                    this.invalidate();
                }

                return false;
            }
        }

        // Other keys and types reach the superclass, changed only by the remapping above.
        return super.handleKey(event);
    }

    public double getZoom() {
        return this.zoom;
    }

    public void setZoom(double n) {
        this.zoom = n;
    }

    public Hashtable getCache() {
        return this.cache;
    }

    public void setViewBox(Rect rect) {
        this.viewBox = rect;
    }

    public Rect getViewBox() {
        return this.viewBox;
    }

    public void setMaxPos(int n) {
        this.maxPos = n;
    }

    public void setScrollPos(int n) {
        // Sets the anchor too, so scrolling up stops at this offset rather than at 0.
        this.scrollPos = n;
        this.anchorPos = n;
    }

    public Vector getChildren() {
        return super.children;
    }
}
