/*
 * Top-level panel that switches between an ItemPager of items and a ChannelPopup. It fills the
 * pager from the configured ItemListModel at construction and again on each model event it
 * receives as a listener. openChannelPopup swaps the pager for a popup and points both soft keys
 * at it. openMenu reverses this: it restores the standard soft keys, removes the popup and
 * refocuses the pager.
 */
package unnamed;

import java.util.Vector;

public class MainScreen extends Panel implements EventListener {
   public LabelWidget menuButton = null;
   public ItemPager mainList = null;
   public final MainController screenForm;
   public ChannelPopup channelPopup;

   public MainScreen(Rect bounds, MainController screenForm) {
      this.screenForm = screenForm;
      this.setBounds(bounds);
      this.mainList = new ItemPager(this);
      // Fills the list once now, then again whenever the catalog's channels change.
      this.handle(ServiceRegistry.getInstance().getConfig().getItemListModel());
      ServiceRegistry.getInstance().getConfig().getItemListModel().addListener(this);
   }

   public void setItems(Vector items) {
      this.mainList.setItems(items);
   }

   public void refreshList() {
      this.mainList.lockSelection();
   }

   /**
    * The event is cast to ItemListModel, so only that model may deliver events here; the
    * constructor passes the model itself.
    */
   public void handle(Event event) {
      this.mainList.setItems(((ItemListModel)event).getItems());
   }

   public void showForm() {
      this.screenForm.selectSecondTab();
   }

   /**
    * True when the cell at the pager's selected index is not empty.
    */
   public boolean isSelectedLocked() {
      return !((ItemCell)this.mainList.slots.elementAt(this.mainList.selectedIndex)).isEmpty();
   }

   public void openMenu() {
      Persistence persistence;
      this.screenForm.setRightSoftKey((persistence = ServiceRegistry.getInstance().getPersistence()).getString(9), this.screenForm.tabListener);
      this.screenForm.setLeftSoftKey(persistence.getString(7), this.screenForm.leftKeyListener);
      this.remove(this.channelPopup);
      this.add(this.mainList);
      this.mainList.setFocused(true);
      this.mainList.invalidate();
   }

   public void openChannelPopup(int channelNumber) {
      this.remove(this.mainList);
      this.channelPopup = new ChannelPopup(this, channelNumber);
      Persistence persistence = ServiceRegistry.getInstance().getPersistence();
      // The left soft key replays the confirm event (type 1, value -5) on the popup, so it assigns
      // the highlighted channel exactly as the list's own key handler does.
      this.screenForm.setLeftSoftKey(persistence.getString(102), new ListHandler() {
         public void onItemSelected(Widget widget) {
            MainScreen.this.channelPopup.handleKey(new KeyEvent(1, -5));
         }
      });
      // The right soft key leaves without assigning anything.
      this.screenForm.setRightSoftKey(persistence.getString(103), new ListHandler() {
         public void onItemSelected(Widget widget) {
            MainScreen.this.openMenu();
         }
      });
      this.add(this.channelPopup);
      this.channelPopup.setFocused(true);
      this.channelPopup.invalidate();
   }
}
