/*
 * Builds the channel tab: three buttons whose enabled state follows the item models, a thumbnail
 * slideshow that swaps with a remote key item while the player is muted, and a lower area. The
 * lower area shows either an info screen or a channel list. handle picks between the two by
 * whether the item list model is empty, and builds the list screen on first need. createScreen
 * must run first, because it sets panel, mainScreen and currentScreen, which every later method
 * uses.
 */
package unnamed;

import java.util.Vector;

public class ChannelScreen implements EventListener {
    /**
     * Root panel returned by createScreen; the buttons, the slideshow or remote key item, and
     * currentScreen are all added to it.
     */
    public SelectablePanel panel = null;
    /**
     * Always one of infoScreen or detailScreen, and the only one of them present in panel.
     */
    public Panel currentScreen = null;
    public Panel infoScreen = null;
    public Panel detailScreen = null;

    public ButtonItem softKey1 = null;
    public ButtonItem softKey2 = null;
    public ButtonItem softKey3 = null;
    public Label titleLabel = null;
    public Slideshow thumbnailSlideshow;
    public RemoteKeyItem remoteKeyItem;
    public MainController mainScreen;

    /**
     * True while infoScreen is current. It starts true because createScreen shows infoScreen
     * first.
     */
    public boolean showingInfo = true;

    public Panel createScreen(MainController mainScreen) {
        panel = new SelectablePanel();
        panel.setBounds(UiLayout.contentInsetRect);

        // Stored before anything else is built because ChannelListView reads owner.mainScreen to
        // switch tabs.
        this.mainScreen = mainScreen;

        // Step 1: Build widgets
        buildThumbnailItems(mainScreen);

        // Step 2: Setup listeners
        wireListeners(panel);

        // The first three cache slots supply slide images. Each slot is used only if its label
        // colour is not -1, and slot 0 decides the branch: if slot 0 has no colour, three bundled
        // images are used instead. Example: slots 0 and 2 set and slot 1 at -1 give a two-image
        // slideshow.
        NumberSlots cacheManager = ServiceRegistry.getInstance().getCacheManager();

        Vector slideUrls = new Vector();
        if (cacheManager.getLabelColor(0) != -1) {
            if (cacheManager.getLabelColor(0) != -1) {
                slideUrls.addElement(cacheManager.getSlotImage(0));
            }

            if (cacheManager.getLabelColor(1) != -1) {
                slideUrls.addElement(cacheManager.getSlotImage(1));
            }

            if (cacheManager.getLabelColor(2) != -1) {
                slideUrls.addElement(cacheManager.getSlotImage(2));
            }
        }
        else {
            slideUrls.addElement("res://thumb1.png");
            slideUrls.addElement("res://thumb2.png");
            slideUrls.addElement("res://thumb3.png");
        }

        // Created here but started only after the mute check below.
        thumbnailSlideshow = new Slideshow(slideUrls, 4500, true, UiLayout.thumbnailRect, null);
        thumbnailSlideshow.setBackgroundColor(0xffebe0e2);

        panel.add(thumbnailSlideshow);

        // Mute replaces the slideshow with the remote key item, which is created once and reused.
        // Suspend reverses the swap.
        TvPlayerListener playerListener = new TvPlayerListener() {
            public void onPlayerMute() {
                if (thumbnailSlideshow == null) return;

                panel.remove(thumbnailSlideshow);

                thumbnailSlideshow.setFocused(false);

                if (remoteKeyItem == null) {
                    remoteKeyItem = new RemoteKeyItem();
                    remoteKeyItem.setBounds(new Rect(UiLayout.menuThumbRect));
                }

                panel.add(remoteKeyItem);

                remoteKeyItem.invalidate();
            }

            public void onPlayerSuspend() {
                // Without a mute first the slideshow is still in place.
                if (remoteKeyItem == null) return;

                remoteKeyItem.setFocused(false);

                panel.remove(remoteKeyItem);

                panel.add(thumbnailSlideshow);

                thumbnailSlideshow.setFocused(true);

                thumbnailSlideshow.invalidate();
            }

        };

        ServiceRegistry.getInstance().getPlayer().addListener(playerListener);

        // If the player is already muted when the screen is built, no mute event will arrive. The
        // mute path is therefore run once by hand to match the current player state.
        if (ServiceRegistry.getInstance().getPlayer().isMuted()) {
            playerListener.onPlayerMute();
        }

        thumbnailSlideshow.start();

        buildInfoScreen();

        // showingInfo already reads true, which matches this first screen.
        currentScreen = infoScreen;

        panel.add(currentScreen);

        panel.select(0);

        // The screen listens to the item list model. If items are already present, handle is
        // called at once so the detail screen shows without waiting for a change.
        ItemListModel model = ServiceRegistry.getInstance().getConfig().getItemListModel();
        model.addListener(this);

        if (model.getItems().size() > 0) {
            handle(model);
        }

        return panel;
    }

    /**
     * Each button is created only if its field is still null, so a later createScreen call reuses
     * the existing buttons and their listeners. Every button starts disabled; wireListeners
     * enables it from model state. Each button opens its own tab and sets the right soft key to
     * persisted string 9, and the third also switches the state to the day view.
     */
    private void buildThumbnailItems(final MainController mainScreen) {
        if (softKey1 == null) {
            softKey1 = new ButtonItem();
            softKey1.setEnabled(false);
            softKey1.setBounds(UiLayout.menuItemRect1);
            softKey1.setVisible(true);
            softKey1.setBackgroundColor(0xffc9c0c2);
            softKey1.setPressedOutlineColor(0xffe80000);
            softKey1.setTextColor(0xff63646d);
            softKey1.setFocusedTextColor(0xff63646d);
            softKey1.setPressedTextColor(0xfff3dce0);
            softKey1.setFont(UiLayout.fontBoldMedium);
            softKey1.setAlignment(1);
            softKey1.setText(ServiceRegistry.getInstance().getPersistence().getString(10));
            softKey1.setListener(new ListHandler() {
                public void onItemSelected(Widget widget) {
                    mainScreen.selectTab(mainScreen.thirdTab);
                    mainScreen.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), mainScreen.tabListener);
                }
            });
        }

        if (softKey2 == null) {
            softKey2 = new ButtonItem();
            softKey2.setEnabled(false);
            softKey2.setBounds(UiLayout.menuItemRect2);
            softKey2.setVisible(true);
            softKey2.setBackgroundColor(0xffc9c0c2);
            softKey2.setPressedOutlineColor(0xffe80000);
            softKey2.setTextColor(0xff63646d);
            softKey2.setFocusedTextColor(0xff63646d);
            softKey2.setPressedTextColor(0xfff3dce0);
            softKey2.setFont(UiLayout.fontBoldMedium);
            softKey2.setAlignment(1);
            softKey2.setText(ServiceRegistry.getInstance().getPersistence().getString(11));
            softKey2.setListener(new ListHandler() {
                public void onItemSelected(Widget widget) {
                    mainScreen.selectTab(mainScreen.fourthTab);
                    mainScreen.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), mainScreen.tabListener);
                }
            });
        }

        if (softKey3 == null) {
            softKey3 = new ButtonItem();
            softKey3.setEnabled(false);
            softKey3.setBounds(new Rect(UiLayout.menuItemRect3));
            softKey3.setVisible(true);
            softKey3.setBackgroundColor(0xffc9c0c2);
            softKey3.setPressedOutlineColor(0xffe80000);
            softKey3.setTextColor(0xff63646d);
            softKey3.setFocusedTextColor(0xff63646d);
            softKey3.setPressedTextColor(0xfff3dce0);
            softKey3.setFont(UiLayout.fontBoldMedium);
            softKey3.setAlignment(1);
            softKey3.setText(ServiceRegistry.getInstance().getPersistence().getString(12));
            softKey3.setListener(new ListHandler() {
                public void onItemSelected(Widget widget) {
                    mainScreen.selectTab(mainScreen.fifthTab);
                    mainScreen.getState().showDayView();
                    mainScreen.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), mainScreen.tabListener);
                }
            });
        }
    }

    /**
     * Each button is added both as a selectable item and as a child of the panel, and each one's
     * enabled state is tied to a model.
     */
    private void wireListeners(final SelectablePanel target) {
        target.addItem(softKey1);
        target.add(softKey1);

        target.addItem(softKey2);
        target.add(softKey2);

        target.addItem(softKey3);
        target.add(softKey3);

        // Both this listener and historyListener watch the same item store with the same size
        // test, so the first and third buttons are enabled together whenever the store is
        // non-empty.
        EventListener catalogListener = new EventListener() {
            public void handle(Event event) {
                if (event instanceof ItemStore) {
                    ItemStore store = (ItemStore)event;
                    softKey1.setEnabled(store.size() > 0);
                }
            }
        };

        ServiceRegistry.getInstance().getConfig().getItemStore().addListener(catalogListener);
        // Each listener is called once right after it is registered, so the buttons reflect the
        // current state without waiting for a change.
        catalogListener.handle(ServiceRegistry.getInstance().getConfig().getItemStore());

        EventListener watchListener = new EventListener() {
            public void handle(Event event) {
                if (event instanceof ItemListModel) {
                    ItemListModel watchList = (ItemListModel)event;
                    // The second button follows pending entries in the item list model rather than
                    // its size.
                    softKey2.setEnabled(watchList.hasPending());
                }
            }
        };

        ItemListModel watchList = ServiceRegistry.getInstance().getConfig().getItemListModel();
        watchList.addListener(watchListener);
        watchListener.handle(watchList);

        EventListener historyListener = new EventListener() {
            public void handle(Event event) {
                if (event instanceof ItemStore) {
                    ItemStore history = (ItemStore)event;
                    softKey3.setEnabled(history.size() > 0);
                }
            }
        };

        ServiceRegistry.getInstance().getConfig().getItemStore().addListener(historyListener);
        historyListener.handle(ServiceRegistry.getInstance().getConfig().getItemStore());
    }

    /**
     * The screen shown while the item list model is empty.
     */
    public synchronized void buildInfoScreen() {
        infoScreen = new Panel();
        infoScreen.setBounds(new Rect(UiLayout.panelRect));

        Panel titleBar = new Panel();
        titleBar.setBounds(new Rect(UiLayout.buttonRectAlt));
        titleBar.setVisible(true);
        titleBar.setBackgroundColor(0xffc9c0c2);

        infoScreen.add(titleBar);

        LabelWidget label = new LabelWidget();
        label.setBounds(UiLayout.buttonRect);
        label.setNormalColor(0xff63646d);
        label.setFont(UiLayout.fontBoldMedium);
        label.setAlignment(0);
        // The status URL is read once, when the screen is built.
        label.setText(ServiceRegistry.getInstance().getConfig().getStreamConfig().getStatusUrl());

        titleBar.add(label);

        // The description's text is built through buildText from the bound source. That source is
        // StreamConfig, set at bindSource below, which the cast relies on.
        TextWidget description = new TextWidget() {
            public String buildText(Event source) {
                return ((StreamConfig) source).getSearchUrl();
            }
        };

        description.setBounds(UiLayout.panelInnerRect);
        description.setVerticalCenter(false);
        description.setBackgroundColor(0xffc9c0c2);

        description.setFont(UiLayout.fontPlain);
        description.setTextColor(0xff7c7e89);

        description.bindSource(ServiceRegistry.getInstance().getConfig().getStreamConfig());
        description.setBackgroundColor(0xffc9c0c2);
        description.setVisible(true);

        infoScreen.add(description);
    }

    /**
     * Called from handle the first time the item list model has items, and only while detailScreen
     * is null, so it is built at most once per screen. It needs panel from createScreen.
     */
    public synchronized void buildDetailScreen() {
        detailScreen = new Panel();
        detailScreen.setBounds(new Rect(UiLayout.panelRect));

        Panel titleBar = new Panel();
        titleBar.setBounds(new Rect(UiLayout.buttonRectAlt));
        titleBar.setVisible(true);
        titleBar.setBackgroundColor(0xffc9c0c2);

        detailScreen.add(titleBar);

        ChannelTitleItem title = new ChannelTitleItem(this);
        title.setBounds(UiLayout.buttonRectAlt2);
        title.setColor(0xff63646d);
        // A 176-wide screen gets the plain font, and any other width gets the large bold font.
        title.setFont(UiLayout.screenRect.size.width == 176 ? UiLayout.fontPlain : UiLayout.fontBoldLarge);
        title.setAlignment(0);

        // The title's initial text is set from the current channel event before any listener is
        // attached.
        title.setText(title.getLabel(ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent()));

        // The title is registered on the channel event, the refresh timer and the on-demand
        // service. An exception from any of these is ignored and building continues, so the later
        // registrations in the block may be skipped.
        try {
            ServiceRegistry.getInstance().getConfig().getStreamConfig().addChannelListener(title);
            ServiceRegistry.getInstance().getConfig().getStreamConfig().getRefreshTimer().addListener(title);
            ServiceRegistry.getInstance().getConfig().getOnDemandService().addListener(title);
        }
        catch (Exception ex) {}

        titleBar.add(title);

        Vector items = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();

        // The channel list is given detailScreen as its parent. The refresh listener is handed
        // panel so it can swap the list inside panel when it rebuilds.
        final SelectableList list = new ChannelListView(this, detailScreen, UiLayout.smallPadding, items, 4);
        final EventListener listener = new ChannelRefreshListener(this, list, panel, mainScreen);

        ItemListModel watchList = ServiceRegistry.getInstance().getConfig().getItemListModel();
        watchList.addListener(listener);

        // The refresh listener also hears cache manager changes, so slot assignments rebuild the
        // list as well as item list changes.
        ServiceRegistry.getInstance().getCacheManager().addListener(listener);

        panel.addItem(list);
    }

    /**
     * Shows infoScreen when the item list model is empty and detailScreen otherwise.
     */
    public void handle(Event source) {
        int size = ServiceRegistry.getInstance().getConfig().getItemListModel().getItems().size();

        // Returns early when the right screen is already shown, so repeated events with no change
        // do nothing. Example: size 3 while showingInfo is true passes on to the swap, and size 0
        // while it is true returns here.
        if ((size == 0 && this.showingInfo) || (size != 0 && !this.showingInfo)) {
            return;
        }

        // The old screen loses focus and is removed before the new one is added, which keeps
        // exactly one of the two in panel.
        currentScreen.setFocused(false);
        panel.remove(currentScreen);

        if (size == 0) {
            if (infoScreen == null) {
                throw new RuntimeException("YUCK!!!");
            }

            currentScreen = infoScreen;
            showingInfo = true;
        }
        else {
            // The detail screen is built lazily here on the first switch away from the info
            // screen.
            if (detailScreen == null) {
                buildDetailScreen();
            }

            if (detailScreen == null) {
                throw new RuntimeException("YUCK!!!");
            }

            currentScreen = detailScreen;
            showingInfo = false;
        }

        currentScreen.setFocused(true);
        panel.add(currentScreen);

        panel.invalidate();
    }
}
