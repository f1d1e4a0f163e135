/*
 * Keeps listeners of a channel list informed: it registers with an item store and a catalog, and
 * on any event from either compares the catalog's current channels with its last copy, storing a
 * new copy and notifying asynchronously only when they differ. Its queries read the catalog live,
 * not the stored copy.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ItemListModel extends Event implements EventListener {

	private Vector items = new Vector();
	
	public ItemListModel( ItemStore set, Catalog conf ) {
		set.addListener( this );
		conf.addListener( this );
	}
	
	public void handle( Event source ) {
		final Vector v = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();
		if ( !Utils.vectorsEqual( this.items, v ) ) {
			this.items = Utils.copyVector( v );
			notifyListenersAsync();
		}
	}
	
	public boolean hasPending() {
		Enumeration e = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels().elements();
		while ( e.hasMoreElements() ) {
			Channel ch = (Channel)e.nextElement();
			if ( ch.isSubscribed() || !ch.isConfirmed() ) {
				return true;
			}
		}
		return false;
	}
	
	public Vector getItems() {
		return ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();
	}
	
	public boolean containsId( int id ) {
		Enumeration e = getItems().elements();
		while ( e.hasMoreElements() ) {
			Channel ch = (Channel)e.nextElement();
			if ( ch.getId() == id ) {
				return true;
			}
		}
		return false;		
	}
}
