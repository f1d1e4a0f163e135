package unnamed;

import java.util.Vector;

/**
 * One channel's programmes for one day, in time order. It is empty until the guide's reply has
 * been read, and the guide's listeners are told when it has.
 */
public class Schedule {
	private Vector entries = new Vector();

	/**
	 * Callers hold this same Vector; setEntries refills it in place rather than replacing it.
	 */
	public Vector getEntries() {
		return entries;
	}

	void setEntries(Vector loaded) {
		// Locks the list so anyone else locking on it never sees it half refilled.
		synchronized (entries) {
			entries.removeAllElements();
			for (int i = 0; i < loaded.size(); i++) {
				entries.addElement(loaded.elementAt(i));
			}
		}
	}
}
