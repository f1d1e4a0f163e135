package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The channel tab's jobs, run in MicroEmulator against the server stand-in.
 */
public class ChannelTest {
    private static RichMediaMIDlet midlet;
    private static AppServices config;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        config = ServiceRegistry.getInstance().getConfig();
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.browser.tabs.size() == 5 && config.getItemStore().size() == 5;
            }
        });
    }

    private static void requested(final String request) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return Phone.server.getRequests().contains(request);
            }
        });
    }

    @Test
    public void adultChannelAsksForThePinAndTheRightPinSwitches() throws Exception {
        config.getStreamConfig().selectChannel(config.getItemStore().get(5));
        requested("/privacy/getUserDialog?dialog_id=userdialog.pincode2&channel_id=5");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.browser.activeTab instanceof ScrollMenu2;
            }
        });
        for (int key = '1'; key <= '4'; key++) {
            Phone.press(key);
        }
        Phone.press(-2);
        Phone.press(-5);
        requested("/privacy/checkPincode?bundle_id=&channel_id=5&pincode=1234");
        requested("/stream?channel=5");
        assertEquals(5, config.getStreamConfig().getChannelEvent().getChannel().getId());
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.browser.activeTab == midlet.browser.firstTab;
            }
        });
    }
}
