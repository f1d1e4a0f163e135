/*
 * Builds a menu of styled button rows in a fixed order or in an order that depends on the calendar
 * mode, keeps them in rows, and attaches only a window of visibleCount rows starting at
 * scrollOffset. Each build method creates the buttons, adds them to the selectable panel in the
 * same order as rows, picks a first selection and calls layoutVisibleItems to attach the visible
 * window. handleKey lets the superclass move the selection and then shifts the window so the
 * selection stays on screen. paint draws a scroll thumb, sized from scrollRange, whenever there
 * are more rows than fit.
 */
package unnamed;

import java.util.Vector;

/**
 * Scrollable menu list; rows holds the rows in display order, and only visibleCount of them,
 * from scrollOffset on, are attached at a time.
 */
public class ItemListScreen extends SelectablePanel {
	/**
	 * Public handles to the current buttons; each build method replaces them with new instances.
	 */
	public ButtonItem topItem = null;
	public ButtonItem sixthItem = null;
	public ButtonItem fifthItem = null;
	public ButtonItem fourthItem = null;
	public ButtonItem thirdItem = null;
	public ButtonItem secondItem = null;
	public ButtonItem firstItem = null;
	public ButtonItem insertedItemA = null;
	public ButtonItem insertedItemB = null;
	private Persistence textSource = null;
	/**
	 * Index in rows of the first attached row; handleKey moves it and paint uses it to place the
	 * thumb.
	 */
	private int scrollOffset = 0;
	private int visibleCount = 0;
	private Vector rows = new Vector();
	/**
	 * Equals rows.size() - (visibleCount - 1), which is above 1 exactly when rows outnumber
	 * visibleCount; 7 rows with 6 visible give 2.
	 */
	private int scrollRange;
	/**
	 * Height in pixels of one row; each row also takes a 3 pixel gap, so rows are spaced 23 pixels
	 * apart.
	 */
	private int rowHeight = 20;

	public ItemListScreen(MainMenuBuilder menuBuilder) {

		// The panel takes the list rectangle's size at origin 0,0, so the layout coordinates used
		// below are relative to the list.
		setBounds(new Rect(0, 0, UiLayout.listRect.size.width,
				UiLayout.listRect.size.height));
		// Rows that fit below the 10 pixel top margin at 23 pixels per row, rounded down; a 170
		// pixel tall list gives 160 / 23 = 6.
		visibleCount = (bounds.size.height - 10)/(rowHeight+3);
		textSource = ServiceRegistry.getInstance().getPersistence();
	}

	/**
	 * Adds the seven standard rows with secondItem moved to fourth place, selects the first row
	 * and lets the selection wrap at both ends.
	 */
	public void buildFullList() {
		firstItem = new ButtonItem();
		styleItem(firstItem);
		firstItem.setText(textSource.getString(18));
		secondItem = new ButtonItem();
		styleItem(secondItem);
		secondItem.setText(textSource.getString(19));
		thirdItem = new ButtonItem();
		styleItem(thirdItem);
		thirdItem.setText(textSource.getString(21));
		fourthItem = new ButtonItem();
		styleItem(fourthItem);
		fourthItem.setText(textSource.getString(22));
		fifthItem = new ButtonItem();
		styleItem(fifthItem);
		fifthItem.setText(textSource.getString(23));
		sixthItem = new ButtonItem();
		styleItem(sixthItem);
		sixthItem.setText(textSource.getString(24));
		topItem = new ButtonItem();
		styleItem(topItem);
		topItem.setText(textSource.getString(25));
		// Items are added in the same order they are appended to rows, because handleKey treats
		// selectedIndex as a position in rows.
		addItem(firstItem);
		addItem(fourthItem);
		addItem(thirdItem);
		addItem(secondItem);
		addItem(fifthItem);
		addItem(sixthItem);
		addItem(topItem);

		select(0);
		setWrap(true);
		setSkipDisabled(false);
		rows.addElement(firstItem);
		rows.addElement(fourthItem);
		rows.addElement(thirdItem);
		rows.addElement(secondItem);
		rows.addElement(fifthItem);
		rows.addElement(sixthItem);
		rows.addElement(topItem);

		// Computed after every row is in and before layout, because layoutVisibleItems decides
		// from it whether to centre the rows.
		scrollRange = rows.size() - (visibleCount - 1);
		layoutVisibleItems();
	}

	/**
	 * The month or week view adds secondItem plus one extra row, the day view adds both extra rows,
	 * and other modes add neither. These rows come before the common ones; rows is not cleared, so
	 * the method expects an empty list.
	 */
	public void rebuildForState(CalendarController dataModel) {
		switch (dataModel.getMode()) {

		case CalendarController.MODE_MONTH:
			secondItem = new ButtonItem();
			styleItem(secondItem);
			secondItem.setText(textSource.getString(19));
			addItem(secondItem);

			insertedItemA = new ButtonItem();
			styleItem(insertedItemA);
			insertedItemA.setText(textSource.getString(29));
			addItem(insertedItemA);
			rows.addElement(secondItem);
			rows.addElement(insertedItemA);
			break;

		case CalendarController.MODE_WEEK:
			secondItem = new ButtonItem();
			styleItem(secondItem);
			secondItem.setText(textSource.getString(19));
			addItem(secondItem);

			insertedItemB = new ButtonItem();
			styleItem(insertedItemB);
			insertedItemB.setText(textSource.getString(30));
			addItem(insertedItemB);
			rows.addElement(secondItem);
			rows.addElement(insertedItemB);
			break;

		case CalendarController.MODE_DAY:
			insertedItemA = new ButtonItem();
			styleItem(insertedItemA);
			insertedItemA.setText(textSource.getString(29));
			addItem(insertedItemA);

			insertedItemB = new ButtonItem();
			styleItem(insertedItemB);
			insertedItemB.setText(textSource.getString(30));
			addItem(insertedItemB);
			rows.addElement(insertedItemA);
			rows.addElement(insertedItemB);
			break;
		}

		// The common rows follow the mode rows; secondItem is left out here because only the month
		// and week cases add it.
		firstItem = new ButtonItem();
		styleItem(firstItem);
		firstItem.setText(textSource.getString(18));

		thirdItem = new ButtonItem();
		styleItem(thirdItem);
		thirdItem.setText(textSource.getString(21));
		fourthItem = new ButtonItem();
		styleItem(fourthItem);
		fourthItem.setText(textSource.getString(22));
		fifthItem = new ButtonItem();
		styleItem(fifthItem);
		fifthItem.setText(textSource.getString(23));
		sixthItem = new ButtonItem();
		styleItem(sixthItem);
		sixthItem.setText(textSource.getString(24));
		topItem = new ButtonItem();
		styleItem(topItem);
		topItem.setText(textSource.getString(25));
		addItem(firstItem);
		addItem(fourthItem);
		addItem(thirdItem);
		addItem(fifthItem);
		addItem(sixthItem);
		addItem(topItem);

		// The selection starts on the first row, which is a mode row in the three calendar modes
		// and firstItem otherwise.
		select(0);
		setWrap(true);
		setSkipDisabled(false);
		rows.addElement(firstItem);
		rows.addElement(fourthItem);
		rows.addElement(thirdItem);
		rows.addElement(fifthItem);
		rows.addElement(sixthItem);
		rows.addElement(topItem);

		scrollRange = rows.size() - (visibleCount - 1);
		layoutVisibleItems();

	}

	/**
	 * Adds the seven rows in field order and starts with the fourth row, fourthItem, selected.
	 */
	public void buildShortList() {
		firstItem = new ButtonItem();
		styleItem(firstItem);
		firstItem.setText(textSource.getString(18));
		secondItem = new ButtonItem();
		styleItem(secondItem);
		secondItem.setText(textSource.getString(19));
		thirdItem = new ButtonItem();
		styleItem(thirdItem);
		thirdItem.setText(textSource.getString(21));
		fourthItem = new ButtonItem();
		styleItem(fourthItem);
		fourthItem.setText(textSource.getString(22));
		fifthItem = new ButtonItem();
		styleItem(fifthItem);
		fifthItem.setText(textSource.getString(23));
		sixthItem = new ButtonItem();
		styleItem(sixthItem);
		sixthItem.setText(textSource.getString(24));
		topItem = new ButtonItem();
		styleItem(topItem);
		topItem.setText(textSource.getString(25));
		addItem(firstItem);
		addItem(secondItem);
		addItem(thirdItem);
		addItem(fourthItem);
		addItem(fifthItem);
		addItem(sixthItem);
		addItem(topItem);

		select(3);
		setWrap(true);
		setSkipDisabled(false);
		rows.addElement(firstItem);
		rows.addElement(secondItem);
		rows.addElement(thirdItem);
		rows.addElement(fourthItem);
		rows.addElement(fifthItem);
		rows.addElement(sixthItem);
		rows.addElement(topItem);

		scrollRange = rows.size() - (visibleCount - 1);
		layoutVisibleItems();

	}

	/**
	 * True exactly when rows outnumber visibleCount, because only then does scrollRange exceed 1.
	 */
	public boolean isScrollable() {
		return scrollRange > 1;

	}

	/**
	 * Every row gets the same colours, the sub-menu font and alignment 0, so the rows differ only
	 * in their text.
	 */
	private void styleItem(ButtonItem item) {
		item.setBackgroundColor(-3555134);
		item.setPressedOutlineColor(-1572864);
		item.setFocusedTextColor(-10263443);
		item.setPressedTextColor(-795424);
		item.setTextColor(-10263443);
		item.setFont(UiLayout.fontMenuSub);
		item.setAlignment(0);
	}

	// Re-adds only the rows that fit from scrollOffset on, centring them when the list does not scroll.
	private void layoutVisibleItems() {
		// Every row is removed here; the add loop below re-adds whichever rows are visible.
		for (int index = 0; index < rows.size(); index++) {
			remove((ButtonItem) rows.elementAt(index));
		}
		int x = 8;
		int y = 10;
		// Without scrolling, the rows shift right by half the scroll bar width and are centred
		// vertically; 5 rows in a 170 pixel list give y = 10 + (160 - 115) / 2 = 32.
		if (!isScrollable()) {
			x += UiLayout.scrollBarRect.size.width / 2;
			y += ((UiLayout.listRect.size.height - 10) - (rows.size() * (rowHeight+3))) / 2;
		}
		// Stops after visibleCount rows or at the end of rows, so a window near the end can hold
		// fewer rows.
		for (int index = 0; index < visibleCount
				&& scrollOffset + index < rows.size(); index++) {
			ButtonItem buttonItem = (ButtonItem) rows.elementAt(scrollOffset
					+ index);
			// Row i of the window sits 23 pixels below row i - 1, and every row takes the status
			// bar's width.
			buttonItem.setBounds(new Rect(x, y + (rowHeight+3) * index,
					UiLayout.statusRect.size.width, rowHeight));
			add(buttonItem);
			buttonItem.update();
			buttonItem.invalidate();
		}
	}

	public void paint(GraphicsContext gc, Rect clip) {
		if (isScrollable()) {
			// The bar height is split into scrollRange steps; a 100 pixel bar with scrollRange 2
			// gives a 50 pixel thumb, and scrollOffset 1 puts it at 50.
			int thumbHeight = (int) ((long) UiLayout.scrollBarRect.size.height / scrollRange);
			gc.setColor(-1572864);
			int thumbY = scrollOffset * thumbHeight;
			if (thumbY < 0) {
				thumbY = 0;
			}
			// When the last row is selected, the thumb is pinned to the bottom of the bar whatever
			// scrollOffset is.
			if (selectedIndex == rows.size() - 1) {
				thumbY = UiLayout.scrollBarRect.size.height - thumbHeight;
			}
			// The thumb is placed at scrollBarRect offset by listRect's origin and is drawn before
			// super.paint draws the children.
			gc.fillRoundRect(UiLayout.scrollBarRect.origin.x
					+ UiLayout.listRect.origin.x, UiLayout.scrollBarRect.origin.y
					+ UiLayout.listRect.origin.y + thumbY,
					UiLayout.scrollBarRect.size.width, thumbHeight, 4, 4);
		}
		super.paint(gc, clip);
	}

	public boolean handleKey(KeyEvent event) {
		// The superclass moves the selection first; the window is adjusted only if the new
		// selection has left it.
		boolean handled = super.handleKey(event);
		if ((selectedIndex < scrollOffset)
				|| (selectedIndex > scrollOffset + visibleCount - 1)) {

			// Moving above the window puts the selection on the top row, and moving below puts it
			// on the bottom row; with 6 visible rows, selecting index 6 sets scrollOffset to 1,
			// and wrapping to index 0 sets it back to 0.
			if (selectedIndex < scrollOffset) {
				scrollOffset = selectedIndex;
			} else {
				scrollOffset = selectedIndex - (visibleCount - 1);
			}
			layoutVisibleItems();
			invalidate();
		}
		return handled;
	}

}
