package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The sound service. setState follows the MIDlet and its canvas: paused, started, shown, hidden.
 * play sounds a cue through the phone's alert sounds, and only while the client is started or
 * shown: 4 when the stream starts buffering, 5 when it stops.
 */
public class SoundService implements EventCodes {

	private int state = STATE_PAUSED;

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns whether the cue was sounded.
	 */
	public boolean play(int sound) {
		// While paused or hidden nothing sounds and false is returned.
		if (this.state != STATE_STARTED && this.state != STATE_SHOWN) {
			return false;
		}
		// Any cue other than 4 or 5 has no alert type and returns false.
		AlertType type = sound == 4 ? AlertType.INFO : sound == 5 ? AlertType.CONFIRMATION : null;
		return type != null && type.playSound(Display.getDisplay(RichMediaMIDlet.getInstance()));
	}
}
