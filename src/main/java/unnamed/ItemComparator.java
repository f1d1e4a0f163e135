package unnamed;

/**
 * Interfejs do porownywania elementow jakiejs kolekcji
 */
public interface ItemComparator {

	/**
	 * Returns true when o1 should come before o2.
	 */
	boolean compare( Object o1, Object o2 );
}
