package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the operator offers: the channels of the item store, in id order, and the bundles of the
 * channel shop, which come with the setup. Listeners are told when the bundles change.
 */
public class Catalog extends Event {

	private Hashtable bundles = new Hashtable();

	public Vector getChannels() {
		Vector channels = new Vector();
		for (Enumeration e = ServiceRegistry.getInstance().getConfig().getItemStore().getSortedItems(); e.hasMoreElements();) {
			channels.addElement(e.nextElement());
		}
		return channels;
	}

	/**
	 * The bundles in id order.
	 */
	public Enumeration getBundles() {
		// Hashtable elements come in no set order, so they are copied and the copy is sorted; the
		// table itself is never reordered.
		Vector sorted = new Vector();
		for (Enumeration e = bundles.elements(); e.hasMoreElements();) {
			sorted.addElement(e.nextElement());
		}
		Utils.sortVector(sorted, new ItemComparator() {
			public boolean compare(Object first, Object second) {
				return ((Bundle) first).getId() < ((Bundle) second).getId();
			}
		});
		return sorted.elements();
	}

	public Bundle getBundle(int id) {
		// Null when no bundle has this id.
		return (Bundle) bundles.get(new Integer(id));
	}

	/**
	 * Adds the bundle, or replaces the one with its id.
	 */
	public void saveBundle(Bundle bundle) {
		bundles.put(new Integer(bundle.getId()), bundle);
		notifyListenersAsync();
	}

	/**
	 * Takes every bundle out of pay-per-access mode.
	 */
	public void clearSelections() {
		// Bundles are changed in place, and listeners are told once, after the whole loop.
		for (Enumeration e = bundles.elements(); e.hasMoreElements();) {
			((Bundle) e.nextElement()).setInPayPerAccessMode(false);
		}
		notifyListenersAsync();
	}

	/**
	 * Bundles carry no filter of their own; the listeners read them again.
	 */
	public void clearFilters() {
		notifyListenersAsync();
	}

	public void reset() {
		// Enumerations already returned by getBundles walk their own sorted copy, so this does not
		// affect them.
		bundles = new Hashtable();
		notifyListenersAsync();
	}
}
