/*
 * Renders one schedule row in a scrolling list. bind takes the ScheduleEntry for a row, formats
 * its start as HH:MM in the central calendar, keeps its subject, and marks the row current when
 * server time lies strictly between start and end. paintFrame then draws the time and subject at
 * the shared timePos and labelPos offsets. Selected rows use one colour and no marker. Other rows
 * use another colour, plus a two-pixel rounded outline of markerSize when current.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Image;

public class EpgRenderer extends Renderer
{
	private ScheduleEntry entry = null;

	private static Size markerSize = null;

	private String timeText = null;

	private boolean current = false;

	private String label = null;

	public static Point timePos = UiLayout.epgOffset;

	public static Point labelPos = UiLayout.epgOffsetAlt;

	static
	{
		markerSize = UiLayout.epgButtonSize;
	}

	public void paintFrame(Rect area, GraphicsContext gc)
	{
		Rect savedClip = GraphicsUtil.getClip(gc);

		GraphicsUtil.setClip(area, gc);
		// The subject is cut to the area width minus labelPos.x and a 6-pixel margin, and the
		// shortened text replaces label, so later paints start from it.
		String displayLabel = GraphicsUtil.truncateText(this.label, area.size.width - labelPos.x - 6,
				UiLayout.fontEpgBody, true);
		this.label = displayLabel;

		String displayTime = this.timeText;

		if (super.selected)
		{
			gc.setColor(-795424);

			if (displayTime != null)
			{
				gc.setFont(UiLayout.fontEpgTitle);
				gc.drawString(displayTime, area.origin.x + timePos.x, area.origin.y + timePos.y,
						20);
			}

			if (this.label != null)
			{
				gc.setFont(UiLayout.fontEpgBody);
				gc.drawString(displayLabel, area.origin.x + labelPos.x,
						area.origin.y + labelPos.y, 20);
			}
		}
		else
		{
			if (this.current)
			{
				gc.setColor(-1572864);
				gc.drawRoundRect(area.origin.x, area.origin.y, markerSize.width,
						markerSize.height, 6, 6);
				gc.drawRoundRect(area.origin.x + 1, area.origin.y + 1, markerSize.width - 2,
						markerSize.height - 2, 6, 6);
			}

			gc.setColor(-10263443);

			if (displayTime != null)
			{
				gc.setFont(UiLayout.fontEpgTitle);
				gc.drawString(displayTime, area.origin.x + timePos.x, area.origin.y + timePos.y,
						20);
			}

			if (this.label != null)
			{
				gc.setFont(UiLayout.fontEpgBody);
				gc.drawString(displayLabel, area.origin.x + labelPos.x,
						area.origin.y + labelPos.y, 20);
			}
		}

		GraphicsUtil.setClip(savedClip, gc);
	}

	public void bind(ScrollableItemList list, ItemSource source, int y)
	{
		// The row index y is passed as the third argument; the second is always 0.
		this.entry = ((ScheduleEntry) source.getItem(list, 0, y));

		Calendar cal = Utils.toCentralCalendar(this.entry.start);

		// Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE.
		this.timeText = new StringBuffer().append(twoDigits(cal.get(11))).append(":")
				.append(twoDigits(cal.get(12))).toString();

		this.label = this.entry.subject;

		// A time equal to start or end counts as not current.
		if ((Utils.getServerTime().getTime() <= this.entry.start.getTime())
				|| (Utils.getServerTime().getTime() >= this.entry.end.getTime()))
			this.current = false;
		else
			this.current = true;
	}

	private static String twoDigits(int value)
	{
		// Pads with one zero below 10: 7 becomes "07" and 12 stays "12".
		return new StringBuffer().append(value < 10 ? "0" : "").append(Integer.toString(value))
				.toString();
	}

	public Image getIcon()
	{
		return null;
	}

	public Size getPreferredSize()
	{
		return markerSize;
	}
}
