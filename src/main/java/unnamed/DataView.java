/*
 * Event subclass that holds list state (a handler, the selected DialogPage and an items Vector)
 * and notifies its listeners when refresh is called.
 */
package unnamed;

import java.util.Vector;

public class DataView extends Event{
	public ListHandler handler = null;
	private DialogPage selected = null;
	private Vector items = new Vector();
	
	public void setHandler(ListHandler handler) {
		this.handler = handler;
	}
	
	public ListHandler getHandler() {
		return this.handler;
	}
	
	public DialogPage getSelected() {
		return selected;
	}
	
	public void setSelected(DialogPage item)
	{
		selected = item;
	}
	
	public void refresh() {
		 this.notifyListeners();
	}
	
	
	public Vector getItems() {
		return items;
	}
	
	public void setItems(Vector item) {
		items = item;
	}
}
