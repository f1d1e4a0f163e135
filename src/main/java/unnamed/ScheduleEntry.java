package unnamed;

import java.util.Date;

/**
 * One programme of a channel's guide: when it starts and ends, its title and its note.
 */
public class ScheduleEntry {
	public Date start;
	public Date end;
	public String subject;
	public String note;

	/**
	 * Keeps the Date objects given, so later changes to them show here.
	 */
	public ScheduleEntry(Date start, Date end, String subject, String note) {
		this.start = start;
		this.end = end;
		this.subject = subject;
		this.note = note;
	}
}
