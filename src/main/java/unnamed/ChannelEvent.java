/*
 * Holds the channel now shown and decides, for each requested channel, which request the loader
 * sends before the channel is taken over. Leaving a restricted channel for an unrestricted one
 * only fetches a channelSwitch notice. An adult channel with the filter off only asks for a
 * pincode dialog. With no channel yet or a pending player, the new channel is taken at once.
 * Otherwise the time since the last switch chooses between a restart request and a navigate
 * command. The first switchChannel call also subscribes to the item store, so later store changes
 * to the held channel's id replace it and notify listeners.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class that raises channel events
 *
 */
public class ChannelEvent
    extends Event {

    /**
     * the switched channel
     */
    private Channel channel = null;

    /**
     * time of last switching
     */
    private long lastSwitchTime = Long.MAX_VALUE;

    /**
     * container for listeners
     */
    private Vector systemListeners = new Vector();

    /**
     * pending switch flag
     */
    public boolean switchPending = false;

    /**
     * flag for subscribtion
     */
    private boolean subscribed= false;

    public ChannelEvent() {
    }

    /**
     * Internal method, subscribes for channel store updates
     */
    private void subscribe() {
        // The flag is set before the listener is added, so only this first call subscribes.
        subscribed = true;
        ServiceRegistry.getInstance().getConfig().
            getItemStore().addListener( new EventListener() {
                public void handle( Event event ) {
                    ItemStore channels =
                        (ItemStore) event;
                    Channel newChannel = null;
                    // Only a channel already held is looked up again by id; with none held the
                    // update is ignored.
                    if ( channel != null )newChannel = channels.get( channel.getId() );

                    // The held channel is replaced only when the store's entry no longer equals
                    // it. This path calls notifyListenersAsync but not the system listeners.
                    if ( newChannel != null && !channel.equals( newChannel ) ) {
                        channel = new Channel( newChannel );
                        notifyListenersAsync();
                    }

                }
            } );
    }

    public void addSystemListener( final EventListener listener ) {
        systemListeners.addElement( listener );
    }

    public void removeSystemListener( final EventListener listener ) {
        systemListeners.removeElement( listener );
    }

    /**
     * Null entries are skipped, and an exception from one listener is swallowed so the rest are
     * still called.
     */
    private void notifySystemListeners() {
        Enumeration en = systemListeners.elements();
        while ( en.hasMoreElements() ) {
            EventListener l =
                (EventListener) en.nextElement();
            if ( l != null ) {
                try {
                    l.handle( this );
                } catch ( Exception e ) {
                }
            }
        }

    }

    /**
     * gets the switched channel from the object
     * @return channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * channel switching logic, switches the channel by its data
     * @param newChannel the channel to switch
     * @param aFlag selects the pincode dialog shown for an adult channel
     */
    public void switchChannel( Channel newChannel, final boolean aFlag ) {
        // Subscribing happens before the null and id checks, so even an ignored request sets it
        // up.
        if ( !subscribed ) subscribe();
        if ( newChannel == null ) {
            return;
        }

        // ids not present in the item store are ignored.
        if ( !ServiceRegistry.getInstance().getConfig().getItemStore()
            .containsKey( newChannel.getId() ) ) {
            return;
        }

        // This case comes before the adult check. A restricted current channel and an unrestricted
        // target only fetch "<supportUrl>?channel_id=<id>&event=channelSwitch"; the channel and
        // listeners stay untouched.
        if ( this.channel != null && this.channel.isRestricted()
            && !newChannel.isRestricted() ) {

            StringBuffer buffer =
                new StringBuffer().append(
                    ServiceRegistry.getInstance().getConfig()
                        .getStreamConfig().getSupportUrl() );
            buffer.append( "?channel_id=" )
                .append( newChannel.getId() )
                .append( "&event=channelSwitch" );
            ServiceRegistry.getInstance().getLoader()
                .fetch( buffer.toString() );
            return;
        } else if ( newChannel != null
            && "adult".equals( newChannel.getCategory() )
            && !ServiceRegistry.getInstance().getConfig().getStreamConfig()
            .isAdultFilterEnabled() ) {

            // aFlag chooses pincode3 when true and pincode2 when false. Both fetch
            // "<privacyUrl>/getUserDialog?dialog_id=…&channel_id=<id>" and return without
            // switching.
            if ( aFlag ) {
                StringBuffer buffer =
                    new StringBuffer().append(
                        ServiceRegistry.getInstance().getConfig()
                            .getStreamConfig()
                            .getPrivacyUrl() );
                buffer.append( "/getUserDialog?dialog_id=userdialog.pincode3" )
                    .append( "&channel_id=" )
                    .append( newChannel.getId() );

                ServiceRegistry.getInstance().getLoader()
                    .fetch( buffer.toString() );

            } else {
                StringBuffer buffer =
                    new StringBuffer().append(
                        ServiceRegistry.getInstance().getConfig()
                            .getStreamConfig()
                            .getPrivacyUrl() );
                buffer.append( "/getUserDialog?dialog_id=userdialog.pincode2" )
                    .append( "&channel_id=" )
                    .append( newChannel.getId() );

                ServiceRegistry.getInstance().getLoader()
                    .fetch( buffer.toString() );
            }
            return;

        } else if ( this.channel == null
            || ServiceRegistry.getInstance().getPlayer().isPending() ) {
            // The first switch, or a switch while the player is pending, records the time and
            // falls through to take the channel at once.
            this.lastSwitchTime = System.currentTimeMillis();
            switchPending = false;

        } else {
            // A restart request is sent when more time has passed since the last switch than the
            // stream config's getLastUpdate value; otherwise a navigate command is loaded.
            boolean restart = ( System.currentTimeMillis()
                - this.lastSwitchTime )
                > ServiceRegistry.getInstance().getConfig()
                .getStreamConfig().getLastUpdate();

            // Example: getLastUpdate returns 60000 and the last switch was 90000 ms ago; 90000 >
            // 60000, so restart is true. The time is reset before either request.
            this.lastSwitchTime = System.currentTimeMillis();

            // The restart path leaves switchPending as it was, so a true value set elsewhere holds
            // back the update below.
            if ( restart ) {
                StringBuffer buffer =
                    new StringBuffer().append(
                        ServiceRegistry.getInstance().getConfig()
                            .getStreamConfig()
                            .getSupportUrl() );
                buffer.append( "?channel_id=" )
                    .append( newChannel.getId() )
                    .append( "&event=channelRestart" );
                ServiceRegistry.getInstance().getLoader()
                    .fetch( buffer.toString() );
            } else {
                StringBuffer buffer =
                    new StringBuffer().append(
                        ServiceRegistry.getInstance().getConfig()
                            .getStreamConfig()
                            .getIconUrl() );
                buffer.append( "?version=1.0&cmd=navigate" )
                    .append( "&key=" ).append( newChannel.getId() );
                // Cleared before loading so the update below runs for a navigate.
                switchPending = false;
                ServiceRegistry.getInstance().getLoader().loadWithParser(
                    buffer.toString(), new ChannelParser() );

            }
        }

        if ( !switchPending ) {

            // A new Channel is built from the requested one rather than keeping the caller's
            // object. After notifyListenersAsync, system listeners are called directly on this
            // thread.
            channel = new Channel( newChannel );
            notifyListenersAsync();
            notifySystemListeners();
        }
    }

}
