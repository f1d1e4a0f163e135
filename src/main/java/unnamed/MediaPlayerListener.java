/*
 * Reacts to player events. Buffering start and stop each play a sound through the service
 * registry, and end of media opens the stream config's support URL with a streamFailure query
 * appended. Other events are ignored, and any exception is swallowed.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MediaPlayerListener implements PlayerListener 
{
	public MediaPlayerListener ()
	{
	}
	
	public void playerUpdate(Player player, String event, Object eventData)
	{
		try
		{
			// Event names are compared with equals against the PlayerListener constants.
			if (event.equals(PlayerListener.BUFFERING_STARTED))
			{
				ServiceRegistry.getInstance().getSound().play(4);
			}
			else if (event.equals(PlayerListener.BUFFERING_STOPPED))
			{
				ServiceRegistry.getInstance().getSound().play(5);
			}	
			else if (event.equals(PlayerListener.END_OF_MEDIA))
			{
				String supportUrl = ServiceRegistry.getInstance().getConfig().getStreamConfig().getSupportUrl();
				supportUrl += "?event=streamFailure";				
				ServiceRegistry.getInstance().getLoader().openUrl(supportUrl);
			}
		}
		catch (Exception e)
		{
			// Do nothing
		}
	}
}
