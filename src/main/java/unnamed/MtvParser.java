package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an app_server_mtv document: the reply to the start request, and to the later requests
 * that update the setup. Each element sets what the StreamConfig setter of its name sets; all
 * are optional:
 *
 * <pre>
 * &lt;app_server_mtv&gt;
 *   &lt;channelUrl&gt;http://host/stream&lt;/channelUrl&gt;   also groupUrl, logoUrl, iconUrl, bannerUrl,
 *       posterUrl, trailerUrl, searchUrl, statusUrl, helpUrl, feedbackUrl, termsUrl, privacyUrl,
 *       supportUrl, contactUrl, epgUrl and baseUrl
 *   &lt;refreshTimer&gt;600000&lt;/refreshTimer&gt;          also periodicTimer, retryTimer, backoffTimer (ms)
 *   &lt;refreshMode&gt;3&lt;/refreshMode&gt;                 the startup channel's id, -1 for none
 *   &lt;layoutMode&gt;1&lt;/layoutMode&gt;  &lt;sortOrder&gt;0&lt;/sortOrder&gt;  &lt;lastUpdate&gt;60000&lt;/lastUpdate&gt;
 *   &lt;sessionToken&gt;abc&lt;/sessionToken&gt;
 *   &lt;time&gt;1765526400000&lt;/time&gt;                  the server's clock, ms since 1970
 *   &lt;value slot="0" color="7"&gt;http://host/slide1.png&lt;/value&gt;   the text slots; color is
 *   &lt;label slot="0" color="7"&gt;http://host/thumb1.png&lt;/label&gt;   the version of the image
 *   &lt;bundle id="1" name="Sports" description="..." price="4900" priceString="49 kr"
 *           paymentAllowed="true" subscribed="false" channels="4,5"/&gt;
 * &lt;/app_server_mtv&gt;
 * </pre>
 */
public class MtvParser extends DocumentParser {

	/**
	 * Every start tag is handled by its name until the document ends. A malformed document, a read
	 * fault, or a bad number in any element stops the whole read at that point. Nothing is thrown
	 * to the caller.
	 */
	public void parseElement(final XmlPullParser parser) throws ParserException {
		final StreamConfig config = ServiceRegistry.getInstance().getConfig().getStreamConfig();
		final TextSlots slots = ServiceRegistry.getInstance().getConfig().getTextSlots();

		try {
			// End tags and text between elements are skipped. Only start tags carry anything.
			for (int tag = parser.next(); tag != XmlPullParser.END_DOCUMENT; tag = parser.next()) {
				if (tag != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();

				if (name.equals("bundle")) {
					// A bundle is read from its attributes alone. Its end tag then passes through
					// the loop as a non-start tag.
					ServiceRegistry.getInstance().getConfig().getCatalog().saveBundle(readBundle(parser));
				} else if (name.equals("value") || name.equals("label")) {
					// A missing slot or color attribute makes parseInt throw
					// NumberFormatException, which ends the read.
					int slot = Integer.parseInt(parser.getAttributeValue(null, "slot"));
					int color = Integer.parseInt(parser.getAttributeValue(null, "color"));
					// nextText moves the parser to this element's end tag, so the loop carries on
					// after it.
					String text = parser.nextText().trim();

					if (name.equals("value")) {
						slots.setValue(slot, text, color);
					} else {
						slots.setLabel(slot, text, color);
					}
				} else if (!name.equals("app_server_mtv")) {
					setValue(config, name, parser.nextText().trim());
				}
			}
		} catch (XmlPullParserException e) {
			// What was read before the fault stays set.
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Unknown names are ignored. A numeric element with non-numeric text throws
	 * NumberFormatException to parseElement. refreshMode sets the startup channel id.
	 */
	private static void setValue(StreamConfig config, String name, String value) {
		if (name.equals("channelUrl")) config.setChannelUrl(value);
		else if (name.equals("groupUrl")) config.setGroupUrl(value);
		else if (name.equals("logoUrl")) config.setLogoUrl(value);
		else if (name.equals("iconUrl")) config.setIconUrl(value);
		else if (name.equals("bannerUrl")) config.setBannerUrl(value);
		else if (name.equals("posterUrl")) config.setPosterUrl(value);
		else if (name.equals("trailerUrl")) config.setTrailerUrl(value);
		else if (name.equals("searchUrl")) config.setSearchUrl(value);
		else if (name.equals("statusUrl")) config.setStatusUrl(value);
		else if (name.equals("helpUrl")) config.setHelpUrl(value);
		else if (name.equals("feedbackUrl")) config.setFeedbackUrl(value);
		else if (name.equals("termsUrl")) config.setTermsUrl(value);
		else if (name.equals("privacyUrl")) config.setPrivacyUrl(value);
		else if (name.equals("supportUrl")) config.setSupportUrl(value);
		else if (name.equals("contactUrl")) config.setContactUrl(value);
		else if (name.equals("epgUrl")) config.setEpgUrl(value);
		else if (name.equals("baseUrl")) config.setBaseUrl(value);
		else if (name.equals("refreshTimer")) config.setRefreshTimer(Integer.parseInt(value));
		else if (name.equals("periodicTimer")) config.setPeriodicTimer(Integer.parseInt(value));
		else if (name.equals("retryTimer")) config.setRetryTimer(Integer.parseInt(value));
		else if (name.equals("backoffTimer")) config.setBackoffTimer(Integer.parseInt(value));
		else if (name.equals("refreshMode")) config.setStartupChannelId(Integer.parseInt(value));
		else if (name.equals("layoutMode")) config.setLayoutMode(Integer.parseInt(value));
		else if (name.equals("sortOrder")) config.setSortOrder(Integer.parseInt(value));
		else if (name.equals("lastUpdate")) config.setLastUpdate(Long.parseLong(value));
		else if (name.equals("sessionToken")) config.setSessionToken(value);
		else if (name.equals("time")) config.updateTimeOffset(value);
	}

	/**
	 * id is required, and a missing or non-numeric id throws. Other attributes left out keep the
	 * Bundle's own values. paymentAllowed and subscribed are false unless exactly "true".
	 */
	private static Bundle readBundle(XmlPullParser parser) {
		Bundle bundle = new Bundle(Integer.parseInt(parser.getAttributeValue(null, "id")));
		String value;
		if ((value = parser.getAttributeValue(null, "name")) != null) bundle.setName(value);
		if ((value = parser.getAttributeValue(null, "description")) != null) bundle.setDescription(value);
		if ((value = parser.getAttributeValue(null, "extraInfo")) != null) bundle.setExtraInfo(value);
		if ((value = parser.getAttributeValue(null, "price")) != null) bundle.setPrice(Integer.parseInt(value));
		if ((value = parser.getAttributeValue(null, "priceString")) != null) bundle.setPriceString(value);
		if ((value = parser.getAttributeValue(null, "categoryId")) != null) bundle.setCategoryId(Integer.parseInt(value));
		bundle.setPaymentAllowed("true".equals(parser.getAttributeValue(null, "paymentAllowed")));
		bundle.setSubscribed("true".equals(parser.getAttributeValue(null, "subscribed")));
		Vector channels = new Vector();
		// The list is split on commas and each piece is trimmed: "4, 5," gives 4 and 5, and an
		// empty value gives no channels. An empty piece between commas, as in "4,,5", throws
		// NumberFormatException.
		if ((value = parser.getAttributeValue(null, "channels")) != null) {
			int start = 0;
			while (start < value.length()) {
				int end = value.indexOf(',', start);
				if (end == -1) end = value.length();
				channels.addElement(new Integer(Integer.parseInt(value.substring(start, end).trim())));
				start = end + 1;
			}
		}
		bundle.setChannels(channels);
		return bundle;
	}
}
