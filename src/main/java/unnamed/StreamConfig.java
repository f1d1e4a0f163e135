/*
 * Holds the service URLs, timers and current-channel state, and builds request URLs from them.
 * Most setters store their value and then call notifyListenersAsync; setAdultFilterEnabled,
 * setLastUpdate and setSessionToken store without notifying. The current channel lives in a
 * separate ChannelEvent with its own listeners, reached through addChannelListener and
 * selectChannel.
 */
package unnamed;

import java.util.Date;

public class StreamConfig extends Event {
    private String baseUrl;
    private String logoUrl;
    private String iconUrl;
    private String bannerUrl;
    private String posterUrl;
    private String channelUrl;
    private String groupUrl;
    private String epgUrl;
    private String trailerUrl;
    private String searchUrl;
    private String statusUrl;
    private String privacyUrl;
    /**
     * Local time minus server time in milliseconds, set by updateTimeOffset. It stays 0 until a
     * value parses.
     */
    private long timeOffset = 0;
    public int startupChannelId = -1;
    /**
     * Created with this object. Channel listeners are registered on it rather than on
     * StreamConfig.
     */
    private ChannelEvent channelEvent = new ChannelEvent();
    private Event periodicTimer;
    private Event refreshTimer;
    private Event retryTimer;
    private Event backoffTimer;
    private String helpUrl;
    private String feedbackUrl;
    private String termsUrl;
    private int sortOrder;
    private String supportUrl;
    private String contactUrl;
    private int layoutMode;
    /**
     * Stays -1 until setLastUpdate is called.
     */
    private long lastUpdate = -1;
    private boolean adultFilterEnabled = false;
    private String sessionToken;

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String loadChannelsUrl) {
        this.channelUrl = loadChannelsUrl;

        notifyListenersAsync();
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String loadGroupsUrl) {
        this.groupUrl = loadGroupsUrl;

        notifyListenersAsync();
    }

    public Event getRefreshTimer() {
        return refreshTimer;
    }

    /**
     * Each call replaces the timer with a new TimerEvent. Listeners attached to the previous timer
     * object stay on that object.
     */
    public void setRefreshTimer(final int refreshInterval) {
        refreshTimer = new TimerEvent(refreshInterval);

        notifyListenersAsync();
    }

    /**
     * Example: channel 7, start 100 and end 200 give
     * baseUrl?channel_id=7&start_time=100&stop_time=200. An unset baseUrl is appended as the text
     * null.
     */
    public String buildEpgUrl(int channelId, long startTime, long endTime) {
        return new StringBuffer().append(baseUrl).append("?channel_id=").append(channelId).append("&start_time=").append(startTime).append("&stop_time=").append(endTime).toString();
    }

    /**
     * The stop time is always the start plus one; a start of 500 gives
     * start_time=500&stop_time=501.
     */
    public String buildRangeUrl(long startTime) {
        return new StringBuffer().append(baseUrl).append("?start_time=").append(startTime).append("&stop_time=").append(startTime + 1L).toString();
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;

        notifyListenersAsync();
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;

        notifyListenersAsync();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;

        notifyListenersAsync();
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;

        notifyListenersAsync();
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;

        notifyListenersAsync();
    }

    public Event getPeriodicTimer() {
        return periodicTimer;
    }

    /**
     * Same scheduling rules as setRefreshTimer.
     */
    public void setPeriodicTimer(final int refreshInterval) {
        periodicTimer = new TimerEvent(refreshInterval);

        notifyListenersAsync();
    }

    /**
     * Returns null whenever epgUrl is unset, even for adult channels. When epgUrl is set, channel
     * must not be null, because its category is read.
     */
    public String buildChannelUrl(Channel channel) {
        if (epgUrl != null) {
            // adult channels go through the PIN code check
            if ("adult".equals(channel.getCategory())){
                // The filter flag and session token are read from the registry's StreamConfig, not
                // from this instance's fields. Only when the flag is on and a token exists does an
                // adult channel get the PIN check URL built on privacyUrl.
                if(ServiceRegistry.getInstance().getConfig().getStreamConfig().isAdultFilterEnabled()) {
                    if(ServiceRegistry.getInstance().getConfig().getStreamConfig().getSessionToken()!=null) {
                        return new StringBuffer().append(privacyUrl).append("/checkPincode?bundle_id=&channel_id=").append(channel.getId()).append("&pincode=").append(ServiceRegistry.getInstance().getConfig().getStreamConfig().getSessionToken()).toString();
                    }
                }
            }
            // Every other case gives epgUrl?channel_id=, so channel 12 yields
            // epgUrl?channel_id=12.
            return new StringBuffer().append(epgUrl).append("?channel_id=").append(channel.getId()).toString();
        }
        return null;
    }

    /**
     * Bundle 3 gives epgUrl?bundle_id=3. The result is null when epgUrl is unset.
     */
    public String buildBundleUrl(int bundle_id) {
        if (epgUrl != null)
            return new String(new StringBuffer().append(epgUrl).append("?bundle_id=").append(bundle_id).toString());
        return null;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        if (trailerUrl != null) {
            this.trailerUrl = trailerUrl;
        } else {
            this.trailerUrl = trailerUrl;
        }

        notifyListenersAsync();
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;

        notifyListenersAsync();
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;

        notifyListenersAsync();
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * The string is read as milliseconds since the epoch. Example: a local time of 10000 and a
     * server value of 9000 give an offset of 1000, positive when the local clock is ahead.
     */
    public void updateTimeOffset(String timeString) {
        try {
            Date serverTime = new Date(Long.parseLong(timeString));
            // A null or unparsable string throws before this assignment, so the old offset is
            // kept, yet listeners are still notified below.
            timeOffset = new Date().getTime() - serverTime.getTime();
        } catch (Exception ex) {

        }

        notifyListenersAsync();
    }

    /**
     * The listener is added to the channel event's own list, and that event is returned to the
     * caller.
     */
    public ChannelEvent addChannelListener(EventListener listener) throws Exception {
        channelEvent.addSystemListener(listener);

        return channelEvent;
    }

    public void removeChannelListener(EventListener listener) throws Exception {
        channelEvent.removeSystemListener(listener);
    }

    public ChannelEvent getChannelEvent() {
        return channelEvent;
    }

    /**
     * The channel event is recreated only if it is null. After the switch, this object's own
     * listeners are notified as well.
     */
    public void selectChannel(Channel channel) {
        if (channelEvent == null) {
            channelEvent = new ChannelEvent();
        }

        channelEvent.switchChannel(channel, false);

        notifyListenersAsync();
    }

    public int getStartupChannelId() {
        return startupChannelId;
    }

    public void setStartupChannelId(int startupChannelId) {
        this.startupChannelId = startupChannelId;

        notifyListenersAsync();
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;

        notifyListenersAsync();
    }

    public Event getRetryTimer() {
        return retryTimer;
    }

    /**
     * Same scheduling rules as setRefreshTimer.
     */
    public void setRetryTimer(final int refreshInterval) {
        retryTimer = new TimerEvent(refreshInterval);

        notifyListenersAsync();
    }

    public Event getBackoffTimer() {
        return backoffTimer;
    }

    /**
     * Same scheduling rules as setRefreshTimer.
     */
    public void setBackoffTimer(final int refreshInterval) {
        backoffTimer = new TimerEvent(refreshInterval);

        notifyListenersAsync();
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;

        notifyListenersAsync();
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;

        notifyListenersAsync();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;

        notifyListenersAsync();
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;

        notifyListenersAsync();
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;

        notifyListenersAsync();
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;

        notifyListenersAsync();
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;

        notifyListenersAsync();
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;

        notifyListenersAsync();
    }

    public boolean isAdultFilterEnabled() {
        return adultFilterEnabled;
    }

    /**
     * No notification is sent here, so a change takes effect at the next buildChannelUrl call.
     */
    public void setAdultFilterEnabled(boolean adultFilterEnabled) {
        this.adultFilterEnabled = adultFilterEnabled;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
