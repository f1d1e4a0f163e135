/*
 * Callbacks for list events; subclasses must implement onItemSelected, while the click and focus
 * callbacks do nothing unless overridden.
 */
package unnamed;

public abstract class ListHandler {
   public abstract void onItemSelected(Widget widget);
   
   public void onItemClicked(ScrollableItemList list, int index) {
   }
   
   public void onFocusChanged(Widget widget, boolean flag) {
   }
}
