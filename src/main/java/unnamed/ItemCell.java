package unnamed;

/**
 * A component showing the item icon
 * and a number badge.
 * Holds a reference to an object.
 */

public class ItemCell extends Panel {

   private static final int ICON_SIZE = 32;
   private static final int BADGE_SIZE = 15;
   /**
    * Position constants come from UiLayout fields named as sizes; they are used only as offsets here.
    */
   private static final Point ICON_POSITION = UiLayout.iconSizeSmall;
   private static final Point BADGE_POSITION = UiLayout.iconSizeLarge;
   public static final int CELL_WIDTH = UiLayout.buttonSize.width;
   public static final int CELL_HEIGHT = UiLayout.buttonSize.height;
   private Channel item;
   private int number = -1;
   public Panel badge = new Panel();
   private boolean empty = false;

/**
 * Constructor
 * Creates a cell for the given item; a null item makes an empty cell.
 *
 * @param      position  top left corner of the cell
 * @param      item      the item shown, or null
 *
 */

   public ItemCell(Point position, Channel item) {

      setFocused(false);
      setBounds(new Rect(position.x, position.y, CELL_WIDTH, CELL_HEIGHT));
      this.item = item;
      // The cell's number is the item's favourite number, which ItemPager places it by.
      if (item != null)
         this.number = ServiceRegistry.getInstance().getCacheManager().lookup(item);
      // Clears the dirty flag set by setBounds so building the cell schedules no repaint.
      super.dirty = false;

      // Both branches add the badge panel; only cells with an item also get the icon view and the
      // slot badge.
      if(item != null) {
         setIcon( UiLayout.imageFavBackground );
         setVisible(true);
         add(new ScaledImageView(new Rect(ICON_POSITION.x, ICON_POSITION.y, ICON_SIZE, ICON_SIZE), this.item.getIconUrl(), false));

         badge.setVisible(false);
         badge.setIcon(null);
         badge.setBounds(new Rect(BADGE_POSITION.x, BADGE_POSITION.y, BADGE_SIZE, BADGE_SIZE));
         add(badge);
         // A second badge from the slot store sits above the local one.
         add(ServiceRegistry.getInstance().getCacheManager().createBadge(item));
      }
      else {
         empty = true;
         setIcon( UiLayout.imageFavBackground );
         setVisible(true);

         badge.setVisible(false);
         badge.setIcon(null);
         badge.setBounds(new Rect(BADGE_POSITION.x, BADGE_POSITION.y, BADGE_SIZE, BADGE_SIZE));
         add(badge);
      }
   }
/**
 * Returns if the cell is empty, that is the item is null.
 *
 * @returns   true for empty
 *            else false
 */
   public boolean isEmpty() {

      return empty;
   }
/**
 * Sets the number for the ItemCell
 * and draw the corresponding number bitmap to the badge
 *
 * @param         number  the number, or -1 for none
 *
 */

   public void setNumber(int number) {
      // Numbers outside -1 to 9 are stored but leave the badge as it was.
      this.number = number;
      switch (number) {
      case -1:
         badge.setVisible(false);
         badge.setIcon(null);
         badge.invalidate();
         break;

      case 0:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav0);
         badge.invalidate();
         break;

      case 1:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav1);
         badge.invalidate();
         break;

      case 2:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav2);
         badge.invalidate();
         break;

      case 3:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav3);
         badge.invalidate();
         break;

      case 4:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav4);
         badge.invalidate();
         break;

      case 5:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav5);
         badge.invalidate();
         break;

      case 6:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav6);
         badge.invalidate();
         break;

      case 7:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav7);
         badge.invalidate();
         break;

      case 8:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav8);
         badge.invalidate();
         break;

      case 9:
         badge.setVisible(true);
         badge.setIcon(UiLayout.imageFav9);
         badge.invalidate();
         break;

      }
   }
/**
 * Return the number of the item in the selection.
 *
 * @returns   number.
 *
 */

   public int getNumber() {

      return number;
   }

   /**
    * Only swaps the background image; the selected state itself is not stored.
    */
   public void setHighlighted(boolean selected) {
      if (selected) {
         setIcon( UiLayout.imageFavBackgroundSelected );
      }
      else{
         setIcon( UiLayout.imageFavBackground );
      }
      invalidate();
   }
/**
 * Returns the Channel object of the cell.
 *
 * @returns      Channel
 *
 */

   public Channel getItem() {
      return item;
   }
/**
 * Inherited from Panel
 * Paints the ItemCell to the graphicsContext.
 * @param             graphics  the graphics context
 * @param             area      the area to paint
 *
 */
   public void paint(GraphicsContext graphics, Rect area) {

      super.paint(graphics,area);

   }

}
