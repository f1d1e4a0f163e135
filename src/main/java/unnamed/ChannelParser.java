package unnamed;

import java.io.IOException;
import java.util.Vector;

public class ChannelParser extends DocumentParser {

	public void parseElement(final XmlParser parser) throws ParserException {
		try {
			int tag = parser.getEventType();

			final ItemStore store = Application.getInstance().getConfig().getItemStore();

			Vector buffer = new Vector();

			do {
				String name = parser.getName();

				switch (tag) {
					// Event type 2 marks a start tag, 3 an end tag and 1 the end of the document.
					case 2: { // start tag
						if (name.equals("content")) {
							String key = parser.getAttributeValue(null, "key");

							int id = Integer.parseInt(key);

							final Channel channel;

							// start from the stored channel when one with this key already exists
							if (store.contains(id)) {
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

							// Channels identical to the stored ones are not buffered, so unchanged
							// entries are not written again.
							if (! channel.equals(store.get(channel.getKey()))) {
								buffer.addElement(channel);
							}
						} else if (name.equals("rtsp")) {
							String value = parser.getAttributeValue(null, "uri");

							if (value != null) {
								Application.getInstance().getConfig().getSession().setUri(value);
							}
						} else if (name.equals("ECDSTV")) {
							String version = parser.getAttributeValue(null, "version");

							if ((version != null) && version.equals("1.0")) {
							}
						} else if (name.equals("error") || name.equals("response")) {
							// The error flag is set before throwing so the session state records
							// it even though parsing stops here.
							Application.getInstance().getConfig().getSession().getState().errorFound = true;

							throw new ParserException("Found error tag") {
								private String resource = "res://error_switch_channel.xml";

								public void showErrorPage() {
									Application.getInstance().getSettings().open(this.resource);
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
							// Buffered channels reach the store only when a menu closes; channels
							// read after the last closing menu are discarded.
							store.addAll(buffer);

							buffer = new Vector();
						}

						break;
					}
				}

				tag = parser.next();

			} while (tag != 1); // end of document
		} catch (XmlException e) {
			// XML and I/O errors end parsing quietly, keeping whatever was already stored.
			;
		} catch (IOException e) {
			;
		}
	}
}
