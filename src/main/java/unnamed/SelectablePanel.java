/*
 * A Panel with a separate ordered items list and one selected index. Key events go to the children
 * first; unhandled key values -2 and -1 move the selection forward or back. With wrap set, moving
 * past either end jumps to the other end; with skipDisabled set, movement continues past disabled
 * items.
 */
package unnamed;

import java.util.Vector;

public class SelectablePanel extends Panel
{
	/**
	 * Kept apart from the Panel children, so addItem does not put a widget on screen.
	 */
	public Vector	items			= new Vector();
	public int 		selectedIndex 	= 0;
	public boolean 	wrap 			= false;
	public boolean	skipDisabled	= false;
	
	public void addItem (Widget item)
	{
		this.items.addElement(item);		
	}
	
	public void removeItem (Widget item)
	{
		this.items.removeElement(item);
		// Removing the last item moves the selection to the new last one.
		if (this.selectedIndex >= this.items.size())
			select(this.items.size() - 1);
	}
	
	public void replaceItem (Widget oldWidget, Widget newWidget)
	{
		if (!this.items.contains(oldWidget))
		{
			return;
		}
				
		int index = this.items.indexOf(oldWidget);
		
		// The new widget takes the old one's index, and neither widget's selected flag is changed.
		this.items.setElementAt(newWidget, index);
	}
	
	public void select (int index) 
	{
		Widget item = null;		
		int size = this.items.size();
		
		// An out-of-range index is ignored, so on an empty list the select(-1) from removeItem
		// changes nothing.
		if (index < 0 || index >= size)
		{
			return; 
		}
		
		// Every item's flag is reset so that only the item at index stays selected.
		for (int i = 0; i < size; ++i)
		{
			item = (Widget) this.items.elementAt(i);
		
			if (i == index)
			{
				this.selectedIndex = index;
				item.setSelected(true);
			}
			else 
			{
				item.setSelected(false);
			}
		}
	}
	
	public void setWrap (boolean wrap)
	{
		this.wrap = wrap;
	}
	
	public void setSkipDisabled (boolean skipDisabled)
	{
		this.skipDisabled = skipDisabled;
	}
	
	public boolean handleKey(KeyEvent e)
	{
		// Children get the key first; selection moves only when none of them handled it.
		boolean handled = super.handleKey(e);
		
		if(!handled && e.getType() == KeyEvent.TYPE_KEY && this.items.size() > 0)
		{
		    int value = e.getValue();
		    // next item
		    if(value == -2)
		    {
		        // sz limits the loop to items.size() passes, so a list that is all disabled still
		        // ends. For example, with three disabled items the loop stops after three steps.
		        // At the last item with no wrap, the index stays put and the loop just counts
		        // down.
		        int sz = items.size();
		        do
	            {
    		        sz--;
    		        Widget current = (Widget) this.items.elementAt(this.selectedIndex);
    		        
    		        if (this.selectedIndex < this.items.size() - 1)
    				{
    				    current.setSelected(false);
    					this.selectedIndex += 1;
    					((Widget) this.items.elementAt(selectedIndex)).setSelected(true);
    				}
    				else if (this.selectedIndex == this.items.size() - 1 && this.wrap)
    				{
    				    current.setSelected(false);
    					this.selectedIndex = 0;
    					((Widget) this.items.elementAt(this.selectedIndex)).setSelected(true);
    				}
		        }
		        while (this.skipDisabled && !((Widget) this.items.elementAt(this.selectedIndex)).isEnabled() && sz != 0);
		        
		        // Values -2 and -1 are reported as handled even when the selection could not move.
		        handled = true;
		    }
		    // previous item
		    else if (value == -1)
		    {
		        int sz = items.size();
		        do
	            {
    		        sz--;
    		        Widget current = (Widget) this.items.elementAt(this.selectedIndex);
    		        
    		        if (this.selectedIndex > 0)
    				{
    				    current.setSelected(false);
    					this.selectedIndex -= 1;
    					((Widget) this.items.elementAt(selectedIndex)).setSelected(true);
    				}
    				else if (this.selectedIndex == 0 && this.wrap)
    				{
    				    current.setSelected(false);
    					// Wrapping backwards jumps from the first item to the last.
    					this.selectedIndex = this.items.size() - 1;
    					((Widget) this.items.elementAt(this.selectedIndex)).setSelected(true);
    				}
    		    }
		        while (this.skipDisabled && !((Widget) this.items.elementAt(this.selectedIndex)).isEnabled() && sz != 0);
		        
		        handled = true;
		    }
		}
		
		return handled;
	}			

	public Vector getItems() 
	{
	    return this.items;
	}
	
	public int indexOf(Widget item) 
	{
        return this.items.indexOf(item);	    
	}
}
