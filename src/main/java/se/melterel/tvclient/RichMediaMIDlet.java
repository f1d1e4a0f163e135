/*
 * A MIDlet whose constructor reads application properties into the shared settings held by
 * ServiceRegistry and installs a sound service. The first startApp builds the controller and its
 * canvas view, makes the view current, and asks the controller to load a startup URI. Later
 * startApp calls after a pauseApp only re-show and resume the active screen. Pause and start also
 * switch the sound service's state, and a static instance gives global access.
 */
package se.melterel.tvclient;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.DisplayManager;
import unnamed.GameView;
import unnamed.MainController;
import unnamed.ServiceRegistry;
import unnamed.SoundService;

public class RichMediaMIDlet extends MIDlet {

	public static String clientVersion = "3.1.28.1.0";
	public MainController controller = null;
	public GameView view = null;
	/**
	 * Set only by pauseApp and cleared by startApp, so it tells a resume apart from the first
	 * start.
	 */
	private boolean paused = false;

	/**
	 * Assigned in the constructor, so getInstance returns null until the platform has created the
	 * MIDlet.
	 */
	private static RichMediaMIDlet instance = null;

	public RichMediaMIDlet() {

		RichMediaMIDlet.instance = this;

		String loggingStrategy = this.getAppProperty("Logging-Strategy");
		String loggingOrigins = this.getAppProperty("Logging-Origins");
		if (loggingOrigins != null && !loggingOrigins.equals("")) {
			if (loggingStrategy != null && !loggingStrategy.equals("")) {
			}
		}

		String forcedUserAgent = this.getAppProperty("Force-User-Agent");
		if (forcedUserAgent != null && !forcedUserAgent.equals("")) {
			ServiceRegistry.getInstance().getConfig().getSettings().setForcedUserAgent(forcedUserAgent);
		}

		String ninMenu = this.getAppProperty("Nin-Menu");
		if (ninMenu != null && !ninMenu.equals("")) {
			// A non-numeric Nin-Menu value makes parseInt throw NumberFormatException out of the
			// constructor.
			int menuIndex = Integer.parseInt(ninMenu);
			ServiceRegistry.getInstance().getConfig().getSettings().setMenuIndex(menuIndex);
		}

		String switchTimer = this.getAppProperty("Switch-Timer");
		if (switchTimer != null && !switchTimer.equals("")) {
			// the value is only validated; the timer is always set to the maximum
			Integer.parseInt(switchTimer);
			ServiceRegistry.getInstance().getConfig().getSettings().setSwitchTimer(Long.MAX_VALUE);
		} else {
			ServiceRegistry.getInstance().getConfig().getSettings().setSwitchTimer(Long.MAX_VALUE);
		}

		ServiceRegistry.getInstance().setSound(new SoundService());
		

	}

	public void destroyApp(boolean arg0) throws MIDletStateChangeException {
	}

	public void pauseApp() {
		this.paused = true;

		// Sound errors are swallowed so that the pause and start transitions always complete.
		try {
			ServiceRegistry.getInstance().getSound().setState(SoundService.STATE_PAUSED);
		} catch (Exception e) {
		}
	}

	public void startApp() throws MIDletStateChangeException {
		try {
			ServiceRegistry.getInstance().getSound().setState(SoundService.STATE_STARTED);
		} catch (Exception e) {
		}

		// Only the first start builds the controller and view, so resuming keeps the existing
		// screen state.
		if (this.paused) {
			this.paused = false;
			if (this.view != null) {
				this.view.showPage(this.controller.getActiveScreen());
			}
			// The controller is not null-checked here, so resume relies on the first start having
			// built it.
			this.controller.getActiveScreen().onResume();
		} else {
			Display display = Display.getDisplay(this);
			this.controller = new MainController(this);
			this.view = new GameView(this.controller);
			this.view.startLoop();
			display.setCurrent(this.view);
			DisplayManager.setDisplay(display);

			// Missing properties become empty strings; with base "b" and no URI-Init the init URI
			// is "b/init", and with neither it is "/init".
			String initUri = this.getAppProperty("URI-Init") == null ? "": this.getAppProperty("URI-Init");
			String baseUri = this.getAppProperty("URI-Base") == null ? "": this.getAppProperty("URI-Base");
			if (!baseUri.equals("")) {
				ServiceRegistry.getInstance().getConfig().getSettings().setBaseUri(baseUri);
			}
			if (initUri.equals("")) {
				initUri = baseUri + "/init";
			}

			if (this.getAppProperty("Client-Version") != null) {
				clientVersion = this.getAppProperty("Client-Version");
			}
			this.controller.loadStartup(initUri);
		}
	}

	public void exitApp() {
		try {
			// The exception is ignored so that notifyDestroyed is always reached.
			this.destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
		this.notifyDestroyed();
	}

	public GameCanvas getGameCanvas() {
		return view;
	}

	public static RichMediaMIDlet getInstance() {
		return instance;
	}

}
