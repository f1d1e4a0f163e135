package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * @brief Some static methods for frequently needed conversions.<br>
 * 	Things that shall be able to be called from any object go here!
 */
public class Utils
{
	/**
	 * Day of month that DST starts on in March and ends on in October, one entry per year from
	 * 2006 onward, repeating every 11 years.
	 */
	public static int[] DST_START_DAYS = new int[]{ 26, 25, 30, 29, 28, 27, 25, 31, 30, 29, 27 };
	public static int[] DST_END_DAYS = new int[]{ 29, 28, 26, 25, 31, 30, 28, 27, 26, 25, 30 };

	public static Date getServerTime() {
		long delta = ServiceRegistry.getInstance().getConfig().getStreamConfig().getTimeOffset();
		return new Date(System.currentTimeMillis() - delta);
	}

	public static Calendar getServerCalendar() {
		return toCentralCalendar(getServerTime());
	}

	/**
	 * Returns the start of the calendar day in central time, i.e. midnight.
	 * @param d Date to extract leftmost timepoint in GMT+01, i.e. beginning of this calendar day
	 */
	public static long startOfDay(Date d) {
		Calendar cal = Utils.toCentralCalendar(d);
		long result = cal.getTime().getTime();
		// Subtracting the central clock fields from the calendar's instant gives that day's
		// midnight at GMT+01; e.g. 14:30:05.250 removes 52205250 ms.
		result -= cal.get(Calendar.HOUR_OF_DAY) * 3600000L;
		result -= cal.get(Calendar.MINUTE) * 60000L;
		result -= cal.get(Calendar.SECOND) * 1000L;
		result -= cal.get(Calendar.MILLISECOND);
		// That is midnight on a clock without daylight saving time; the day began an hour earlier
		// when the day before kept daylight saving time.
		Date before = new Date(result - 1);
		result -= Utils.toCentralCalendar(before).getTime().getTime() - before.getTime();
		return result;
	}

	/**
	 * We take the end time in central time, i.e. 23:59:59 on the current date in GMT+01
	 * @param d Date to build rightmost timepoint from
	 */
	public static long endOfDay(Date d) {
		// This is one second before the next midnight, so a full day minus 1000 ms.
		return startOfDay(d) + 1000L * 60 * 60 * 24 - 1000;
	}

	/**
	 * Converts a point in time to a time and date in Central Europe (GMT+01),
	 * adding one hour during daylight saving time.
	 */
	public static Calendar toCentralCalendar(Date d) {
		// The zone is fixed at GMT+01 and DST is worked out below, so the platform's own zone
		// rules are not used.
		Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));
		result.setTime(d);

		int monthInYear = result.get(Calendar.MONTH);
		boolean isDaylightSavings;
		switch (monthInYear) {
			case Calendar.MARCH:
				// lookup cycles through the switch days of 11 years starting from 2006
				try {
					// A year before 2006 gives a negative index and throws, which counts as no
					// DST.
					isDaylightSavings = result.get(Calendar.DAY_OF_MONTH) >= DST_START_DAYS[(result.get(Calendar.YEAR) - 2006) % 11];
				} catch (Exception e) {
					isDaylightSavings = false;
				}
				break;
			case Calendar.APRIL:
			case Calendar.MAY:
			case Calendar.JUNE:
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
				isDaylightSavings = true;
				break;
			case Calendar.OCTOBER:
				try {
					// DST lasts until the day before the end date; e.g. in 2006 it ends on 29
					// October, so 28 October is still DST.
					isDaylightSavings = result.get(Calendar.DAY_OF_MONTH) < DST_END_DAYS[(result.get(Calendar.YEAR) - 2006) % 11];
				} catch (Exception e) {
					isDaylightSavings = false;
				}
				break;
			default:
				isDaylightSavings = false;
		}

		if (isDaylightSavings) {
			// add the daylight saving hour
			result.setTime(new Date(d.getTime() + 1000L * 60 * 60));
		}

		return result;
	}


	/**
	 * Simple bubblesort
	 * @param v Vector to sort
	 * @param c Comparator that compares two objects in vector v
	 */
	public static void sortVector( Vector v, ItemComparator c )
	{
		int count = v.size();
		Object o;

		for( int i=0; i < count-1; i++ )
			for( int n=0; n < count-1-i; n++ )
			{
				// compare returning true means element n+1 must come first; equal elements are not
				// swapped, so the sort keeps their order.
				if( c.compare( v.elementAt(n+1), v.elementAt(n) ) )
				{
					o=v.elementAt( n );
					v.setElementAt( v.elementAt(n+1), n );
					v.setElementAt( o, n+1 );
				}
			}
	}
	
	/**
	 * Utility function to URL encode the characters in a string.
	 * Reserved and unsafe characters, control characters and bytes outside ASCII
	 * of the platform's default encoding are written as % encoded pairs.
	 * 
	 * @param s A String
	 * @return s encoded according to the URL encoding rules
	 */
	public static String urlEncode(String s)
	{
		// The default platform encoding decides the bytes, so non-ASCII text can encode
		// differently on each device.
		byte[] chars = s.getBytes();
		int len = chars.length;
		StringBuffer buf = new StringBuffer(len);
		for(int i = 0; i<len; i++) {
			switch(chars[i]) {
				case 36: buf.append("%24"); break;  // $
				case 38: buf.append("%26"); break;  // &
				case 43: buf.append("%2B"); break;  // +
				case 44: buf.append("%2C"); break;  // ,
				case 47: buf.append("%2F"); break;  // /
				case 58: buf.append("%3A"); break;  // :
				case 59: buf.append("%3B"); break;  // ;
				case 61: buf.append("%3D"); break;  // =
				case 63: buf.append("%3F"); break;  // ?
				case 64: buf.append("%40"); break;  // @
				case 32: buf.append("%20"); break;  // space
				case 34: buf.append("%22"); break;  // "
				case 60: buf.append("%3C"); break;  // <
				case 62: buf.append("%3E"); break;  // >
				case 35: buf.append("%23"); break;  // #
				case 37: buf.append("%25"); break;  // %
				case 123: buf.append("%7B"); break; // {
				case 125: buf.append("%7D"); break; // }
				case 124: buf.append("%7C"); break; // |
				case 92: buf.append("%5C"); break;  // \
				case 94: buf.append("%5E"); break;  // ^
				case 126: buf.append("%7E"); break; // ~
				case 91: buf.append("%5B"); break;  // [
				case 93: buf.append("%5D"); break;  // ]
				case 96: buf.append("%60"); break;  // `
				default:
					// If this is a control character or a byte above ASCII, encode it as well
					if(chars[i]<32) {
						buf.append('%');
						// Masking gives 0 to 31 here, padded to two hex digits, e.g. 9 becomes
						// %09.
						int value = chars[i] & 0xFF;
						if (value < 16)
							buf.append('0');
						buf.append(Integer.toHexString(value));
					} else if (chars[i] > 127) {
						buf.append('%');
						// Java bytes are signed, so this branch never runs: bytes 128 to 255 are
						// negative and go to the branch above.
						buf.append(Integer.toHexString((int) chars[i]));
					} else {
						buf.append((char) chars[i]);
					}
				break;
			}
		}

		String r = buf.toString();
		buf = null;
		chars = null;
		return r;
	}
	
	public static String getDayName(int dayOfWeek)
	{
		String[] dayNames = new String[]{
				ServiceRegistry.getInstance().getPersistence().getString(42),
				ServiceRegistry.getInstance().getPersistence().getString(36),
				ServiceRegistry.getInstance().getPersistence().getString(37),
				ServiceRegistry.getInstance().getPersistence().getString(38),
				ServiceRegistry.getInstance().getPersistence().getString(39),
				ServiceRegistry.getInstance().getPersistence().getString(40),
				ServiceRegistry.getInstance().getPersistence().getString(41)
				};
		// dayOfWeek follows Calendar, Sunday = 1 to Saturday = 7; string 42 is used for Sunday.
		return dayNames[dayOfWeek - 1];
	}

	public static String getMonthName(int month)
	{
		String[] monthNames = new String[]{
				ServiceRegistry.getInstance().getPersistence().getString(43),
				ServiceRegistry.getInstance().getPersistence().getString(44),
				ServiceRegistry.getInstance().getPersistence().getString(45),
				ServiceRegistry.getInstance().getPersistence().getString(46),
				ServiceRegistry.getInstance().getPersistence().getString(47),
				ServiceRegistry.getInstance().getPersistence().getString(48),
				ServiceRegistry.getInstance().getPersistence().getString(49),
				ServiceRegistry.getInstance().getPersistence().getString(50),
				ServiceRegistry.getInstance().getPersistence().getString(51),
				ServiceRegistry.getInstance().getPersistence().getString(52),
				ServiceRegistry.getInstance().getPersistence().getString(53),
				ServiceRegistry.getInstance().getPersistence().getString(54)
				};
		// month is zero-based like Calendar.MONTH, so January reads string 43.
		return monthNames[month];
	}
	
	/**
	 * Method to compare two arrays of bytes to each other. Returns true if both
	 * byte arrays have exactly the same values in each of their places, false
	 * otherwise.
	 * If any of the arrays is null the result is false.
	 */
	public static boolean bytesEqual(byte[] a, byte[] b)
	{
		if (a == null || b == null)
			return false;
		
		if (a.length != b.length)
			return false;
		
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Method to compare two arrays of ints to each other. Returns true if both
	 * int arrays have exactly the same values in each of their places, false
	 * otherwise.
	 * If any of the arrays is null the result is false.
	 */
	public static boolean intsEqual(int[] a, int[] b)
	{
		if (a == null || b == null)
			return false;
		
		if (a.length != b.length)
			return false;
		
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] != b[i])
				return false;
		}
		return true;
	}
	
	/**
	 * Method to compare two arrays of integers to each other. Returns true if both
	 * Integer arrays have equal values in each of their places, false
	 * otherwise.
	 * If any of the arrays is null the result is false.
	 */
	public static boolean integersEqual(Integer[] a, Integer[] b)
	{
		if (a == null || b == null)
			return false;
		
		if (a.length != b.length)
			return false;
		
		for (int i = 0; i < a.length; i++)
		{
			// Note: a[i] == b[i] doesn't work!
			if (!a[i].equals(b[i]))
				return false;
		}
		return true;
	}
	
	/**
	 * Method to copy a vector
	 * @param toCopy Vector to copy.
	 * @return A new vector that contains the same objects as the old
	 * vector.  
	 */
	public static Vector copyVector(Vector toCopy)
	{
		// Only the references are copied, so both vectors share the same element objects.
		Vector newVector = new Vector(toCopy.size());
		Enumeration enumVector = toCopy.elements();
		while (enumVector.hasMoreElements())
		{
			newVector.addElement(enumVector.nextElement());
		}
		return newVector;
	}
	
	/**
	 * Method to copy a vector of channels.
	 * @param toCopy Vector to copy.
	 * @return A new vector that contains copies of the channels in the old
	 * vector.  
	 */
	public static Vector copyChannelVector(Vector toCopy)
	{
		Vector newVector = new Vector(toCopy.size());
		Enumeration enumVector = toCopy.elements();
		while (enumVector.hasMoreElements())
		{
			Channel channel = (Channel) enumVector.nextElement();
			
			newVector.addElement(new Channel(channel));
		}
		return newVector;
	}
	
	/**
	 * Method to compare two vectors. True if the elements in both vectors are
	 * the same objects in the order they are. False if any vector is null.
	 */
	public static boolean sameElements(Vector v1, Vector v2)
	{
		if (v1 == null || v2 == null)
			return false;
		if (v1.size() != v2.size()) 
			return false;
		for (int i = 0; i < v1.size(); i++)
		{
			if (v1.elementAt(i) != v2.elementAt(i))
			{
			 	return false;
			}
		}
		return true;
	}
	
	/**
	 * Method to compare two vectors. True if the elements in both vectors are
	 * equal in the order they are. False if any vector is null.
	 */
	public static boolean vectorsEqual(Vector v1, Vector v2)
	{
		if (v1 == null || v2 == null)
			return false;
		if (v1.size() != v2.size()) 
			return false;
		for (int i = 0; i < v1.size(); i++)
		{
			// A null element in v1 throws NullPointerException.
			if (!v1.elementAt(i).equals(v2.elementAt(i)))
			{
			 	return false;
			}
		}
		return true;
	}
}
