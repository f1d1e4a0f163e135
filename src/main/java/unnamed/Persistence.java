package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of the user interface, by id, in the language the cache manager holds. They ship with
 * the client as /text/LANGUAGE.txt, one "id=text" line each, so they show before and without any
 * server reply; a language without a file falls back to English.
 */
public class Persistence {

	private Hashtable texts = new Hashtable();

	public Persistence(NumberSlots cacheManager) {
		// The first call may fix the language from the phone's locale and write it to the store.
		InputStream in = getClass().getResourceAsStream("/text/" + cacheManager.getLanguage() + ".txt");
		if (in == null) {
			in = getClass().getResourceAsStream("/text/en.txt");
		}
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				// End of stream also ends a line, so a last line without a newline is kept.
				if (c == '\n' || c == -1) {
					String text = line.toString();
					int split = text.indexOf('=');
					// Lines without '=' or starting with it are skipped. The id must be a number.
					// The text after the first '=' is kept untrimmed, so "12=a=b" gives "a=b".
					if (split > 0) {
						texts.put(new Integer(Integer.parseInt(text.substring(0, split).trim())), text.substring(split + 1));
					}
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			} while (c != -1);
			reader.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The text with this id, or "" when there is none.
	 */
	public String getString(int id) {
		String text = (String) texts.get(new Integer(id));
		return text == null ? "" : text;
	}
}
