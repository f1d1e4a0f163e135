/*
 * Background thread that keeps stream data fresh through the loader in ServiceRegistry. run
 * attaches this object to the channel event and to each configured timer. It then waits 1 s and
 * requests the group and time-range URLs. After 55 s more it brings the three value slots and
 * three label slots of the cache manager into line with the configured text slots, once, and the
 * thread ends. Later refreshes come only through handle, whose event decides which URL to fetch.
 */
package unnamed;

import java.util.Date;

public class RefreshTask extends Thread implements EventListener {
    /* Set the date and make the request */
    public void pushClock() {
        // Fetches the group URL if one is set, then a time URL built from the server time.
        final StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();

        /* Check for refresh channel group */
        if(streamConfig.getGroupUrl() != null)
            ServiceRegistry.getInstance().getLoader().fetchAsync(streamConfig.getGroupUrl());
    
        /* Make time request */
        try {
            // A failure getting the server time or building the URL skips only this request; the
            // group fetch above has already been issued.
            Date clipping = Utils.getServerTime();
            String url = streamConfig.buildRangeUrl(clipping.getTime());
            // Uses fetchAsync here, while handle uses fetch for the same URL.
            ServiceRegistry.getInstance().getLoader().fetchAsync(url);
        } catch(Exception e) { }
    }

    /* Check and sync slots */
    private void syncSlots() {
        // One try covers all six slots, so an exception in one leaves the later ones unsynced.
        try {
            final NumberSlots cacheManager = ServiceRegistry.getInstance().getCacheManager();
            final TextSlots textSlots = ServiceRegistry.getInstance().getConfig().getTextSlots();

            /* Evaluate slot text & label */
    
            if(textSlots.getValue(0) != null && cacheManager.getValueColor(0) != textSlots.getValueColor(0)) {
                if(ResourceManager.getInstance().fetch(textSlots.getValue(0)) != null) {
                    cacheManager.setValueSlot(0, textSlots.getValue(0), textSlots.getValueColor(0));
                    Thread.sleep(15000);
                }
            } else if(textSlots.getValue(0) == null && cacheManager.getValueColor(0) != -1) {
                // An empty string with colour -1 marks a cleared slot, and the colour check keeps
                // it from being cleared again.
                cacheManager.setValueSlot(0, "", -1);
            }
    
            if(textSlots.getValue(1) != null && cacheManager.getValueColor(1) != textSlots.getValueColor(1)) {
                if(ResourceManager.getInstance().fetch(textSlots.getValue(1)) != null) {
                    cacheManager.setValueSlot(1, textSlots.getValue(1), textSlots.getValueColor(1));
                    Thread.sleep(15000);
                }
            } else if(textSlots.getValue(1) == null && cacheManager.getValueColor(1) != -1) {
                cacheManager.setValueSlot(1, "", -1);
            }
    
            if(textSlots.getValue(2) != null && cacheManager.getValueColor(2) != textSlots.getValueColor(2)) {
                if(ResourceManager.getInstance().fetch(textSlots.getValue(2)) != null) {
                    cacheManager.setValueSlot(2, textSlots.getValue(2), textSlots.getValueColor(2));
                    Thread.sleep(15000);
                }
            } else if(textSlots.getValue(2) == null && cacheManager.getValueColor(2) != -1) {
                cacheManager.setValueSlot(2, "", -1);
            }
    
            // Labels work like values, but the fetched image is also handed to
            // ResourceManager.store.
            if(textSlots.getLabel(0) != null && cacheManager.getLabelColor(0) != textSlots.getLabelColor(0)) {
                TitledImage icon = ResourceManager.getInstance().fetch(textSlots.getLabel(0));
    
                if(icon != null) {
                    cacheManager.setLabelSlot(0, textSlots.getLabel(0), textSlots.getLabelColor(0));
                    ResourceManager.getInstance().store(icon);
                    Thread.sleep(15000);
                }
            } else if(textSlots.getLabel(0) == null && cacheManager.getLabelColor(0) != -1) {
                cacheManager.setLabelSlot(0, "", -1);
            }
    
            if(textSlots.getLabel(1) != null && cacheManager.getLabelColor(1) != textSlots.getLabelColor(1)) {
                TitledImage icon = ResourceManager.getInstance().fetch(textSlots.getLabel(1));
    
                if(icon != null) {
                    cacheManager.setLabelSlot(1, textSlots.getLabel(1), textSlots.getLabelColor(1));
                    ResourceManager.getInstance().store(icon);
                    Thread.sleep(15000);
                }
            } else if(textSlots.getLabel(1) == null && cacheManager.getLabelColor(1) != -1) {
                cacheManager.setLabelSlot(1, "", -1);
            }
    
            if(textSlots.getLabel(2) != null && cacheManager.getLabelColor(2) != textSlots.getLabelColor(2)) {
                TitledImage icon = ResourceManager.getInstance().fetch(textSlots.getLabel(2));
    
                if(icon != null) {
                    cacheManager.setLabelSlot(2, textSlots.getLabel(2), textSlots.getLabelColor(2));
                    ResourceManager.getInstance().store(icon);
                    Thread.sleep(15000);
                }
            } else if(textSlots.getLabel(2) == null && cacheManager.getLabelColor(2) != -1) {
                cacheManager.setLabelSlot(2, "", -1);
            }
        } catch (Exception e) { }
    }

    /**
     * All registrations share one try, so an exception leaves the later sources unattached; the
     * startup steps below still run in their own try.
     */
    public void run() {
        /* Event to track channel changes */
        try {
            /* Always attach from startup */
            ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().addSystemListener(this);

            /* Attach to start */
            if(ServiceRegistry.getInstance().getConfig().getStreamConfig().getRefreshTimer() != null)
                ServiceRegistry.getInstance().getConfig().getStreamConfig().getRefreshTimer().addListener(this);
            if(ServiceRegistry.getInstance().getConfig().getStreamConfig().getPeriodicTimer() != null)
                ServiceRegistry.getInstance().getConfig().getStreamConfig().getPeriodicTimer().addListener(this);
            if(ServiceRegistry.getInstance().getConfig().getStreamConfig().getRetryTimer() != null)
                ServiceRegistry.getInstance().getConfig().getStreamConfig().getRetryTimer().addListener(this);
            if(ServiceRegistry.getInstance().getConfig().getStreamConfig().getBackoffTimer() != null)
                ServiceRegistry.getInstance().getConfig().getStreamConfig().getBackoffTimer().addListener(this);
        } catch(Exception e) { }

        /* Run once on startup */
        try {
            // The fixed pauses set the startup timing: the clock request at about 1 s, the slot
            // sync at about 56 s.
            Thread.sleep(1000);
            this.pushClock();
            Thread.sleep(55000);
            this.syncSlots();
        } catch(Exception e) { }
    }

    /**
     * Fetches the refresh URL that matches the event's source; the time URL is rebuilt from the
     * current server time.
     */
    public void handle(Event event) {
        // Sources are told apart by reference, so a timer branch fires only when the event object
        // is that configured timer itself.
        final StreamConfig streamConfig = ServiceRegistry.getInstance().getConfig().getStreamConfig();

        /* Remove manually */
        if(event instanceof ChannelEvent || event instanceof TimerEvent && event == streamConfig.getRefreshTimer()) {
            // && binds tighter than ||, so every ChannelEvent takes this branch whatever its
            // source, as does the refresh timer.
            try {
                Date clipping = Utils.getServerTime();
                String url = streamConfig.buildRangeUrl(clipping.getTime());
                ServiceRegistry.getInstance().getLoader().fetch(url);
            } catch(Exception e) { }
        } else if(event instanceof TimerEvent && event == streamConfig.getPeriodicTimer()) {
            // Each other timer maps to one URL: periodic to the help URL, retry to the group URL,
            // backoff to the logo URL; an event matching none fetches nothing.
            ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getHelpUrl());
        } else if(event instanceof TimerEvent && event == streamConfig.getRetryTimer()) {
            ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getGroupUrl());
        } else if(event instanceof TimerEvent && event == streamConfig.getBackoffTimer()) {
            ServiceRegistry.getInstance().getLoader().fetch(streamConfig.getLogoUrl());
        }
    }
}
