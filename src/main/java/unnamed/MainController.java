/*
 * Drives the application's screens: it shows a loading panel, then on a background thread opens
 * the startup URL, builds a container with a header, a soft-key bar and five tab panels, and
 * starts the player and the refresh task. Tabs switch through selectTab. A set of listeners rewire
 * the two soft keys for each next step. A dialog from the DataView records the tab it covers in
 * pendingScreen until goBack returns to it. leftPrompt, rightPrompt and hintBar exist only after
 * buildMainScreen, so the soft-key setters and selectTab need it to have run.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import se.melterel.tvclient.RichMediaMIDlet;

public class MainController {
	public Panel firstTab = null;
	public Panel secondTab = null;
	public Panel thirdTab = null;
	public Panel fourthTab = null;
	public Panel fifthTab = null;
	/**
	 * Calendar controller created at the end of the constructor; its view becomes fifthTab.
	 */
	private CalendarController state = null;
	/**
	 * The tab covered by the current dialog, restored by goBack and then cleared; null while no
	 * dialog is open.
	 */
	private Panel pendingScreen = null;
	/**
	 * Position in tabs of the tab to return to from the menu screen; selectListener sets it to -1
	 * after using it.
	 */
	private int tabIndex = 0;
	public Panel activeScreen = null;
	public Panel container = null;
	/**
	 * While true, selectTab drops every request and leftKeyListener does nothing; item selections
	 * and screen updates set it back to false.
	 */
	private boolean closing = false;
	private DelayedAction leftPrompt;
	private DelayedAction rightPrompt;
	/**
	 * Set by the player callbacks; while false, secondTab cannot be selected and the right key is
	 * disabled whenever it carries rightKeyListener.
	 */
	private boolean footerVisible = false;
	/**
	 * Holds the five tabs in the order first, second, fourth, third, fifth, so positions 2 and 3
	 * do not follow the field names.
	 */
	public Vector tabs = new Vector();
	public Widget activeTab = null;
	public Widget softKeyBar = null;
	public LabelWidget hintBar = null;
	public ListHandler tabListener = null;
	public ListHandler rightKeyListener = null;
	public ListHandler leftKeyListener = null;
	public ListHandler closeListener = null;
	public ListHandler selectListener = null;
	/**
	 * Set when a dialog arrives before the container exists; buildMainScreen then shows that
	 * dialog instead of firstTab and gives the soft keys no text or listeners.
	 */
	public boolean inDialogMode = false;
	public RichMediaMIDlet midlet = null;
	public LoadingScreen loader = new LoadingScreen();
	public PagerScreen view = null;
	public Panel dialogScreen;
	/**
	 * Static, so once tryExit clears it, every later exit request skips the terms page.
	 */
	public static boolean allowExit = true;

	public MainController(final RichMediaMIDlet midlet) {
		this.midlet = midlet;
		UiLayout.loadSplashImage();
		// The loading panel is shown at once, before any listener or the main screen exists.
		setActiveScreen(loader.createPanel());
		
		// Right key on the first tab: shows secondTab and turns the right key into a return key
		// backed by tabListener. The keys change even if selectTab refuses secondTab because
		// footerVisible is false.
		rightKeyListener = new ListHandler() {
			
			private final MainController owner = MainController.this;

			public void onItemSelected(Widget source) {
				owner.selectTab(owner.secondTab);
				owner.setRightSoftKey(ServiceRegistry.getInstance()
						.getPersistence().getString(9),
						owner.tabListener);
				owner.setLeftSoftKey(ServiceRegistry.getInstance()
						.getPersistence().getString(7),
						owner.leftKeyListener);
			}
		};
		// Return key: shows firstTab and gives the right key string 8 with rightKeyListener again,
		// which makes its enabled state follow footerVisible.
		tabListener = new ListHandler() {
			private final MainController owner = MainController.this;

			public void onItemSelected(Widget source) {
				owner.selectTab(owner.firstTab);
				owner
						.setRightSoftKey(ServiceRegistry
								.getInstance().getPersistence()
								.getString(8),
								owner.rightKeyListener);
				owner.setLeftSoftKey(ServiceRegistry.getInstance()
						.getPersistence().getString(7),
						owner.leftKeyListener);
			}
		};
		closeListener = new ListHandler() {
			private final MainController owner = MainController.this;

			public void onItemSelected(Widget source) {
				owner.goBack();
			}
		};
		// Left key on the menu screen: goes back to the tab at position tabIndex, or to firstTab
		// if tabIndex is negative. It then restores that tab's keys and sets tabIndex to -1 so the
		// index is not reused.
		selectListener = new ListHandler() {
			private final MainController owner = MainController.this;

			public void onItemSelected(Widget source) {
				if (owner.tabIndex < 0) {
					owner.selectTab(owner.firstTab);
					owner.tabIndex = owner.tabs.indexOf(owner.firstTab);
				} else {
					owner.selectTab((Panel) owner.tabs
							.elementAt(owner.tabIndex));
				}
				// Only firstTab gets string 8 with rightKeyListener; every other position,
				// including the else branch, gets string 9 with tabListener.
				if (owner.tabIndex == owner.tabs
						.indexOf(owner.firstTab)) {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(8),
									owner.rightKeyListener);
				} else if (owner.tabIndex == owner.tabs
						.indexOf(owner.secondTab)) {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(9),
									owner.tabListener);
				} else if (owner.tabIndex == owner.tabs
						.indexOf(owner.thirdTab)) {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(9),
									owner.tabListener);
				} else if (owner.tabIndex == owner.tabs
						.indexOf(owner.fourthTab)) {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(9),
									owner.tabListener);
				} else if (owner.tabIndex == owner.tabs
						.indexOf(owner.fifthTab)) {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(9),
									owner.tabListener);
				} else {
					owner
							.setRightSoftKey(ServiceRegistry
									.getInstance().getPersistence()
									.getString(9),
									owner.tabListener);
				}
				owner.setLeftSoftKey(ServiceRegistry.getInstance()
						.getPersistence().getString(7),
						owner.leftKeyListener);
				owner.tabIndex = -1;
			}
		};
		// Left key on a tab: builds a menu screen for the active tab's position in tabs and shows
		// it in the tab's place. The left key then selects through selectListener. owner and
		// owner2 refer to the same controller.
		leftKeyListener = new ListHandler() {
			private final MainController owner = MainController.this;
			private final MainController owner2 = MainController.this;

			public void onItemSelected(final Widget source) {
				if (!owner2.closing) {
					// Read before selectTab replaces activeTab, because both the menu builder and
					// selectListener depend on this position.
					owner2.tabIndex = owner2.tabs.indexOf(owner2.activeTab);
					MainMenuBuilder factory = new MainMenuBuilder();
					owner2.dialogScreen = factory.buildScreen(
							owner2.tabIndex, owner);
					owner2.selectTab(owner2.dialogScreen);
					owner2.container.invalidate();
					owner2.setRightSoftKey(ServiceRegistry.getInstance()
							.getPersistence().getString(9),
							owner2.tabListener);
					owner2.setLeftSoftKey(ServiceRegistry.getInstance()
							.getPersistence().getString(58),
							owner2.selectListener);
				}
			}
		};
		state = new CalendarController();
	}

	public Panel getActiveScreen() {
		return activeScreen;
	}

	/**
	 * Runs the whole startup on a new thread so the loading panel keeps drawing. Every exception
	 * is swallowed, and out-of-memory errors and other throwables trigger a garbage collection.
	 * The loader is released again in finally so it is freed even when a step fails.
	 */
	public void loadStartup(final String startUrl) {
		new Thread() {
			private final String url = startUrl;

			private final MainController owner = MainController.this;

			public void run() {
				try {
					owner.loader.showContent();
					owner.registerEventHandlers();
					// The request is url followed by language and client_version parameters, plus
					// startup_channel_id only when the cache holds a channel other than -1.
					String urlstring = "";
					urlstring += this.url;
					urlstring += "?language="
							+ ServiceRegistry.getInstance()
									.getCacheManager().getLanguage();
					urlstring += "&client_version="
							+ RichMediaMIDlet.clientVersion;

					int startup_channel_id = ServiceRegistry
							.getInstance().getCacheManager()
							.getInt(NumberSlots.STARTUP_CHANNEL);
					if (startup_channel_id != -1)
						urlstring += "&startup_channel_id="
								+ startup_channel_id;
					ServiceRegistry.getInstance().getLoader()
							.openUrl(urlstring);
					StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
					TextSlots slots =ServiceRegistry.getInstance().getConfig().getTextSlots();
					// The banner is fetched only when a banner URL exists and text slot 0 lacks a
					// label or a value.
					if(streamConfig.getBannerUrl() !=null && (slots.getLabel(0)==null || slots.getValue(0)==null))
						ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getBannerUrl());
					ServiceRegistry.getInstance().setPlayer(
							new TvPlayer());
					owner.loader.release();
					UiLayout.loadImages();

					// The main screen is built only after the images are loaded and the player
					// exists, and it replaces the loading panel.
					Panel returnPanel = owner.buildMainScreen();
					owner.setActiveScreen(returnPanel);

					// Without a startup channel, the help URL is fetched with
					// getstartupchannel=true; with one, it is fetched plainly and only when the
					// session stack is empty.
					if (streamConfig.getHelpUrl() != null) {
						if (streamConfig.getStartupChannelId() == -1) {
							
							String tmpUrl = streamConfig.getHelpUrl()
									+ "?getstartupchannel=true";
							ServiceRegistry.getInstance()
									.getLoader().fetch(
											tmpUrl);
						} else if (ServiceRegistry.getInstance()
								.getConfig().getSession().getStack()
								.size() == 0) {
							ServiceRegistry.getInstance()
									.getLoader().fetch(
											streamConfig.getHelpUrl());
						}
					}

					// Stays false unless the startup channel is found in the item store with
					// category adult; it then keeps the channel key off the icon request and
					// prevents autoplay.
					boolean isAdultChannel = false;
					if (streamConfig.getStartupChannelId() != -1) {
						Channel chnl = ServiceRegistry.getInstance()
								.getConfig().getItemStore()
								.get(
										streamConfig.getStartupChannelId());
						if (chnl != null)
							isAdultChannel = "adult".equals(chnl
									.getCategory());
						streamConfig
								.getChannelEvent()
								.switchChannel(chnl, true);
					}

					ResourceManager.getInstance();
					if (streamConfig.getIconUrl() != null) {
						String tmpUrl = streamConfig.getIconUrl()
								+ "?version=1.0&cmd=start";
						// The channel key and layout mode are appended only for a non-adult
						// startup channel; otherwise the request carries only version and cmd.
						if (streamConfig.getStartupChannelId() != -1
								&& !isAdultChannel) {
							tmpUrl += "&key="
									+ streamConfig.getStartupChannelId();
							tmpUrl += "&menu="
									+ streamConfig
											.getLayoutMode();
						}
						ServiceRegistry.getInstance().getLoader()
								.loadWithParser(tmpUrl,
										new ChannelParser());
					}
					if (streamConfig.getChannelUrl() != null) {
						// onPlayerSuspend clears footerVisible, disables the right key on firstTab
						// and leaves secondTab, which selectTab would no longer allow.
						// onPlayerMute sets the flag and re-enables the right key on firstTab.
						TvPlayerListener playerListener = new TvPlayerListener() {

							private final MainController screen = owner;

							public void onPlayerSuspend() {
								screen.footerVisible = false;
								if (screen.rightPrompt != null && screen.activeTab == screen.firstTab) {
									screen.rightPrompt
											.setEnabled(false);
									screen.rightPrompt
											.update();
								}
								if (screen.firstTab != null
										&& screen.activeTab == screen.secondTab)
									screen.selectTab(screen.firstTab);
							}

							public void onPlayerMute() {
								screen.footerVisible = true;
								if (screen.rightPrompt != null && screen.activeTab == screen.firstTab) {
									screen.rightPrompt
											.setEnabled(true);
									screen.rightPrompt
											.update();
								}
							}
						};
						ServiceRegistry.getInstance().getPlayer()
								.attach(owner.midlet);
						ServiceRegistry.getInstance().getPlayer()
								.addListener(playerListener);
						// Set again after the player is attached to the MIDlet, so the main screen
						// is refocused and redrawn.
						owner.setActiveScreen(returnPanel);
					}

					// Playback starts on its own only with a channel kept from an earlier switch, a startup
					// channel set, and that channel not adult.
					if (ServiceRegistry.getInstance().getCacheManager()
							.getInt(NumberSlots.STARTUP_CHANNEL) != -1
							&& streamConfig.getStartupChannelId() != -1
							&& !isAdultChannel) {
						ServiceRegistry.getInstance().getPlayer()
								.startPlayer();
					}

					ServiceRegistry.getInstance().getConfig()
							.getRefreshTask().start();
				} catch (Exception e) {
				} catch (OutOfMemoryError pE) {
					System.gc();
				} catch (Throwable t) {
					System.gc();
				} finally {
					try{
						owner.loader.release();
					}catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Gives the shared DataView a handler for selected items and a listener that passes DataView
	 * events to applyScreenUpdate. The startup thread calls it before opening the startup URL, so
	 * the first response is already handled.
	 */
	private void registerEventHandlers() {
		ListHandler itemHandler = new ListHandler() {
			private final MainController owner = MainController.this;

			public void onItemSelected(Widget source) {
				owner.closing = false;
				if (source instanceof UrlLink) {
					UrlLink link = (UrlLink) source;
					// A link without handlers only fetches its built URL; otherwise each handler
					// is processed in turn.
					if (link.getHandlers().size() < 1) {
						String cmdURL = link.buildUrl();
						ServiceRegistry.getInstance().getLoader()
								.fetch(cmdURL);
					} else {

						for (int index = 0; index < link.getHandlers().size(); index++) {
							// Each mtv:linkParameter handler has its values replaced by one entry
							// holding the link's built URL, and that URL is fetched once per such
							// handler; other handlers go to handleCommand.
							if (((NamedValues) link.getHandlers()
									.elementAt(index)).getName()
									.equals("mtv:linkParameter")) {
								Hashtable temp = new Hashtable();
								temp.put("mtv:linkParameter", link
										.buildUrl());

								((NamedValues) link.getHandlers()
										.elementAt(index))
										.setValues(temp);
								ServiceRegistry.getInstance()
										.getLoader().fetch(
												link.buildUrl());
							} else {
								owner.handleCommand(
										(NamedValues) link
												.getHandlers()
												.elementAt(
														index));
							}
						}
					}
				}
			}
		};
		DataView dataView = ServiceRegistry.getInstance().getConfig().getDataView();
		dataView.setHandler(itemHandler);
		dataView.addListener(new EventListener() {
			private final MainController owner = MainController.this;

			public void handle(Event event) {
				if (event instanceof DataView) {
					DataView data = (DataView) event;
					owner.applyScreenUpdate(data);
				}
			}
		});
	}

	/**
	 * Always leaves the left key enabled, even with the empty text and null listener that
	 * applyScreenUpdate passes.
	 */
	public void setLeftSoftKey(String text, ListHandler listener) {
		leftPrompt.setListener(listener);
		leftPrompt.setText(text);
		leftPrompt.update();
		leftPrompt.setEnabled(true);
	}

	/**
	 * The enabled state follows footerVisible only when the listener is rightKeyListener, which
	 * shows secondTab; any other listener, null included, enables the key.
	 */
	public void setRightSoftKey(String text, ListHandler listener) {
		rightPrompt.setListener(listener);
		rightPrompt.setText(text);
		rightPrompt.update();
		if (listener == rightKeyListener) {
			rightPrompt.setEnabled(footerVisible);
		} else {
			rightPrompt.setEnabled(true);
		}
	}

	public CalendarController getState() {
		return state;
	}

	/**
	 * The header and the soft-key bar are added first because they create hintBar, leftPrompt and
	 * rightPrompt, which the rest of the controller uses.
	 */
	public Panel buildMainScreen() {
		view = new PagerScreen(this);
		container = new Panel();
		container.setIcon(UiLayout.imageBackground);
		container.setBackgroundColor(-1318686);
		container.setVisible(true);
		container.setBounds(UiLayout.screenRect);
		container.add(buildStatusBar());
		softKeyBar = buildSoftKeyBar();
		container.add(softKeyBar);

		ChannelScreen channelScreen = new ChannelScreen();
		ItemScreen PVRView = new ItemScreen(this);
		activeTab = null;
		firstTab = channelScreen.createScreen(this);
		thirdTab = view.buildScreen();
		fourthTab = Factory.create(this);
		secondTab = PVRView.buildView();
		fifthTab = state.createView();
		// In dialog mode, the dialog panel set by applyScreenUpdate stays on screen as the active
		// tab instead of firstTab.
		if (!inDialogMode) {
			activeTab = firstTab;
		} else {
			activeTab = activeScreen;
		}
		container.add(activeTab);
		// These positions are what leftKeyListener passes to the menu builder and what
		// selectListener restores.
		tabs.addElement(firstTab);
		tabs.addElement(secondTab);
		tabs.addElement(fourthTab);
		tabs.addElement(thirdTab);
		tabs.addElement(fifthTab);
		hintBar.setText(getHintText());
		return container;
	}

	/**
	 * Returns header text 2 to 6 for the five tabs, and an empty string for any other panel, such
	 * as a dialog or the menu screen.
	 */
	private String getHintText() {
		String temp = "";
		if (activeTab == firstTab) {
			temp = ServiceRegistry.getInstance().getPersistence().getString(
					2);
		} else if (activeTab == secondTab) {
			temp = ServiceRegistry.getInstance().getPersistence().getString(
					3);
		} else if (activeTab == thirdTab) {
			temp = ServiceRegistry.getInstance().getPersistence().getString(
					4);
		} else if (activeTab == fourthTab) {
			temp = ServiceRegistry.getInstance().getPersistence().getString(
					5);
		} else if (activeTab == fifthTab) {
			temp = ServiceRegistry.getInstance().getPersistence().getString(
					6);
		}
		return temp;
	}

	private Panel buildStatusBar() {
		Panel statusBar = new Panel();
		statusBar.setBounds(UiLayout.headerRect);
		statusBar.setVisible(true);
		statusBar.setBackgroundColor(-1318686);
		hintBar = new LabelWidget();
		hintBar.setBounds(UiLayout.logoRect);
		hintBar.setColor(-10263443);
		hintBar.setFont(UiLayout.fontBoldMedium);
		hintBar.setAlignment(2);
		statusBar.add(hintBar);
		statusBar.setIcon(UiLayout.imageTop);
		return statusBar;
	}

	/**
	 * Creates the two prompt buttons; in dialog mode they get no listener or text until
	 * applyScreenUpdate or another key setter fills them. The right key starts disabled unless
	 * footerVisible is already set.
	 */
	private Panel buildSoftKeyBar() {
		Font font = UiLayout.fontBoldMedium;
		Panel result = new Panel();
		result.setBounds(UiLayout.footerRect);
		result.setBackgroundColor(-1900544);
		result.setVisible(true);
		leftPrompt = new DelayedAction();
		leftPrompt.setBounds(UiLayout.okButtonRect);
		leftPrompt.setFont(font);
		leftPrompt.setTarget(-6);
		leftPrompt.setBackgroundColor(-795424);
		leftPrompt.setTextColor(-1);
		leftPrompt.setBorderColor(-10263443);
		leftPrompt.setAlignment(1);
		if (!inDialogMode) {
			leftPrompt.setListener(leftKeyListener);
			leftPrompt.setText(ServiceRegistry.getInstance()
					.getPersistence().getString(7));
		}
		result.add(leftPrompt);
		rightPrompt = new DelayedAction();
		rightPrompt.setBounds(UiLayout.cancelButtonRect);
		rightPrompt.setFont(font);
		rightPrompt.setTarget(-7);
		rightPrompt.setAlignment(2);
		rightPrompt.setBackgroundColor(-795424);
		rightPrompt.setBorderColor(-10263443);
		rightPrompt.setTextColor(-1);
		rightPrompt.setEnabled(footerVisible);
		if (!inDialogMode) {
			rightPrompt.setListener(rightKeyListener);
			rightPrompt.setText(ServiceRegistry.getInstance()
					.getPersistence().getString(8));
		}
		result.add(rightPrompt);
		return result;
	}

	/**
	 * With a terms URL, the app exits only if opening the URL returns true; otherwise allowExit is
	 * cleared, so the next call exits directly without trying the page again.
	 */
	public void tryExit() {
		if (!allowExit) {
			midlet.exitApp();
			return;
		}
		if (ServiceRegistry.getInstance().getConfig().
				getStreamConfig().getTermsUrl() != null) {

			if (ServiceRegistry.getInstance().getLoader().openUrl(
					ServiceRegistry.getInstance().getConfig().getStreamConfig().getTermsUrl()))
				midlet.exitApp();
			else
				allowExit = false;
		} else {
			midlet.exitApp();
		}
	}

	/**
	 * Maps a command name, with or without the mtv: prefix, to one Navigator call with values read
	 * from the command. A null command and empty or unknown names do nothing, and any exception is
	 * swallowed.
	 */
	private void handleCommand(NamedValues command) {
		try {
			// handles the commands from the xml elements
			if (command == null)
				return;

			String cmd = command.getName();
			Navigator navigator = new Navigator(this, command);
			if ((cmd != null) && (cmd.length() > 0)) {
				if ((cmd.equals("closeDialog"))
						|| (cmd.equals("mtv:closeDialog"))) {
					navigator.goBack();
				} else if ((cmd.equals("closeApp"))
						|| (cmd.equals("mtv:closeApp"))) {
					navigator.closeScreen();
				} else if ((cmd.equals("browse"))
						|| (cmd.equals("mtv:browse"))) {
					navigator.openUrl(command
							.getValue("xlink:href"));
				} else if ((cmd.equals("redirect"))
						|| (cmd.equals("mtv:redirect"))) {
					navigator
							.sendRequest(command.getValue("xlink:href"));
				} else if ((cmd.equals("gotoScreen"))
						|| (cmd.equals("mtv:gotoScreen"))) {
					navigator
							.navigateToSection(command.getValue("screen"));
				} else if ((cmd.equals("switchChannel"))
						|| (cmd.equals("mtv:switchChannel"))) {
					navigator.tuneChannelById(command
							.getValue("channelId"));
				} else if ((cmd.equals("update"))
						|| (cmd.equals("mtv:update"))) {
					navigator.loadSection(command.getValue("db"));
				} else if ((cmd.equals("restartRTSP"))
						|| (cmd.equals("mtv:restartRTSP"))) {
					navigator.updateSelection(command
							.getValue("channelId"), command
							.getValue("token"), command
							.getValue("restrictSwitching"));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the update's selected panel as a dialog, then runs every item through handleCommand,
	 * showDialog items included.
	 */
	public void applyScreenUpdate(DataView dataView) {
		closing = false;
		// Set to 0 if any showDialog item has displayFooter set to no, which blanks both soft keys
		// instead of offering close.
		int popup = 1;
		for (int i = 0; i < dataView.getItems().size(); i++) {
			NamedValues tmp = ((NamedValues) dataView.getItems().elementAt(
					i));
			if ((tmp != null) && (tmp.getName().equals("showDialog"))) {
				String popupDisplay = tmp.getValue("displayFooter");
				if ((popupDisplay != null) && (popupDisplay.equals("no"))) {
					popup = 0;
				}
				
			}
		}
		if (dataView.getSelected() != null) {
			// Only the first dialog records the covered tab, so a dialog opened over another
			// dialog keeps the original tab as the return target.
			if (pendingScreen == null)
				pendingScreen = (Panel) activeTab;
			if (container != null) {
				if (popup != 0) {
					// The right key becomes close, string 58, which reaches goBack through
					// closeListener; the left key is blanked.
					setLeftSoftKey("", null);
					setRightSoftKey(ServiceRegistry.getInstance()
							.getPersistence().getString(58),
							closeListener);
				} else {
					setLeftSoftKey("", null);
					setRightSoftKey("", null);
				}
				selectTab(dataView.getSelected());
			} else {
				// Before the container exists, the dialog becomes the active screen directly, and
				// inDialogMode makes buildMainScreen keep it.
				setActiveScreen(dataView.getSelected());
				inDialogMode = true;
			}
		}
		for (int j = 0; j < dataView.getItems().size(); j++)
			handleCommand((NamedValues) dataView.getItems().elementAt(j));
	}

	/**
	 * Also sets tabIndex to the panel's position in tabs, -1 if it is not a tab, so selectListener
	 * then falls back to firstTab.
	 */
	public void setPendingScreen(Panel pendingScreen) {
		this.pendingScreen = pendingScreen;
		tabIndex = tabs.indexOf(pendingScreen);
	}

	/**
	 * Unfocuses the previous screen, then focuses and redraws the new one; newScreen must not be
	 * null. Synchronized because both the startup thread and the UI call it.
	 */
	synchronized private void setActiveScreen(Panel newScreen) {
		if (activeScreen != null) {
			activeScreen.setFocused(false);
			activeScreen = null;
		}

		activeScreen = newScreen;
		activeScreen.setFocused(true);
		activeScreen.invalidate();
	}

	/**
	 * Swaps the panel in the container. Requests are dropped while closing is set, and for
	 * secondTab while footerVisible is false, leaving activeTab unchanged. A null tab leaves no
	 * tab attached.
	 */
	synchronized public void selectTab(Panel tab) {
		if (closing == true)
			return;
		if (tab == secondTab && footerVisible == false) {
			return;
		}

		if (activeTab != null) {
			activeTab.setFocused(false);
			container.remove(activeTab);
		}
		activeTab = tab;
		if (activeTab != null) {
			activeTab.setFocused(true);
			container.add(activeTab);
		}
		// The header keeps its previous text when the new panel has no hint of its own.
		if (!getHintText().equals("")) {
			hintBar.setText(getHintText());
		}
		container.invalidate();
	}

	synchronized public void selectSecondTab() {

		selectTab(secondTab);

	}

	public Panel getPendingScreen() {
		return pendingScreen;
	}

	// Returns to the screen saved before a dialog was shown and restores the soft keys.
	public void goBack() {
		// view.updating is held false only while selectTab runs, and its earlier value is restored
		// afterwards.
		boolean ready = view.updating;
		view.updating = false;
		selectTab(pendingScreen);
		view.updating = ready;
		// Cleared even if selectTab refused the switch, so the next dialog records a new return
		// target.
		pendingScreen = null;
		// If the restored panel is not the menu screen, the keys are reset as for a plain tab;
		// returning to the menu screen restores its select and return keys.
		if (activeTab != dialogScreen) {
			int tab = tabs.indexOf(activeTab);
			if (tab == tabs.indexOf(firstTab)) {
				setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
						.getString(8), rightKeyListener);
			} else if (tab == tabs.indexOf(secondTab)) {
				setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
						.getString(9), tabListener);
			} else if (tab == tabs.indexOf(thirdTab)) {
				setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
						.getString(9), tabListener);
			} else if (tab == tabs.indexOf(fourthTab)) {
				setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
						.getString(9), tabListener);
			} else {
				setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
						.getString(9), tabListener);
			}
			setLeftSoftKey(ServiceRegistry.getInstance().getPersistence()
					.getString(7), leftKeyListener);
		} else {
			setRightSoftKey(ServiceRegistry.getInstance().getPersistence()
					.getString(9), tabListener);
			setLeftSoftKey(ServiceRegistry.getInstance().getPersistence()
					.getString(58), selectListener);
		}
	}

	public Panel getSecondTab() {
		return secondTab;
	}

	public Panel getFifthTab() {
		return fifthTab;
	}

	public Panel getFourthTab() {
		return fourthTab;
	}

	public Panel getFirstTab() {
		return firstTab;
	}

	public Panel getThirdTab() {
		return thirdTab;
	}

	public RichMediaMIDlet getMidlet() {
		return midlet;
	}
}
