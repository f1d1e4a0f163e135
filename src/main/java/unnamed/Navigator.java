/*
 * Turns navigation commands given as strings into calls on the MainController and on the services
 * reached through ServiceRegistry. A section name either picks a tab together with its soft-key
 * labels and listeners (navigateToSection) or starts a set of loader fetches (loadSection).
 * Channel and bundle ids arrive as decimal strings and are parsed here before lookup in the item
 * store or catalog. updateSelection resets earlier selections, marks the chosen channel or a
 * bundle's channels, then switches playback to the input channel. tuneChannelById swallows every
 * exception, while updateSelection lets a NumberFormatException from bad input reach its caller.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;

public class Navigator {
    public MainController controller;
    public NamedValues screens;

    public Navigator(MainController controller, NamedValues pendingScreen) {
        this.controller = controller;
        this.screens = pendingScreen;
    }

    /**
     * With a pending screen, the controller just goes back. Without one, the first tab is selected
     * first, so the back step starts from it. With neither, nothing happens.
     */
    public void goBack() {
        if (this.controller.getPendingScreen() != null) {
            this.controller.goBack();
        } else if (this.controller.getFirstTab() != null) {
            this.controller.selectTab(this.controller.getFirstTab());
            this.controller.goBack();
        }
    }

    public void closeScreen() {
        this.controller.tryExit();
    }

    /**
     * Hands the URL to the MIDlet's platformRequest and exits only if that call returned normally.
     * On any exception the method returns and the application keeps running. Null does nothing.
     */
    public void openUrl(String url) {
        if (url == null) return;
        try {
            this.controller.getMidlet().platformRequest(url);
        }
        catch (Exception e) {
            return;
        }
        this.controller.tryExit();
    }

    /**
     * A known section switches only if its tab exists. Main puts persisted string 8 and
     * rightKeyListener on the right soft key; the other tabs use string 9 and tabListener. An
     * unknown section or a missing tab leaves the current tab but still sets the right key to
     * string 9. Every non-null section sets the left key to string 7.
     */
    public void navigateToSection(String section) {
        if (section != null) {
            if (section.equals("main") && this.controller.getFirstTab() != null) {
                this.controller.selectTab(this.controller.getFirstTab());
                this.controller.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(8), this.controller.rightKeyListener);
                this.controller.setPendingScreen(this.controller.getFirstTab());
            } else if (section.equals("epg") && this.controller.getFifthTab() != null) {
                this.controller.selectTab(this.controller.getFifthTab());
                this.controller.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), this.controller.tabListener);
                this.controller.setPendingScreen(this.controller.getFifthTab());
            } else if (section.equals("subscriptions") && this.controller.getThirdTab() != null) {
                this.controller.selectTab(this.controller.getThirdTab());
                this.controller.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), this.controller.tabListener);
                this.controller.setPendingScreen(this.controller.getThirdTab());
            } else if (section.equals("favorites") && this.controller.getFourthTab() != null) {
                this.controller.selectTab(this.controller.getFourthTab());
                this.controller.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), this.controller.tabListener);
                this.controller.setPendingScreen(this.controller.getFourthTab());
            } else {
                this.controller.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), this.controller.tabListener);
            }
            this.controller.setLeftSoftKey(ServiceRegistry.getInstance().getPersistence().getString(7), this.controller.leftKeyListener);
        }
    }

    /**
     * An adult-category channel turns the adult filter on before it is selected. A null id, or a
     * lookup that yields null, does nothing. Any exception, such as NumberFormatException for a
     * non-numeric id, is swallowed.
     */
    public void tuneChannelById(String channelId) {
        try {
            if (channelId != null) {
                int targetId = Integer.parseInt(channelId);
                Channel target = ServiceRegistry.getInstance().getConfig().getItemStore().get(targetId);
                if (target != null) {
                    if ("adult".equals(target.getCategory())) {
                        ServiceRegistry.getInstance().getConfig().getStreamConfig().setAdultFilterEnabled(true);
                    }
                    ServiceRegistry.getInstance().getConfig().getStreamConfig().selectChannel(target);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public void sendRequest(String identifier) {
        if (identifier != null) {
            ServiceRegistry.getInstance().getLoader().fetch(identifier);
        }
    }

    /**
     * A non-empty query becomes the session token; otherwise the token is cleared. xmlChannelId
     * decides the marking. Null or empty marks nothing, and "-1" marks only the channel named by
     * input. Any other value is parsed as a bundle id: that bundle is saved in pay-per-access mode
     * and all of its channels are marked. Item store and catalog selections are reset before any
     * marks are set.
     */
    public void updateSelection(String input, String query, String xmlChannelId) {
        StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
        if (query != null && query.length() > 0) {
            streamConfig.setSessionToken(query);
        } else {
            streamConfig.setSessionToken(null);
        }
        ServiceRegistry.getInstance().getConfig().getItemStore().deselectAll();
        ServiceRegistry.getInstance().getConfig().getCatalog().clearSelections();
        if (xmlChannelId == null) {
            xmlChannelId = "";
        }
        if (!xmlChannelId.equals("")) {
            if (xmlChannelId.equals("-1")) {
                int targetChannelId = Integer.parseInt(input);
                Channel selectedChannel = ServiceRegistry.getInstance().getConfig().getItemStore().get(targetChannelId);
                selectedChannel.setSelected(true);
                ServiceRegistry.getInstance().getConfig().getItemStore().add(selectedChannel);
            } else {
                int targetBundleId = Integer.parseInt(xmlChannelId);
                Bundle selectedBundle = ServiceRegistry.getInstance().getConfig().getCatalog().getBundle(targetBundleId);
                // The bundle is flagged and saved back through the catalog before its channels are
                // marked.
                selectedBundle.setInPayPerAccessMode(true);
                ServiceRegistry.getInstance().getConfig().getCatalog().saveBundle(selectedBundle);
                Enumeration channels = selectedBundle.getChannels();
                while (channels.hasMoreElements()) {
                    Integer channelId = (Integer)channels.nextElement();
                    Channel channel = ServiceRegistry.getInstance().getConfig().getItemStore().get(channelId.intValue());
                    channel.setSelected(true);
                    ServiceRegistry.getInstance().getConfig().getItemStore().add(channel);
                }
            }
        }
        ServiceRegistry.getInstance().getPlayer().markPending();
        // input is parsed here whatever the branch, so a non-numeric input throws even when
        // xmlChannelId is empty. By then markPending has already run.
        int startChannelId = Integer.parseInt(input);
        Channel startChannel = ServiceRegistry.getInstance().getConfig().getItemStore().get(startChannelId);
        // A start channel that is null skips the adult check and reaches switchChannel as null.
        if (startChannel != null && "adult".equals(startChannel.getCategory())) {
            ServiceRegistry.getInstance().getConfig().getStreamConfig().setAdultFilterEnabled(true);
        }
        streamConfig.getChannelEvent().switchChannel(startChannel, false);
    }

    /**
     * Reloads data for the named section through the loader; null and unknown names do nothing.
     */
    public void loadSection(String section) {
        if (section != null) {
            if (section.equals("subscription")) {
                // The item store and catalog are emptied before the fetch from the help URL.
                ServiceRegistry.getInstance().getConfig().getItemStore().clear();
                ServiceRegistry.getInstance().getConfig().getCatalog().reset();
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                String url = streamConfig.getHelpUrl();
                TvPlayer player = ServiceRegistry.getInstance().getPlayer();
                // The startup-channel request is added only while the player has not started yet.
                // indexOf(63) looks for '?'. A URL that already has a query gets
                // "&getstartupchannel=true", and one without gets "?getstartupchannel=true". For
                // example, "list?x=1" becomes "list?x=1&getstartupchannel=true".
                if (!player.isStarted()) {
                    if (url.indexOf(63) != -1) {
                        url = new StringBuffer().append(url).append("&getstartupchannel=true").toString();
                    } else {
                        url = new StringBuffer().append(url).append("?getstartupchannel=true").toString();
                    }
                }
                ServiceRegistry.getInstance().getLoader().fetch(url);
                // On first start, playback begins on the startup channel.
                if (!player.isStarted()) {
                    player.markPending();
                    Channel startChannel = ServiceRegistry.getInstance().getConfig().getItemStore().get(streamConfig.getStartupChannelId());
                    streamConfig.getChannelEvent().switchChannel(startChannel, false);
                }
            } else if (section.equals("epg")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                // The EPG range URL is built from the server time in milliseconds.
                Date now = Utils.getServerTime();
                ServiceRegistry.getInstance().getLoader().fetch(streamConfig.buildRangeUrl(now.getTime()));
            } else if (section.equals("channel")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                // Playback is switched to no channel before flags and filters are reset. Then the
                // channel URL is fetched, followed by the help URL.
                streamConfig.getChannelEvent().switchChannel(null, false);
                ServiceRegistry.getInstance().getConfig().getItemStore().resetFlags();
                ServiceRegistry.getInstance().getConfig().getCatalog().clearFilters();
                ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getChannelUrl());
                ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getHelpUrl());
            } else if (section.equals("status")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getStatusUrl());
            } else if (section.equals("slideshow")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getBannerUrl());
            }
        }
    }
}
