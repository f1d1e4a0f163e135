package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The cache manager: what the client keeps between runs in its record store. It holds the
 * language, the startup channel, the three slide slots (value and label image URLs, each with the
 * version colour it was fetched for; -1 means empty), the favourite numbers 0 to 9 bound to
 * channel ids, and the channel ratings. Every change is written back to the store at once and
 * told to the listeners.
 */
public class NumberSlots extends Event implements EventListener {

	public static final int STARTUP_CHANNEL = 1;

	private final Persistable storage;
	private String language = null;
	private Hashtable startup = new Hashtable();
	private String[] values = {"", "", ""};
	private int[] valueColors = {-1, -1, -1};
	private String[] labels = {"", "", ""};
	private int[] labelColors = {-1, -1, -1};
	/** Channel id for each favourite number 0 to 9, -1 when free. */
	private int[] numbers = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	private Hashtable ratings = new Hashtable();

	/**
	 * Reads what the storage holds; an empty or unreadable store leaves the defaults.
	 */
	public NumberSlots(Persistable storage) {
		this.storage = storage;
		byte[] data = storage.read();
		if (data != null) {
			try {
				read(new DataInputStream(new ByteArrayInputStream(data)));
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Fields are read in exactly the order write() writes them, so a change to one needs the same
	 * change to the other. A short store stops with an IOException, which leaves the fields read
	 * so far set and the rest at their defaults.
	 */
	private void read(DataInputStream in) throws IOException {
		String lang = in.readUTF();
		// writeUTF cannot take null, so "no language yet" is kept as an empty string.
		this.language = lang.length() > 0 ? lang : null;
		// A count followed by that many key and value pairs, as writeTable writes them.
		for (int n = in.readInt(); n > 0; n--) {
			int key = in.readInt();
			startup.put(new Integer(key), new Integer(in.readInt()));
		}
		for (int i = 0; i < 3; i++) {
			values[i] = in.readUTF();
			valueColors[i] = in.readInt();
			labels[i] = in.readUTF();
			labelColors[i] = in.readInt();
		}
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = in.readInt();
		}
		for (int n = in.readInt(); n > 0; n--) {
			int id = in.readInt();
			ratings.put(new Integer(id), new Integer(in.readInt()));
		}
	}

	/**
	 * The whole state is written each time, not just the changed field. Calls are serialised so
	 * two writers do not interleave their store writes.
	 */
	private synchronized void write() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(language == null ? "" : language);
			writeTable(out, startup);
			for (int i = 0; i < 3; i++) {
				out.writeUTF(values[i]);
				out.writeInt(valueColors[i]);
				out.writeUTF(labels[i]);
				out.writeInt(labelColors[i]);
			}
			for (int i = 0; i < numbers.length; i++) {
				out.writeInt(numbers[i]);
			}
			writeTable(out, ratings);
		} catch (IOException e) {
		}
		storage.write(bytes.toByteArray());
	}

	/**
	 * Keys and values must be Integers, or the casts throw.
	 */
	private static void writeTable(DataOutputStream out, Hashtable table) throws IOException {
		out.writeInt(table.size());
		for (Enumeration e = table.keys(); e.hasMoreElements();) {
			Integer key = (Integer) e.nextElement();
			out.writeInt(key.intValue());
			out.writeInt(((Integer) table.get(key)).intValue());
		}
	}

	/**
	 * The kept language; the first time, the phone's locale (e.g. "sv" of "sv-SE"), or "en".
	 */
	public String getLanguage() {
		if (language == null) {
			String locale = System.getProperty("microedition.locale");
			// "sv-SE" gives "sv", and no locale gives "en". The choice is written at once, so
			// later runs keep it even if the locale changes.
			language = (locale != null && locale.length() >= 2) ? locale.substring(0, 2).toLowerCase() : "en";
			write();
		}
		return language;
	}

	/**
	 * A kept number by its key, -1 when none is kept.
	 */
	public int getInt(int key) {
		Integer value = (Integer) startup.get(new Integer(key));
		return value == null ? -1 : value.intValue();
	}

	/**
	 * Keeps the channel switched to as the startup channel of the next run.
	 */
	public void handle(Event event) {
		// An event without a channel keeps the previous startup channel.
		if (event instanceof ChannelEvent && ((ChannelEvent) event).getChannel() != null) {
			startup.put(new Integer(STARTUP_CHANNEL), new Integer(((ChannelEvent) event).getChannel().getId()));
			write();
		}
	}

	public String getSlotText(int slot) {
		// Slots run from 0 to 2; any other index throws.
		return values[slot];
	}

	public String getSlotImage(int slot) {
		return labels[slot];
	}

	public int getValueColor(int slot) {
		return valueColors[slot];
	}

	public int getLabelColor(int slot) {
		return labelColors[slot];
	}

	public void setValueSlot(int slot, String value, int color) {
		values[slot] = value;
		valueColors[slot] = color;
		write();
	}

	public void setLabelSlot(int slot, String label, int color) {
		labels[slot] = label;
		labelColors[slot] = color;
		write();
	}

	/**
	 * Binds the channel to a favourite number; the number's old channel, and the channel's old
	 * number, are let go.
	 */
	public void assign(int channelId, int number) {
		// Clearing the channel's old number first keeps each channel on at most one number. number
		// must be 0 to 9. assign(-1, n) frees number n.
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] == channelId) {
				numbers[i] = -1;
			}
		}
		numbers[number] = channelId;
		write();
		// Listeners are told after the store is written, so they see the kept state.
		notifyListenersAsync();
	}

	/**
	 * The channel id bound to a favourite number, -1 when none is.
	 */
	public int get(int number) {
		return numbers[number];
	}

	/**
	 * The favourite number of a channel, -1 when it has none.
	 */
	public int lookup(Channel channel) {
		// A null channel, or a channel with no number, gives -1.
		for (int i = 0; i < numbers.length; i++) {
			if (channel != null && numbers[i] == channel.getId()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A badge with the channel's favourite number, placed where ItemCell shows its number; hidden
	 * when the channel has none.
	 */
	public Widget createBadge(Channel channel) {
		Image[] images = {UiLayout.imageFav0, UiLayout.imageFav1, UiLayout.imageFav2, UiLayout.imageFav3,
			UiLayout.imageFav4, UiLayout.imageFav5, UiLayout.imageFav6, UiLayout.imageFav7, UiLayout.imageFav8,
			UiLayout.imageFav9};
		int number = lookup(channel);
		Widget badge = new Widget();
		badge.setBounds(new Rect(UiLayout.iconSizeLarge.x, UiLayout.iconSizeLarge.y, 15, 15));
		badge.setVisible(number != -1);
		badge.setIcon(number != -1 ? images[number] : null);
		return badge;
	}

	public void setRating(int channelId, int rating) {
		ratings.put(new Integer(channelId), new Integer(rating));
		write();
		notifyListenersAsync();
	}

	/**
	 * The rating given to the channel, -1 when it has none.
	 */
	public int getRank(Channel channel) {
		// The channel must not be null.
		Integer rating = (Integer) ratings.get(new Integer(channel.getId()));
		return rating == null ? -1 : rating.intValue();
	}
}
