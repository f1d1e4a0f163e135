/*
 * Keeps a list of EventListener objects and calls handle on each one in insertion order, either on
 * the caller's thread or on a new thread for each notification.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Event
{
	private Vector listeners = new Vector();

	public void addListener(EventListener listener)
	{
		this.listeners.addElement(listener);
	}

	public void removeListener(EventListener listener)
	{
		this.listeners.removeElement(listener);
	}

	public void clearListeners()
	{
		this.listeners.removeAllElements();
	}

	public void notifyListenersAsync()
	{
		// Every call starts its own thread, so two async notifications can run at the same time.
		new Thread()
		{
			public void run()
			{
				Enumeration en = listeners.elements();

				while (en.hasMoreElements())
				{
					EventListener listener = (EventListener) en.nextElement();

					if (listener != null)
						try
						{
							listener.handle(Event.this);
						}
						catch (Exception e)
						{
						}
						catch (Error e)
						{
						}
				}
			}
		}.start();
	}

	public void notifyListeners()
	{
		Enumeration en = this.listeners.elements();

		while (en.hasMoreElements())
		{
			EventListener listener = (EventListener) en.nextElement();

			// Null entries are skipped, and any Exception or Error from a listener is discarded so
			// the remaining listeners still run.
			if (listener != null)
				try
				{
					listener.handle(this);
				}
				catch (Exception e)
				{
				}
				catch (Error e)
				{
				}
		}
	}
}
