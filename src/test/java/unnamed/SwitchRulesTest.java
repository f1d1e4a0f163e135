package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules ChannelEvent.switchChannel follows, against the server stand-in.
 */
public class SwitchRulesTest {
    private static StreamConfig setup;
    private static ItemStore channels;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.ready();
        setup = ServiceRegistry.getInstance().getConfig().getStreamConfig();
        channels = ServiceRegistry.getInstance().getConfig().getItemStore();
    }

    /** Waits until the player has taken up the last switch. */
    private static void settled() throws Exception {
        // Polls until no switch is pending and the player has started, since each switch's request
        // depends on where the last one left the player.
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return !ServiceRegistry.getInstance().getPlayer().isPending() && ServiceRegistry.getInstance().getPlayer().isStarted();
            }
        });
    }

    @Test
    public void eachSwitchSendsTheRequestItsCaseNeeds() throws Exception {
        // One ChannelEvent carries all the switches, so each case builds on the one before.
        ChannelEvent event = setup.getChannelEvent();
        // The first switch only starts the player; a quick one after it navigates, and one more
        // than lastUpdate ms after the last restarts.
        event.switchChannel(channels.get(1), false);
        settled();
        event.switchChannel(channels.get(2), false);
        Phone.requested("/ecdstv?version=1.0&cmd=navigate&key=2");
        assertEquals(2, event.getChannel().getId());
        settled();
        // At -1, any time since the last switch counts as more than lastUpdate ms, so the next
        // switch restarts.
        setup.setLastUpdate(-1);
        event.switchChannel(channels.get(3), false);
        Phone.requested("/support?channel_id=3&event=channelRestart");
        assertEquals(3, event.getChannel().getId());
        settled();

        // An adult channel asks for the PIN instead of switching; the flag picks the dialog.
        event.switchChannel(channels.get(5), true);
        Phone.requested("/privacy/getUserDialog?dialog_id=userdialog.pincode3&channel_id=5");
        assertEquals(3, event.getChannel().getId());

        // Once unlocked it switches; leaving the restricted channel is reported, not switched.
        setup.setAdultFilterEnabled(true);
        event.switchChannel(channels.get(5), false);
        assertEquals(5, event.getChannel().getId());
        settled();
        event.switchChannel(channels.get(1), false);
        Phone.requested("/support?channel_id=1&event=channelSwitch");
        assertEquals(5, event.getChannel().getId());
    }
}
