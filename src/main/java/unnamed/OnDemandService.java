package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The programme guide. A channel's day is loaded on demand from the server, at
 * StreamConfig.buildEpgUrl(channelId, start, stop), whose reply is:
 *
 * <pre>
 * &lt;guide channel_id="7"&gt;
 *   &lt;programme start="1765526400000" end="1765530000000" title="News" note="The day's news"/&gt;
 * &lt;/guide&gt;
 * </pre>
 *
 * start and end are milliseconds since 1970 and note may be left out. Listeners are told each
 * time a day has been read.
 */
public class OnDemandService extends Event {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	public static final long DAY = 24L * 60 * 60 * 1000;

	private Hashtable schedules = new Hashtable();

	/**
	 * Starts loading the channel's programmes from the given start of a day to the next, and
	 * returns the schedule they fill.
	 */
	public Schedule openSchedule(final int channelId, final Date day) {
		final Schedule schedule = new Schedule();
		// The key is the channel id and the day's start, e.g. "7:1765497600000". It is stored
		// before the load ends, so loadEntries does not start a second load for the same day. A
		// second call for the same day replaces the entry and loads again.
		schedules.put(channelId + ":" + day.getTime(), schedule);
		new Thread() {
			public void run() {
				String url = ServiceRegistry.getInstance().getConfig().getStreamConfig().buildEpgUrl(channelId, day.getTime(), day.getTime() + DAY);
				// A missing reply gives an empty schedule, and listeners are still told.
				schedule.setEntries(parse(ServiceRegistry.getInstance().getLoader().readBytes(url)));
				notifyListeners();
			}
		}.start();
		return schedule;
	}

	/**
	 * The programmes of the channel that have not ended yet, the running one first, from today's
	 * schedule; today's is loaded when it has not been.
	 */
	public Vector loadEntries(int channelId) {
		Date now = Utils.getServerTime();
		// The key must use the same start-of-day value that openSchedule was given.
		long today = Utils.startOfDay(now);
		Schedule schedule = (Schedule) schedules.get(channelId + ":" + today);
		if (schedule == null) {
			schedule = openSchedule(channelId, new Date(today));
		}
		Vector result = new Vector();
		Vector entries = schedule.getEntries();
		synchronized (entries) {
			for (int i = 0; i < entries.size(); i++) {
				ScheduleEntry entry = (ScheduleEntry) entries.elementAt(i);
				// Until the load finishes, this gives no programmes. A programme ending exactly
				// now is left out.
				if (entry.end.getTime() > now.getTime()) {
					result.addElement(entry);
				}
			}
		}
		return result;
	}

	/**
	 * The programmes of a guide reply in time order; none when the reply is missing or unreadable.
	 */
	public static Vector parse(byte[] reply) {
		Vector entries = new Vector();
		if (reply == null) {
			return entries;
		}
		try {
			XmlPullParser parser = new KXmlParser();
			parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
			for (int tag = parser.next(); tag != XmlPullParser.END_DOCUMENT; tag = parser.next()) {
				if (tag == XmlPullParser.START_TAG && "programme".equals(parser.getName())) {
					entries.addElement(new ScheduleEntry(
						new Date(Long.parseLong(parser.getAttributeValue(null, "start"))),
						new Date(Long.parseLong(parser.getAttributeValue(null, "end"))),
						parser.getAttributeValue(null, "title"),
						parser.getAttributeValue(null, "note")));
				}
			}
		} catch (Exception e) {
		}
		Utils.sortVector(entries, new ItemComparator() {
			public boolean compare(Object first, Object second) {
				return ((ScheduleEntry) first).start.getTime() < ((ScheduleEntry) second).start.getTime();
			}
		});
		return entries;
	}
}
