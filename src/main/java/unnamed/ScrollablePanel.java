/*
 * Panel that scrolls its children vertically by moving their positions once content reaches below
 * its height. Each add or setBounds re-measures the lowest child bottom. When that bottom passes
 * the visible height, the panel becomes scrollable and builds a ProgressBar thumb on its right
 * edge. handleKey then shifts every child by at most 10 pixels per key and keeps the thumb in
 * proportion to the full content height.
 */
package unnamed;

public class ScrollablePanel extends Panel {
   public ProgressBar scrollBar = null;
   public static final int maxScrollStep = 10;
   /**
    * Current bottom of the lowest child; it decreases as content scrolls up.
    */
   private int contentBottom = 0;
   private boolean scrollable = false;
   /**
    * Full content height: the visible bottom plus the amount already scrolled off the top.
    */
   private int contentHeight = 0;
   private static final int scrollStep = 10;

   /**
    * Recomputed on every add and setBounds. contentBottom only grows here; clearContent resets it.
    */
   private void updateScrollState() {
      // How far the content is already scrolled up; the full height and the indicator keep it.
      int scrolled = this.scrollable ? this.contentHeight - this.contentBottom : 0;
      if(super.children.size() > 0) {
         for(int i = 0; i < super.children.size(); ++i) {
            Widget child = (Widget)super.children.elementAt(i);
            if(child.bounds.origin.y + child.bounds.size.height > this.contentBottom) {
               this.contentBottom = child.getPosition().y + child.bounds.size.height;
            }
         }

         // Only the height is compared: a child bottom of 130 in a 100-high panel makes it
         // scrollable, with 30 pixels hidden.
         if(this.contentBottom > this.bounds.size.height) {
            this.scrollable = true;
            this.contentHeight = this.contentBottom + scrolled;
            this.layoutThumb();
            this.scrollBar.setProgress((int)((float)scrolled / (float)this.contentHeight * (float)this.scrollBar.getBounds().size.height));
         } else {
            this.scrollable = false;
         }
      } else {
         this.scrollable = false;
      }

   }

   public void clearContent() {
      super.children.removeAllElements();
      this.contentBottom = 0;
      this.scrollable = false;
   }

   public void layoutChild(Widget child) {
      super.layoutChild(child);
      this.layoutThumb();
   }

   public void setBounds(Rect rect) {
      super.setBounds(rect);
      this.updateScrollState();
   }

   public void add(Widget child) {
      super.add(child);
      this.updateScrollState();
   }

   private void layoutThumb() {
      if(this.scrollable) {
         if(this.scrollBar == null) {
            this.scrollBar = new ProgressBar();
         }

         // The bar is a 10-pixel strip at the right edge, as tall as the panel.
         Point origin = new Point(this.bounds.origin.x + this.bounds.size.width - 10, this.bounds.origin.y);
         Size size = new Size(10, this.bounds.size.height);
         this.scrollBar.setBounds(new Rect(origin.x, origin.y, size.width, size.height));
         // Thumb length is the visible share of the bar: 100 visible out of 200 content on a
         // 100-high bar gives 50.
         this.scrollBar.setHeight((int)((float)this.bounds.size.height / (float)this.contentHeight * (float)this.scrollBar.getBounds().size.height));
      }

   }

   public boolean handleKey(KeyEvent event) {
      // Because of this early return, scrollBy only runs after layoutThumb has created scrollBar.
      if(!this.scrollable) {
         return false;
      } else if(event.getType() == 1 && event.getValue() == -2) {
         // Value -2 moves the content up by 10, or by whatever is still hidden below: with bottom
         // 125 in a 100-high panel the steps give 115, then 105, then 100.
         int remaining = this.contentBottom - this.bounds.size.height;
         if(remaining > 0) {
            if(remaining >= 10) {
               this.scrollBy(-10);
            } else {
               this.scrollBy(-remaining);
            }
         }

         return true;
      } else if(event.getType() == 1 && event.getValue() == -1) {
         // Value -1 moves the content back down by up to the amount scrolled off the top; both
         // keys are consumed even when nothing moves.
         int remaining = this.contentHeight - this.contentBottom;
         if(remaining > 0) {
            if(remaining >= 10) {
               this.scrollBy(10);
            } else {
               this.scrollBy(remaining);
            }
         }

         return true;
      } else {
         return false;
      }
   }

   // Moves every child vertically by delta and updates the scroll indicator.
   private void scrollBy(int delta) {
      this.contentBottom += delta;
      // Progress is the scrolled share of the bar: 25 scrolled out of 125 on a 100-high bar gives
      // 20.
      this.scrollBar.setProgress((int)((float)(this.contentHeight - this.contentBottom) / (float)this.contentHeight * (float)this.scrollBar.getBounds().size.height));

      for(int i = 0; i < super.children.size(); ++i) {
         Widget child = (Widget)super.children.elementAt(i);
         child.getPosition().y += delta;
         this.layoutChild(child);
         this.invalidate();
      }

   }

   public void paint(GraphicsContext g, Rect clip) {
      super.paint(g, clip);
      if(this.scrollable) {
         this.scrollBar.paint(g, clip);
      }

   }

   public boolean isScrollable() {
      return this.scrollable;
   }
}
