package unnamed;

import java.util.Vector;

/**
 * The viewing session the server runs for the client. The stream's address arrives in an ECDSTV
 * reply (its rtsp element); a new address is handed to the player, which starts on it at the next
 * channel event. errorFound is set when a reply reported an error.
 */
public class Session {
	public boolean errorFound = false;
	private String uri = null;
	private Vector stack = new Vector();

	/**
	 * uri must not be null. The same address again leaves the player alone.
	 */
	public void setUri(String uri) {
		if (!uri.equals(this.uri)) {
			this.uri = uri;
			// The stream config gets the new address first, so the player finds it when it next
			// starts.
			ServiceRegistry.getInstance().getConfig().getStreamConfig().setTrailerUrl(uri);
			TvPlayer player = ServiceRegistry.getInstance().getPlayer();
			if (player != null)
				player.markPending();
		}
	}

	/**
	 * The dialog pages opened in this session.
	 */
	public Vector getStack() {
		return stack;
	}
}
