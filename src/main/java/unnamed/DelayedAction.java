/*
 * A button item that responds to one configured key value. When it is focused and enabled, a
 * matching plain key press makes it look selected for about 100 ms through a timer task, then
 * notifies its action listener.
 */
package unnamed;

import java.util.TimerTask;

public class DelayedAction extends ButtonItem 
{
	private int targetId	= 0;
	
	public DelayedAction ()
	{
		super();
	}
	
	public void setTarget (int id)
	{
		this.targetId = id;
	}
	
	public boolean handleKey (KeyEvent event)
	{
		// Key repeats never match. Returning false lets a parent Panel offer the event to its
		// other children.
		if (event.getType() == KeyEvent.TYPE_KEY && event.getValue() == this.targetId &&
			super.focused && super.enabled)
		{
			this.onLoad();

			if (super.actionListener != null)
			{
				super.actionListener.onItemSelected(this);
			}
			
			return true;
		}
		
		return false;
	}	
	
	/**
	 * Shows the widget as selected for a short moment.
	 */
	public void onLoad ()
	{
		final DelayedAction _source = this;

		final TimerTask stateTask = new TimerTask ()
		{
			public void run()
			{
				try
				{
					_source.setSelected(false);
								
					if (_source.focused)
					{
						_source.invalidate();
					}
				}
				catch (Exception e)
				{
					
				}
			}
		};
		
		if (super.focused)
		{
			this.setSelected(true);
			this.invalidate();
		}

		// The reset task is scheduled even when the item isn't focused, so selection is cleared in
		// every case.
		super.timer.schedule(stateTask, 100);
	}
}
