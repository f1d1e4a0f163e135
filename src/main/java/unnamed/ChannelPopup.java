/*
 * Builds a full-screen channel picker for one channel number: a title row, then a SelectableList
 * of every non-hidden catalog channel. Confirming a row passes its channel id and the number to
 * the cache manager's assign and returns the MainScreen to its main list. MainScreen opens the
 * popup and wires its soft keys into the same key handling.
 */
package unnamed;

import java.util.Vector;

public class ChannelPopup extends Panel {
   public int channelNumber;

   /**
    * buildContent sizes the popup from this.parent, so adding it to the screen has to come first.
    */
   public ChannelPopup(MainScreen screen, int channelNumber) {
      screen.add(this);
      this.channelNumber = channelNumber;
      this.buildContent();
   }

   private void buildContent() {
      this.setBounds(new Rect(0, 0, this.parent.getBoundsRef().size.width, this.parent.getBoundsRef().size.height));
      Label titleLabel = new Label();
      titleLabel.setBackgroundColor(UiLayout.colorHighlight);
      titleLabel.setBounds(new Rect(UiLayout.titleRect));
      titleLabel.setBold(true);
      titleLabel.setFont(UiLayout.fontBoldMedium);
      titleLabel.setColor(UiLayout.colorBackground);
      titleLabel.setAlignment(0);
      // The title is persisted string 101, a space and the number; channel number 3 gives that
      // string followed by " 3".
      titleLabel.setText(new StringBuffer().append(ServiceRegistry.getInstance().getPersistence().getString(101)).append(" ").append(this.channelNumber).toString());
      this.add(titleLabel);
      Vector channels = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();
      // Hidden channels are filtered out so list positions line up with
      // SelectableList.channelIds.
      Vector visibleChannels = new Vector();

      for(int i = 0; i < channels.size(); ++i) {
         if(!((Channel)channels.elementAt(i)).isHidden()) {
            visibleChannels.addElement(channels.elementAt(i));
         }
      }

      ScrollMenu list = new SelectableList(this, UiLayout.listOffset, visibleChannels, 5) {
         public boolean handleKey(KeyEvent event) {
            if(event.getType() == 1 && event.getValue() == -5) {
               int channelId = super.channelIds[super.selectedIndex];
               // Hands the highlighted row's channel id and this popup's number to assign;
               // this.parent is the popup, so its parent is the MainScreen whose openMenu closes
               // the popup.
               ServiceRegistry.getInstance().getCacheManager().assign(channelId, ChannelPopup.this.channelNumber);
               ((MainScreen)this.parent.getParent()).openMenu();
               return true;
            } else if(event.getType() == 1 && event.getValue() == -1 && super.selectedIndex == 0) {
               // Value -1 on the first row is consumed here instead of being passed on to
               // ScrollMenu.
               return true;
            } else {
               return super.handleKey(event);
            }
         }
      };
      list.setWrap(false);
      list.setSelected(true);
      this.add(list);
   }
}
