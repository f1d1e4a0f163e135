/*
 * Builds a calendar screen for the controller's current channel: a header bar and label, an icon
 * widget, a footer label and a seven-row list of day names. refresh fills these from the host's
 * data. getScreen builds the panel lazily on its first call. refresh uses the labels and the icon
 * widget, so the screen must be built before refresh runs. Clicking a list row passes its row
 * argument to host.shiftDays.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class CalendarView
{
	private CalendarController host = null;

	private Panel screen = null;

	private LabelWidget headerLabel = null;

	/**
	 * Plain widget that shows the channel icon, not the day list; the ScrollableItemList made in
	 * buildScreen is a separate local object that is not kept.
	 */
	private Widget itemList = null;

	private LabelWidget footerLabel = null;

	private ListHandler selectionListener = new ListHandler()
	{
		public void onItemSelected(Widget item)
		{
		}

		// The y argument goes straight to shiftDays, and onItemSelected does nothing.
		public void onItemClicked(ScrollableItemList list, int y)
		{
			host.shiftDays(y);
		}
	};

	public CalendarView(CalendarController controller)
	{
		this.host = controller;
	}

	public void buildScreen()
	{
		this.screen = new Panel();
		this.screen.setBounds(new Rect(UiLayout.epgFullRect));

		Widget headerBackground = new Widget();
		headerBackground.setVisible(true);
		headerBackground.setBounds(new Rect(0, 0, UiLayout.popupHeaderRect.size.width,
				UiLayout.popupHeaderRect.size.height));
		headerBackground.setBackgroundColor(-8421505);
		this.screen.add(headerBackground);

		this.headerLabel = new LabelWidget();
		this.headerLabel.setBounds(UiLayout.searchTitleRect);
		this.headerLabel.setNormalColor(-795424);
		this.headerLabel.setAlignment(0);
		this.headerLabel.setFont(UiLayout.fontSearchBody);
		this.screen.add(this.headerLabel);

		this.itemList = new Widget();
		this.screen.add(this.itemList);
		this.itemList.setVisible(true);
		this.itemList.setBounds(new Rect(UiLayout.searchIconRect));
		this.itemList.setIcon(UiLayout.imageLoading);

		this.footerLabel = new LabelWidget();
		this.footerLabel.setBounds(new Rect(UiLayout.searchSubTitleRect));
		this.footerLabel.setNormalColor(-795424);
		this.footerLabel.setAlignment(0);
		this.footerLabel.setFont(UiLayout.fontSearchBody);
		this.screen.add(this.footerLabel);

		ScrollableItemList itemList = new ScrollableItemList();
		itemList.setBounds(new Rect(UiLayout.searchListRect));
		this.screen.add(itemList);
		itemList.setItemClass(TextButton.class);
		itemList.setListener(this.selectionListener);
		itemList.reload();

		itemList.setItemProvider(new ItemSource()
		{
			public Object getItem(ScrollableItemList list, int index, int dayOffset)
			{
				// Each row shows the server date's weekday plus dayOffset days in the central
				// calendar. 86400000 is the number of milliseconds in a day, and the product is
				// int arithmetic, so it stays in range only for offsets up to 24. Example:
				// dayOffset 2 adds 172800000 ms.
				Date date = Utils.getServerTime();
				date.setTime(date.getTime() + 86400000 * dayOffset);

				Calendar cal = Utils.toCentralCalendar(date);
				return Utils.getDayName(cal.get(Calendar.DAY_OF_WEEK));
			}

			// Fixed at seven rows, one per day of the week.
			public int count(ScrollableItemList list)
			{
				return 7;
			}

			public boolean hasHeaderRow()
			{
				return false;
			}
		});
	}

	public Panel getScreen()
	{
		if (this.screen == null)
			buildScreen();

		return this.screen;
	}

	public void refresh()
	{
		// With no current channel, the first item of the sorted item store becomes the data; with
		// an empty store nothing on screen changes.
		if (this.host.getData() == null)
		{
			Enumeration en = ServiceRegistry.getInstance().getConfig().getItemStore()
					.getSortedItems();

			if (en.hasMoreElements())
				this.host.setData((Channel) en.nextElement());
		}

		if (this.host.getData() != null)
		{
			this.headerLabel.setText(this.host.getData().getName());
			this.headerLabel.invalidate();

			this.footerLabel.setText(this.host.getData().getDescription());
			this.footerLabel.invalidate();

			// The icon is fetched only for a non-empty URL, and the widget keeps the loading image
			// when the load returns null.
			if (!"".equals(this.host.getData().getIconUrl()))
			{
				TitledImage image = ResourceManager.getInstance().load(
						this.host.getData().getIconUrl());

				if (image != null)
					this.itemList.setIcon(image.getImage());
			}

			this.itemList.invalidate();
		}
	}
}
