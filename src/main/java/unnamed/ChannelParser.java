/*
 * Reads a channel-list XML response from the parser's current event to the end of the document,
 * updating shared configuration. Each content start tag yields a Channel: a copy of the item
 * store's entry for its numeric key, or a new one. Any attributes present are laid over it, and
 * changed channels wait in a local buffer until a closing menu tag adds them to the store. An rtsp
 * tag sets the session URI. An error or response tag flags the session and aborts with an
 * exception whose showErrorPage fetches an error resource.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelParser extends DocumentParser {

	public void parseElement(final XmlPullParser parser) throws ParserException {
		try {
			// The current event is handled before next is called, so the parser may already sit on
			// a start tag when this is entered.
			int tag = parser.getEventType();

			final ItemStore store = ServiceRegistry.getInstance().getConfig().getItemStore();

			Vector buffer = new Vector();

			do {
				String name = parser.getName();

				switch (tag) {
					case 2: { // start tag
						if (name.equals("content")) {
							String key = parser.getAttributeValue(null, "key");

							// A missing or non-numeric key makes parseInt throw
							// NumberFormatException, which neither catch below handles, so it
							// leaves this method.
							int id = Integer.parseInt(key);

							final Channel channel;

							// start from the stored channel when one with this key already exists
							if (store.containsKey(id)) {
								channel = new Channel(store.get(id));
							} else {
								channel = new Channel(id);
							}

							key = parser.getAttributeValue(null, "name");

							if (key != null) {
								channel.setName(key);
							}

							String value = parser.getAttributeValue(null, "icon");

							if (value != null) {
								channel.setIcon(value);
							}

							value = parser.getAttributeValue(null, "information");

							if (value != null) {
								channel.setInformation(value);
							}

							value = parser.getAttributeValue(null, "informationUri");

							if (value != null) {
								channel.setInformationUri(value);
							}

							value = parser.getAttributeValue(null, "category");

							if (value != null) {
								channel.setCategory(value);
							}

							// flags are "true" or "false"; a missing flag keeps the stored value
							if ((value = parser.getAttributeValue(null, "subscribed")) != null)
								channel.setSubscribed(value.equals("true"));
							if ((value = parser.getAttributeValue(null, "purchasable")) != null)
								channel.setPurchasable(value.equals("true"));
							// Only the exact lowercase string counts, so locked="TRUE" sets false.
							if ((value = parser.getAttributeValue(null, "locked")) != null)
								channel.setLocked(value.equals("true"));
							if ((value = parser.getAttributeValue(null, "restricted")) != null)
								channel.setRestricted(value.equals("true"));

							// Channels equal to the stored entry are not buffered, so unchanged
							// content tags cause no store write.
							if (! channel.equals(store.get(channel.getId()))) {
								buffer.addElement(channel);
							}
						} else if (name.equals("rtsp")) {
							String value = parser.getAttributeValue(null, "uri");

							if (value != null) {
								ServiceRegistry.getInstance().getConfig().getSession().setUri(value);
							}
						} else if (name.equals("ECDSTV")) {
							String version = parser.getAttributeValue(null, "version");

							if ((version != null) && version.equals("1.0")) {
							}
						} else if (name.equals("error") || name.equals("response")) {
							ServiceRegistry.getInstance().getConfig().getSession().errorFound = true;

							// The session flag is set before throwing so it survives the aborted
							// parse; this exception is not caught here and reaches the caller.
							throw new ParserException("Found error tag") {
								private String resource = "res://error_switch_channel.xml";

								public void showErrorPage() {
									ServiceRegistry.getInstance().getLoader().fetchAsync(this.resource);
								}
							};
						} else if (name.equals("clientInformation")) {
							;
						} else if (name.equals("startContent")) {
							;
						} else if (name.equals("menu")) {
							;
						} else if (name.equals("command")) {
							;
						} else if (name.equals("keyNum")) {
							;
						}

						break;
					}

					case 3: { // end tag
						if (name.equals("menu")) {
							// Content parsed after the last closing menu tag stays in the buffer
							// and is not stored.
							store.addAll(buffer);

							buffer = new Vector();
						}

						break;
					}
				}

				tag = parser.next();

			} while (tag != 1); // end of document
		} catch (XmlPullParserException e) {
			;
		} catch (IOException e) {
			;
		}
	}
}
