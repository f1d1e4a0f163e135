package unnamed;

import java.util.Date;
import java.util.Enumeration;

import javax.microedition.midlet.MIDlet;

public class Navigator {
    public MainScreen2 controller;
    public NamedValues screens;

    public Navigator(MainScreen2 controller, NamedValues pendingScreen) {
        this.controller = controller;
        this.screens = pendingScreen;
    }

    /**
     * With no pending screen, the first tab is selected before going back; if there is no first
     * tab either, nothing happens.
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
     * The controller exits only when platformRequest succeeds; a null url or a failing request
     * leaves the application running.
     */
    public void openUrl(String url) {
        block0: {
            if (url == null) break block0;
            try {
                ((MIDlet)this.controller.getMidlet()).platformRequest(url);
            }
            catch (Exception e) {
                return;
            }
            this.controller.tryExit();
        }
    }

    /**
     * Unknown sections, or known ones whose tab is null, change only the soft keys. The numbers
     * passed to getString are keys into stored strings.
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
     * A non-numeric id or any failure while tuning is silently ignored. Channels in the "adult"
     * category switch on the adult filter before tuning.
     */
    public void tuneChannelById(String channelId) {
        try {
            if (channelId != null) {
                int targetId = Integer.parseInt(channelId);
                Channel target = ServiceRegistry.getInstance().getConfig().getChannelStore().getChannel(targetId);
                if (target != null) {
                    if ("adult".equals(target.getCategory())) {
                        ServiceRegistry.getInstance().getConfig().getStreamConfig().setAdultFilterEnabled(true);
                    }
                    ServiceRegistry.getInstance().getConfig().getStreamConfig().tuneChannel(target);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public void sendRequest(String identifier) {
        if (identifier != null) {
            ServiceRegistry.getInstance().getSettings().remove(identifier);
        }
    }

    /**
     * An xmlChannelId of "-1" selects the single channel given by input; any other non-empty value
     * is a bundle id whose every channel is selected. Empty or null selects nothing. Missing
     * channels or bundles and non-numeric ids throw here, since the lookups are not null-checked.
     */
    public void updateSelection(String input, String query, String xmlChannelId) {
        StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
        if (query != null && query.length() > 0) {
            streamConfig.setSearchQuery(query);
        } else {
            streamConfig.setSearchQuery(null);
        }
        ServiceRegistry.getInstance().getConfig().getChannelStore().clearSelections();
        ServiceRegistry.getInstance().getConfig().getBundleStore().clearSelections();
        if (xmlChannelId == null) {
            xmlChannelId = "";
        }
        if (!xmlChannelId.equals("")) {
            if (xmlChannelId.equals("-1")) {
                int targetChannelId = Integer.parseInt(input);
                Channel selectedChannel = ServiceRegistry.getInstance().getConfig().getChannelStore().getChannel(targetChannelId);
                selectedChannel.setSelected(true);
                ServiceRegistry.getInstance().getConfig().getChannelStore().saveChannel(selectedChannel);
            } else {
                int targetBundleId = Integer.parseInt(xmlChannelId);
                Bundle selectedBundle = ServiceRegistry.getInstance().getConfig().getBundleStore().getBundle(targetBundleId);
                selectedBundle.setInPayPerAccessMode(true);
                ServiceRegistry.getInstance().getConfig().getBundleStore().saveBundle(selectedBundle);
                Enumeration channels = selectedBundle.getChannels();
                while (channels.hasMoreElements()) {
                    Integer channelId = (Integer)channels.nextElement();
                    Channel channel = ServiceRegistry.getInstance().getConfig().getChannelStore().getChannel(channelId.intValue());
                    channel.setSelected(true);
                    ServiceRegistry.getInstance().getConfig().getChannelStore().saveChannel(channel);
                }
            }
        }
        ServiceRegistry.getInstance().getLogger().markPending();
        // input is parsed even when no channel was selected above, so it must always be a numeric
        // channel id.
        int startChannelId = Integer.parseInt(input);
        Channel startChannel = ServiceRegistry.getInstance().getConfig().getChannelStore().getChannel(startChannelId);
        if (startChannel != null && "adult".equals(startChannel.getCategory())) {
            ServiceRegistry.getInstance().getConfig().getStreamConfig().setAdultFilterEnabled(true);
        }
        streamConfig.getPlayback().play(startChannel, false);
    }

    public void loadSection(String section) {
        if (section != null) {
            if (section.equals("subscription")) {
                ServiceRegistry.getInstance().getConfig().getChannelStore().reset();
                ServiceRegistry.getInstance().getConfig().getBundleStore().reset();
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                String url = streamConfig.getHelpUrl();
                TvPlayer player = ServiceRegistry.getInstance().getLogger();
                if (!player.isStarted()) {
                    // 63 is '?': the startup flag is joined with '&' if the url already has a
                    // query string.
                    if (url.indexOf(63) != -1) {
                        url = new StringBuffer().append(url).append("&getstartupchannel=true").toString();
                    } else {
                        url = new StringBuffer().append(url).append("?getstartupchannel=true").toString();
                    }
                }
                ServiceRegistry.getInstance().getSettings().remove(url);
                // On first start, playback begins on the channel whose id comes from
                // getRefreshMode.
                if (!player.isStarted()) {
                    player.markPending();
                    Channel startChannel = ServiceRegistry.getInstance().getConfig().getChannelStore().getChannel(streamConfig.getRefreshMode());
                    streamConfig.getPlayback().play(startChannel, false);
                }
            } else if (section.equals("epg")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                Date now = Utils.getServerTime();
                ServiceRegistry.getInstance().getSettings().remove(streamConfig.buildEpgUrl(now.getTime()));
            } else if (section.equals("channel")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                streamConfig.getPlayback().play(null, false);
                ServiceRegistry.getInstance().getConfig().getChannelStore().clearFilters();
                ServiceRegistry.getInstance().getConfig().getBundleStore().clearFilters();
                ServiceRegistry.getInstance().getSettings().remove(streamConfig.getChannelUrl());
                ServiceRegistry.getInstance().getSettings().remove(streamConfig.getHelpUrl());
            } else if (section.equals("status")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                ServiceRegistry.getInstance().getSettings().remove(streamConfig.getStatusPageUrl());
            } else if (section.equals("slideshow")) {
                StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();
                ServiceRegistry.getInstance().getSettings().remove(streamConfig.getBannerUrl());
            }
        }
    }
}
