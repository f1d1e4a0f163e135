package unnamed;

/**
 * What the MIDlet's descriptor sets: the server's base URI, a User-Agent that replaces the
 * phone's, the menu index and the channel switch timer.
 */
public class ClientSettings {
	/**
	 * Null until setForcedUserAgent is called, which means the phone's own User-Agent is sent.
	 */
	private String userAgent = null;
	/**
	 * Empty until setBaseUri is called.
	 */
	private String baseUrl = "";
	private int menuIndex = 0;
	private long switchTimer = 0;

	public void setForcedUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * The User-Agent sent with each request, or null to send the phone's.
	 */
	public String getUserAgent() {
		return userAgent;
	}

	public void setBaseUri(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setMenuIndex(int menuIndex) {
		this.menuIndex = menuIndex;
	}

	public void setSwitchTimer(long switchTimer) {
		this.switchTimer = switchTimer;
	}
}
