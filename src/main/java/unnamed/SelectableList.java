/*
 * Builds one ItemView per channel, stacked 39 pixels apart. Each channel's id goes into a parallel
 * array, so the selected row index maps to an id and an id can be turned back into a selection.
 */
package unnamed;

import java.util.Vector;

/**
 * ScrollMenu of 224x39 channel rows; channelIds[i] holds the channel id of row i.
 */
public abstract class SelectableList extends ScrollMenu {
   public int[] channelIds;

   public SelectableList(Panel parent, Point origin, Vector channels, int visibleRows) {
      super(parent, origin, channels.size(), new Size(224, 39), visibleRows);
      Vector views = new Vector();
      this.channelIds = new int[channels.size()];

      for(int i = 0; i < channels.size(); ++i) {
         // Row i sits at y = 39*i, so row 3 is at 117.
         Widget view = new ItemView(null, new Point(0, 39 * i), (Channel)channels.elementAt(i));
         view.setBackgroundColor(UiLayout.colorDivider);
         views.addElement(view);
         this.channelIds[i] = ((Channel)channels.elementAt(i)).getId();
      }

      this.setItems(views);
   }

   public int getPadding() {
      return 3;
   }

   public int getScrollOffset() {
      return super.offset;
   }

   public int getSelectedId() {
      return this.channelIds[super.selectedIndex];
   }

   public void selectById(int id, int scrollOffset) {
      if(id != -1) {
         // The loop does not stop at a match, so with duplicate ids the last matching row ends up
         // selected; an unknown id changes nothing.
         for(int i = 0; i < this.channelIds.length; ++i) {
            if(this.channelIds[i] == id) {
               if(0 <= super.selectedIndex && super.selectedIndex < super.items.size()) {
                  ((Widget)super.items.elementAt(super.selectedIndex)).setSelected(false);
               }

               super.selectedIndex = i;
               ((Widget)super.items.elementAt(super.selectedIndex)).setSelected(true);
               // The offset is kept only if it does not scroll past the selected row; row 4
               // accepts offsets 0 to 4.
               if(scrollOffset >= 0 && scrollOffset <= i) {
                  super.offset = scrollOffset;
               }

               this.invalidate();
            }
         }

      }
   }
}
