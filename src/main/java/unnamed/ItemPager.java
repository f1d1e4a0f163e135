package unnamed;

import java.util.Vector;

/**
 * GUI component that shows paged items,
 * it contains ItemCell objects that can
 * be rendered on a GraphicsContext.
 */

public class ItemPager extends Panel implements EventListener {

   private Vector items = null;
   /**
    * Always nine cells after setItems, one per number 1 to 9; cells with no item are empty
    * placeholders.
    */
   public Vector slots = null;
   private Vector visibleCells = null;
   private int pageSize = 0;
   private int rowCount = 0;
   private int columns = 0;
   /**
    * Index of the first slot shown; kept a multiple of columns by handleKey.
    */
   private int firstIndex = 0;

   public LabelWidget statusLabel = null;
   public TextSummary detailBox = null;

   public int selectedIndex = 0;
   public int columnCount;
   public int pageCount;
   public int scrollBarHeight = 0;

   public boolean selectionLocked = false;
   public boolean empty = true;

   private Panel owner;
   private LabelWidget headerLabel = null;

   public ItemPager(Panel owner) {
      this.owner = owner;
      owner.add(this);
      setBounds(new Rect(0, 0, owner.getBoundsRef().size.width, owner.getBoundsRef().size.height));
      // Clears the dirty flag set by setBounds, so nothing repaints until invalidate at the end.
      super.dirty = false;

      /*
         Headerbar
       */
      headerLabel = new LabelWidget();
      headerLabel.setBackgroundColor(0xff7f7f7f);
      headerLabel.setBounds(UiLayout.popupTopRect);
      headerLabel.setNormalColor(0xfff3dce0);
      headerLabel.setFont(UiLayout.fontBoldMedium);
      headerLabel.setText(ServiceRegistry.getInstance().getPersistence().getString(100));
      headerLabel.setVisible(true);
      add(headerLabel);

      /*
         Footbar
       */
      Panel bottomBar = new Panel();
      bottomBar.setBounds(UiLayout.popupBottomRect);
      bottomBar.setVisible(true);
      bottomBar.setBackgroundColor(0xffc9c0c2);
      add(bottomBar);

      statusLabel = new LabelWidget();
      statusLabel.setBounds(UiLayout.popupCaptionRect);
      statusLabel.setNormalColor(0xff63646d);
      statusLabel.setFont(UiLayout.fontBoldMedium);
      statusLabel.setText(" ");

      detailBox = new TextSummary();
      detailBox.setBounds(UiLayout.popupSubRect);
      detailBox.setNormalColor(0xff63646d);
      detailBox.setFont(UiLayout.fontPlain);
      detailBox.setText("");

      bottomBar.add(statusLabel);
      bottomBar.add(detailBox);
      bottomBar.invalidate();

      /*
        Scroll-Bar
      */

      Panel scrollPanel = new Panel();
      scrollPanel.setBounds(UiLayout.popupScrollRect);
      scrollPanel.setVisible(true);
      scrollPanel.setBackgroundColor(0xffc9c0c2);
      add(scrollPanel);


      // Each cell takes its size plus a 3 pixel gap; a width of 120 with 37 pixel buttons gives 3
      // columns.
      columns = (UiLayout.popupListRect.size.width / (UiLayout.buttonSize.width + 3));
      rowCount = (UiLayout.popupListRect.size.height / (UiLayout.buttonSize.height + 3));
      pageSize = columns * rowCount;

      // Registers for slot changes, so handle reloads the items after every assignment.
      ServiceRegistry.getInstance().getCacheManager().addListener(this);
      invalidate();
   }
/**
 * Sets the item-collection of the ItemPager.
 * If the Vector is null or is empty the empty-flag is set
 * <LI> Wrap every item in a cell and drop the hidden ones
 * <LI> Fill the nine numbered slots with the matching cells
 * <LI> Calculate scrollbar-height
 * <LI> Select the current item, or the first one if it is out of range
 *
 * @param     channels   the items to show
 *
 */

   public void setItems (Vector channels) {

      // Leaves slots and the old selection untouched, so refreshPage and key handling return early
      // on the empty flag; the cells and texts shown so far are taken away.
      if (channels == null || channels.size() == 0) {
         empty = true;
         for (int i = 0; visibleCells != null && i < visibleCells.size (); i++)
            remove((ItemCell) visibleCells.elementAt(i));
         statusLabel.setText("");
         detailBox.setText("");
         invalidate();
         return;
      }

      empty = false;
      columnCount = UiLayout.popupListRect.size.width / (UiLayout.buttonSize.width + 3);
      // Ceiling division; 7 items in 3 columns give 3 pages. Recomputed below from the slot count.
      pageCount = ((channels.size() - 1) / columnCount + 1);

      items = new Vector();
      for (int i = 0; i < channels.size (); i++)
         items.addElement(new ItemCell(new Point(0, 0), (Channel) channels.elementAt(i)));

      removeHidden(items);

      slots = new Vector();
      // Builds slots 0 to 8 for numbers 1 to 9; each matching cell is moved out of items, so
      // duplicates keep only the first.
      for (int i = 0; i <= 8; i++) {
         slots.addElement(new ItemCell(new Point(0, 0), null));
         ((ItemCell)slots.elementAt(i)).setNumber(i + 1);

         for (int i1 = 0; i1 < items.size (); i1++) {
            if (((ItemCell)items.elementAt(i1)).getNumber() == (i + 1)) {
               slots.setElementAt(items.elementAt(i1), i);
               items.removeElementAt(i1);
               break;
            }
         }
      }

      for (int i = 0; i < items.size (); i++) {
      }

      for (int i = 0; i < slots.size (); i++) {
      }

      // With nine slots and 3 columns this gives 3 rows of pages.
      pageCount = ((slots.size() - 1) / columnCount + 1);
      if (pageCount > rowCount) {
         // One thumb position per scrollable row offset; 5 rows with 3 visible give 3 steps.
         int scrollSteps = (pageCount - rowCount + 1);
         scrollBarHeight = (int) ((float)UiLayout.popupScrollRect.size.height / scrollSteps);
      }
      else {
         scrollBarHeight = 0;
      }
      // Keeps the previous selection across reloads, clamped when the slot count shrank.
      if (selectedIndex >= slots.size()) {
         selectedIndex = 0;
      }
      ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
      showSelection();
      refreshPage();


      invalidate();
   }
/**
 * Traverse through the elements of a vector and remove each
 * cell whose item is hidden.
 *
 * @param            list   the cells to filter
 *
 * @returns          the same Vector
 *
 */
   private Vector removeHidden(Vector list) {

      // Decrements i after removal so the element shifted into place is not skipped.
      for (int i = 0; i < list.size(); i++) {
         Channel channel = ((ItemCell)list.elementAt(i)).getItem();
         if (channel != null && channel.isHidden()) {
            list.removeElementAt(i);
            i--;
         }
      }
      return list;
   }
/**
 * Shows a page
 * <LI> Clears visible cells
 * <LI> Selects visible cells from the slots
 * <LI> add the cells to the screen.
 *
 */

   private void refreshPage() {

      if (empty)
         return;

      // Old cells must be detached first, or cells from earlier pages would stay as children.
      if (visibleCells != null) {
         for (int i = 0; i < visibleCells.size (); i++)
            remove((ItemCell) visibleCells.elementAt(i));
      }

      visibleCells = new Vector();
      for (int i = 0; (i < pageSize && firstIndex + i < slots.size ()); i++)
         visibleCells.addElement(slots.elementAt(firstIndex + i));


      for (int i = 0; i < visibleCells.size (); i++) {
         // Cells fill row by row; index 4 with 3 columns lands at column 1, row 1, each offset by
         // a 3 pixel gap.
         int col = i % columns;
         int row = i / columns;
         ((ItemCell)visibleCells.elementAt(i)).setBounds(
            new Rect(UiLayout.popupListRect.origin.x + col * UiLayout.buttonSize.width + (col + 1) * 3,
                     UiLayout.popupListRect.origin.y + row * UiLayout.buttonSize.height + (row + 1) * 3,
                     UiLayout.buttonSize.width, UiLayout.buttonSize.height));
         add((ItemCell)visibleCells.elementAt(i));
      }
   }
/**
 * Shows the selection
 * goes through a try and sets the texts of the status and detail boxes.
 */
   private void showSelection() {
      // Any exception from the text lookups is swallowed so key handling carries on.
      try {

         Channel channel = ((ItemCell)slots.elementAt(selectedIndex)).getItem();
         if (channel != null) {
            // A screen width of 176 uses the short name.
            statusLabel.setText( UiLayout.screenRect.size.width==176 ? channel.getName() : channel.getName() );
            detailBox.loadRequest(channel);
         }
         else {
            statusLabel.setText("");
            detailBox.setText("");
         }
      }
      catch (Exception e) {

      }
   }
/**
 * Reloads the items from the channel store.
 *
 * @param     event   the received event
 *
 */
   public void handle(Event event) {

      setItems(ServiceRegistry.getInstance().getConfig().getItemStore().getActiveItems());
   }
/**
 * Sets selectionLocked to true if there are items.
 */
   public void lockSelection() {

      // Locking is refused while no items are shown, so number keys stay inactive.
      if (!empty)
         selectionLocked = true;
   }
/**
 * Commit the selection.
 * <LI> Unlocks the selection
 * <LI> Assigns the item of the cell to the given number
 */
   private void commit(int selection, ItemCell item) {

      selectionLocked = false;
      // An empty slot has no item to assign.
      if (item.getItem() != null)
         ServiceRegistry.getInstance().getCacheManager().assign(item.getItem().getId(), selection);
   }
/**
 * Inherited from Panel
 * Paints the scroll bar thumb, then the page.
 *
 */
   public void paint (GraphicsContext graphics, Rect area) {


      graphics.setColor(0xffe80000);

      if (scrollBarHeight != 0) {
         // Thumb offset is the first visible row times the thumb height.
         int offset = firstIndex / columns * scrollBarHeight;
         graphics.fillRoundRect(UiLayout.popupScrollRect.origin.x,
                                UiLayout.popupScrollRect.origin.y + offset,
                                UiLayout.popupScrollRect.size.width,
                                scrollBarHeight,
                                4,
                                4);
      }
      super.paint (graphics, area);
   }

   public void resetSelection() {
      // Called before setItems, slots is null and this throws.
      if (slots.elementAt(selectedIndex) != null)
         ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(false);
      selectedIndex = 0;
      if (slots.elementAt(selectedIndex) != null)
         ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
      showSelection();
   }
/**
 * Processes key events of type 1.
 *  - -5 - Opens the selected channel in the owner screen
 *  - -4, -3 - Select the next / previous cell
 *  - -2, -1 - Move the selection one row forward / back
 *  - 49 to 57 - While the selection is locked, assign the selected item to the number 1 to 9
 *
 *  @param      event    the key event
 *
 */
   public boolean handleKey(KeyEvent event) {

      if (event.getType() != 1 || empty)
         return false;

      switch (event.getValue()) {
      case -5:
         ((MainScreen)owner).openChannelPopup(selectedIndex + 1);
         break;

      case -3:
         if (!selectionLocked) {
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(false);
            if (selectedIndex <= 0) {
               selectedIndex = slots.size() - 1;
            }
            else {
               selectedIndex--;
            }
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
            showSelection();
         }
         break;

      case -4:
         if (!selectionLocked) {
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(false);
            if (selectedIndex >= slots.size() - 1) {
               selectedIndex = 0;
            }
            else{
               selectedIndex++;
            }
            if(slots.elementAt(selectedIndex)!=null)
                ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
            showSelection();
         }
         break;

      case -2:
         if (!selectionLocked) {
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(false);
            // From the last row the selection wraps to the same column in the first row;
            // otherwise moves down, clamped to the last slot.
            if (selectedIndex >= (slots.size() - 1) / columnCount * columnCount) {
               selectedIndex %= columnCount;
            }
            else {
               selectedIndex += columnCount;
               if (selectedIndex >= slots.size()) {
                  selectedIndex = slots.size() - 1;
               }

            }
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
            showSelection();
         }
         break;

      case -1:
         if (!selectionLocked) {
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(false);
            if (selectedIndex <= columnCount - 1) {
               // From the first row the selection wraps to the same column in the last page row,
               // clamped to the last slot.
               selectedIndex = columnCount * (pageCount - 1) + selectedIndex % columnCount;
               if (selectedIndex >= slots.size())
                  selectedIndex = slots.size() - 1;
            }
            else {
               selectedIndex -= columnCount;
            }
            if (slots.elementAt(selectedIndex) != null)
               ((ItemCell)slots.elementAt(selectedIndex)).setHighlighted(true);
            showSelection();
         }
         break;

      // Key 48 is consumed without effect so it still returns true.
      case 48:
         break;

      case 49:
         if (selectionLocked) {
            commit(1, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 50:
         if (selectionLocked) {
            commit(2, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 51:
         if (selectionLocked) {
            commit(3, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 52:
         if (selectionLocked) {
            commit(4, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 53:
         if (selectionLocked) {
            commit(5, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 54:
         if (selectionLocked) {
            commit(6, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 55:
         if (selectionLocked) {
            commit(7, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 56:
         if (selectionLocked) {
            commit(8, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      case 57:
         if (selectionLocked) {
            commit(9, (ItemCell) slots.elementAt(selectedIndex));
         }
         break;

      default:
         return false;
      }

      // Scrolls so the selected row is visible: up to its row, or down until it is the last
      // visible row.
      if (selectedIndex < firstIndex) {
         firstIndex = selectedIndex / columns * columns;
         refreshPage();
      }
      else if (selectedIndex > firstIndex + columns * rowCount - 1) {
         // With 3 columns, 2 rows and index 7: (7/3+1)*3 - 6 = 3.
         firstIndex = (selectedIndex / columns + 1) * columns - columns * rowCount;
         refreshPage();
      }

      invalidate();
      return true;
   }

}
