/*
 * Switches one panel between three screens (calendarScreen, infoScreen and listScreen), records
 * which one is shown in mode, and keeps the channel and date used to load the schedule. createView
 * must run first, because it builds the panel and the screens that every other method uses. The
 * channel comes from the stream config's channel event, and a listener replaces it and refreshes
 * the screens whenever that event fires. The day-navigation methods either replace selectedDate or
 * change the same Date object in place.
 */
package unnamed;

import java.util.Date;

public class CalendarController
{
	public  static final int	MODE_MONTH	= 1;
	public	static final int	MODE_WEEK	= 2;
	public	static final int	MODE_DAY	= 3;
	
	/**
	 * Holds one of the MODE_ constants and starts as MODE_DAY; each show or shift method sets it
	 * as its last step.
	 */
	private int					mode			= MODE_DAY;
	/**
	 * Filled lazily by getSelectedDate. previousDay and nextDay change this Date object in place,
	 * so any caller that kept the reference sees the new day.
	 */
	private Date				selectedDate	= null;
	
	private Channel				data			= null;
	private EventListener		channelListener	= null;
	private Panel				panel			= null;
	private CalendarScreen		calendarScreen	= null;
	private CalendarView			infoScreen		= null;
	private ListScreen			listScreen		= null;
	
	public int getMode ()
	{
		return this.mode;
	}
	
	public Panel createView()	
	{
		try
		{
			// The listener relies on calendarScreen and infoScreen, which are assigned further
			// down in this method.
			channelListener = new EventListener ()
			{
				public void handle(Event event)
				{
					data = ((ChannelEvent) event).getChannel();
					
					calendarScreen.updateHeader();
					infoScreen.refresh();
				}
			};
			
			// Any exception while registering or reading the channel is swallowed, so data stays
			// null and the view opens on the list screen below.
			ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().addListener(channelListener);
			data = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel();
		}
		catch (Exception e)
		{
			// Do nothing
		}		
	
		// panel
		this.panel		= new Panel();
		this.panel.setBounds(new Rect(UiLayout.epgRect));		
		
		// calendarScreen
		this.calendarScreen = new CalendarScreen(this, this.panel);
		
		// info screen
		this.infoScreen = new CalendarView(this);
		
		// list screen
		this.listScreen = new ListScreen(this, this.panel);
		
		// Build screens
		this.calendarScreen.buildScreen();
		// All three screens are built up front, but only calendarScreen is added at first; the
		// show methods add and remove the others later.
		this.infoScreen.buildScreen();
		this.listScreen.buildScreen();
				
		this.panel.add(this.calendarScreen.getScreen());
		
		// With no channel, the view starts on listScreen in MODE_MONTH instead of the day
		// schedule.
		if(data == null)
		{
		    showMonthView();
		}

		return this.panel;
	}
	
	public Channel getData ()
	{
		return this.data;
	}
	
	public void showWeekView()
	{
		// Focus is cleared before the swap and set again afterwards, so the screen that was
		// removed loses focus and Panel.setFocused(true) then passes focus to whatever children
		// remain.
		panel.setFocused(false);
		panel.remove(this.calendarScreen.getScreen());
		panel.remove(this.listScreen.getScreen());
		panel.add(this.infoScreen.getScreen());
		panel.setFocused(true);
		
		this.infoScreen.refresh();
		
		panel.invalidate();
		mode = MODE_WEEK;
	}
	
	public void showMonthView()
	{
		panel.setFocused(false);
		panel.remove(this.calendarScreen.getScreen());
		panel.remove(this.infoScreen.getScreen());
		panel.add(this.listScreen.getScreen());			
		panel.setFocused(true);
		panel.invalidate();
		mode = MODE_MONTH;
	}
	
	public void showDayView ()
	{
        // Reads the channel again from the stream config instead of using the field, and always
        // resets the date to the current server time.
        data = ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel();
        selectedDate = Utils.getServerTime();
        // With no channel, it falls back to listScreen and loads no schedule.
        if(data == null)
        {
            showMonthView();
            return;
        }
        
        panel.setFocused(false);
        panel.remove(this.listScreen.getScreen());
        panel.remove(this.infoScreen.getScreen());
        panel.add(this.calendarScreen.getScreen());
        panel.setFocused(true);
        // The order is: select the current entry, update the header, then load the schedule for
        // the selected date.
        this.calendarScreen.selectCurrentEntry();
        this.calendarScreen.updateHeader();
        this.calendarScreen.loadSchedule(data, getSelectedDate());
        panel.invalidate();
        mode = MODE_DAY;
	}
	
    public void setData(Channel channel) 
    {
        this.data = channel;
    }

    public void refreshDayView()
	{
		// ensure that current time is correct
		selectedDate = Utils.getServerTime();
		
		panel.setFocused(false);
		// Unlike showDayView, this keeps the stored channel and removes only listScreen before
		// adding calendarScreen.
		panel.remove(this.listScreen.getScreen());
		panel.add(this.calendarScreen.getScreen());
		panel.setFocused(true);
        this.calendarScreen.focusEntries();
        this.calendarScreen.updateHeader();
        this.calendarScreen.loadSchedule(data, getSelectedDate());
		panel.invalidate();
		mode = MODE_DAY;
	}
	
	public void shiftDays (int days)
	{
		panel.setFocused(false);
		panel.remove(this.infoScreen.getScreen());
		panel.add(this.calendarScreen.getScreen());
		panel.setFocused(true);
		this.calendarScreen.focusEntries();
		
        // Offset from the current server time, not from the selected date.
        Date date = Utils.getServerTime();
        long time = date.getTime();
        // The 1000L literal keeps the product in long arithmetic; for example, days = -2 subtracts
        // 172,800,000 ms from now.
        time += days * 1000L * 60 * 60 * 24;
        date.setTime(time);
        
        selectedDate = date;
        
		this.calendarScreen.updateHeader();
        this.calendarScreen.loadSchedule(data, getSelectedDate());
        panel.invalidate();
		mode = MODE_DAY;
	}
	
	public void previousDay ()
	{
	    // Reads selectedDate directly, so it must already be set; this moves it by 86,400,000 ms
	    // and does not reload the schedule.
	    long time = selectedDate.getTime();
	    time -= 1000 * 60 * 60 * 24;
	    selectedDate.setTime(time);
	}
	
	public void nextDay ()
	{
	    long time = selectedDate.getTime();
	    time += 1000 * 60 * 60 * 24;
	    selectedDate.setTime(time);
	}

    public Date getSelectedDate() 
    {
        // Lazily takes the current server time the first time it is asked for.
        if(selectedDate == null)
        {
            selectedDate = Utils.getServerTime();
        }
        return selectedDate;
    }
}
