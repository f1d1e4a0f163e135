package unnamed;

/**
 * Supplies items for a scrollable list by row and column; with a header row, the first row stays
 * in place while the rest scroll.
 */
public abstract class ItemSource {
	public abstract Object getItem(ScrollableItemList list, int column, int row);

	public abstract int count(ScrollableItemList list);

	public abstract boolean hasHeaderRow();
}
