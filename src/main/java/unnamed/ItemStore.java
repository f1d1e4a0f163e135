/*
 * Holds channels keyed by their integer id, so adding a channel with an id already present
 * replaces the old one. Every change clears the id-sorted cache and notifies listeners: at once
 * for single adds and flag resets, and asynchronously for bulk adds, deselection and clearing. The
 * sorted view is rebuilt lazily on the next read and also backs the list of subscribed channels.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ItemStore extends Event {

	private Hashtable items = new Hashtable();
	/**
	 * Channels in ascending id order, or null when a change has made it stale; built by
	 * getSortedItems.
	 */
	private Vector sortedCache = null;
	
	public ItemStore() {}

	public void add( Channel item ) {
		this.items.put( new Integer( item.getId() ), item );
		this.sortedCache = null;
		this.notifyListeners();
	}

	public void addAll( Vector items ) {
		for ( int i = 0; i < items.size(); i++ ) {
			Channel item = (Channel)items.elementAt( i );
			this.items.put( new Integer( item.getId() ), item );
		}
		this.sortedCache = null;
		this.notifyListenersAsync();
	}

	public void deselectAll() {
		Enumeration e = this.items.elements();
		while ( e.hasMoreElements() ) {
			Channel c = (Channel)e.nextElement();
			c.setSelected( false );
		}
		this.sortedCache = null;
		this.notifyListenersAsync();
	}

	public void resetFlags() {
		Enumeration e = this.items.elements();
		while ( e.hasMoreElements() ) {
			Channel c = (Channel)e.nextElement();
			c.setMarked( false );
		}
		this.sortedCache = null;
		this.notifyListeners();
	}

	public void clear() {
		this.items = new Hashtable();
		this.sortedCache = null;
		this.notifyListenersAsync();
	}

	public Channel get( int id ) {
		return (Channel)this.items.get( new Integer( id ) );
	}
	
	public Enumeration getSortedItems() {
		if ( this.sortedCache == null ) {
			this.sortedCache = new Vector();
			Enumeration e = this.items.elements();
			while ( e.hasMoreElements() ) {
				this.sortedCache.addElement( (Channel)e.nextElement() );
			}
			// The comparator answers whether the first id is lower; for example, ids 7 and 3 give
			// false, so 3 sorts first.
			Utils.sortVector( this.sortedCache, new ItemComparator() {
				public boolean compare( Object first, Object second ) {
					int k1 = ((Channel)first).getId();					
					int k2 = ((Channel)second).getId();
					return k1 < k2;
				}
			} );
		}
		return this.sortedCache.elements();
	}

	public Vector getActiveItems() {
		Vector result = new Vector();
		Enumeration e = this.getSortedItems();
		while ( e.hasMoreElements() ) {
			Channel item = (Channel)e.nextElement();
			if ( item.isSubscribed() ) {
				result.addElement( item );
			}
		}
		return result;
	}
	
	public boolean containsKey( int id ) {
		return this.items.containsKey( new Integer( id ) );
	}

	public int size() {
		return this.items.size();
	}
}
