/*
 * A widget container. Each child gets an absolute origin from its position plus the panel's
 * origin, and focus, selection, scene sync and scaling pass down to every child. Painting walks
 * the children in insertion order and paints only those that meet the dirty rect, each with the
 * clipped intersection. Repaint requests climb the parent chain to the root panel, which queues
 * them until drainPending takes the whole batch.
 */
package unnamed;

import java.util.Vector;

public class Panel extends Widget
{
	public Vector children = null;
	public Vector pendingRepaint = null;
	
	public Panel()
	{
		children = new Vector();
	}	
	
	public void add (Widget child)
	{
		// Adding a widget that is already a child does nothing; a new child takes on the panel's
		// current focus.
		if (!this.children.contains(child)) 
		{
			child.setParent(this);
			this.children.addElement(child);
			layoutChild(child);
			child.setFocused(super.focused);
		}
	}
	
	public synchronized void queueRepaint(Widget child) {
		
		if (parent == null)
		{
			// No parent: queue the widget here
			if (pendingRepaint == null)
			{
				pendingRepaint = new Vector ();
			}

			if (!pendingRepaint.contains(child))
			{
				// Newest requests go to the front, and a widget already queued is not added twice.
				pendingRepaint.insertElementAt(child, 0);
			}
		}
		else 
		{
			// Pass the widget up to the parent
			parent.queueRepaint(child);
		}
	}
	
	public synchronized Vector drainPending() {
		// Hands over the whole vector and resets the field to null, so the next request starts a
		// new one; returns null when nothing is queued.
		Vector pending = pendingRepaint;
		pendingRepaint = null;
		return pending;
	}
	
	public void layoutChild(Widget child)
	{
		// Layout is skipped if either bounds or origin is missing. A nested panel re-lays its own
		// children after it moves.
		if (child.bounds != null && child.bounds.origin != null && super.bounds != null && super.bounds.origin != null)
		{
			child.bounds.origin.x = child.position.x + super.bounds.origin.x;
			child.bounds.origin.y = child.position.y + super.bounds.origin.y;
			
			if (child instanceof Panel)
			{
				((Panel) child).relayoutAll();
			}
		}
	}
	
	private void relayoutAll()
	{
		for (int i = 0; i < children.size(); i++)
		{
			this.layoutChild((Widget) children.elementAt(i));
		}
	}
	
	public void remove (Widget widget)
	{
		if (children.contains(widget)) 
		{
			// The child loses focus and its parent link before it is removed.
			widget.setFocused(false);
			widget.setParent(null);
			children.removeElement(widget);
		}
	}
	
	public void setBounds(Rect rect)
	{
		// After the bounds change, every child is positioned again against the new origin.
		super.setBounds(rect);
		this.relayoutAll();
	}
	
	public void paint (GraphicsContext g, Rect dirty)
	{
		// Nothing is painted when the dirty rect is empty or misses the panel.
		if (!dirty.intersects(super.bounds) || dirty.isEmpty())
		{
			return;
		}
		
		super.paint(g, dirty);
		
		int size = this.children.size();
		
		for (int i = 0; i < size; i++)
		{
			Widget child = (Widget) children.elementAt(i);
			
			if (dirty.intersects(child.bounds))
			{	
				child.paint(g, dirty.intersection(child.bounds));				
			}
		}
	}
	
	public boolean handleKey (KeyEvent event)
	{
		boolean success = false;
		int size = this.children.size();
	
		switch (event.getValue())
		{
			default:
				// Children are asked in insertion order, and the first one that returns true ends
				// the loop.
				for (int i = 0; i < size && !success; ++i)
				{
					success = ((Widget) children.elementAt(i)).handleKey(event);
				}	
				break;
		}			
		
		return success;		
	}
	
	/**
	 * Called when the MIDlet resumes with this panel active: everything is painted anew.
	 */
	public void onResume()
	{
		invalidate();
	}
	
	public void setFocused (boolean focused) 
	{
		super.setFocused(focused);
		
		for (int i = 0; i < children.size(); i++)
		{
			((Widget) children.elementAt(i)).setFocused(focused);
		}
	}
	
	public void syncScene ()
	{
		super.syncScene();
		
		for (int i = 0; i < this.children.size(); i++)
		{
			((Widget) this.children.elementAt(i)).syncScene();
		}
	}
	
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		
		for (int i = 0; i < this.children.size(); i++)
		{
			((Widget) this.children.elementAt(i)).setSelected(selected);
		}				
	}
	
	public void scale (double sx, double sy)
	{
		super.scale(sx, sy);
		
		for (int i = 0; i < this.children.size(); i++)
		{
			((Widget) this.children.elementAt(i)).scale(sx, sy);
		}
	}
}
