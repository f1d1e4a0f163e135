/*
 * Channel list whose keys either tune to the highlighted channel or bind it to a numbered slot.
 * Any other key goes to the base list. It reads the current channel from the shared StreamConfig
 * and writes slot bindings through the registry's cache manager.
 */
package unnamed;

import java.util.Vector;

public class ChannelListView extends SelectableList {
    private final ChannelScreen owner;

    /**
     * owner is kept so the key handler can reach the owner screen's mainScreen when it switches
     * tabs; everything else goes to the base list.
     */
    public ChannelListView(ChannelScreen owner, Panel parent, Point position, Vector items, int spacing) {
        super(parent, position, items, spacing);

        this.owner = owner;
    }

    public boolean handleKey(KeyEvent event) {
        // For type 1 events only value -5 is handled here. Other type 1 values, and any event
        // while the list is not selected, go to the base class.
        if (selected && event.getType() == 1) {
            if (event.getValue() == -5) {
                // The id is taken from the base list's channelIds array at the current selection
                // index.
                final int channelId = channelIds[selectedIndex];

                AppServices services = ServiceRegistry.getInstance().getConfig();

                // A channel that is already current in the channel event is not selected again.
                // Instead the second tab is shown, with the right soft key labelled by persisted
                // string 9.
                if (services.getStreamConfig().getChannelEvent().getChannel() != null &&
                    services.getStreamConfig().getChannelEvent().getChannel().getId() == channelId) {
                    owner.mainScreen.selectTab(owner.mainScreen.secondTab);
                    owner.mainScreen.setRightSoftKey(ServiceRegistry.getInstance().getPersistence().getString(9), owner.mainScreen.tabListener);
                }
                else {
                    // Otherwise the channel is looked up by id and made current. selectChannel
                    // also notifies StreamConfig's own listeners.
                    Channel channel = services.getItemStore().get(channelId);

                    services.getStreamConfig().selectChannel(channel);
                }

                return true;
            }
        }
        else if (selected && event.getType() == 2) {
            final int channelId = channelIds[selectedIndex];
            Channel channel = ServiceRegistry.getInstance().getConfig().getItemStore().get(channelId);

            // Slot binding needs a channel that exists and is not hidden. If it is missing or
            // hidden, the key goes to the base list.
            if (channel != null && !channel.isHidden()) {
                // Values 49 through 57 bind the channel to slots 1 through 9, the slot being the
                // value minus 48; for example 53 assigns slot 5. Any other value falls through to
                // the base list.
                switch (event.getValue()) {
                    case 49:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 1);
                        return true;
                    case 50:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 2);
                        return true;
                    case 51:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 3);
                        return true;
                    case 52:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 4);
                        return true;
                    case 53:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 5);
                        return true;
                    case 54:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 6);
                        return true;
                    case 55:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 7);
                        return true;
                    case 56:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 8);
                        return true;
                    case 57:
                        ServiceRegistry.getInstance().getCacheManager().assign(channelId, 9);
                        return true;
                }
            }

            return super.handleKey(event);
        }

        return super.handleKey(event);
    }
}
