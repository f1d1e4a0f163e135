package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The channel and watching tabs' jobs, run with the phone's keys in MicroEmulator against the
 * server stand-in. They run in order: each starts where the one before left the client.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChannelTest {
    private static RichMediaMIDlet midlet;
    private static AppServices config;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        config = ServiceRegistry.getInstance().getConfig();
        Phone.ready();
    }

    /**
     * Before any switch getChannel() is null; the NullPointerException counts as not yet in
     * waitFor.
     */
    private static void watching(final int channelId) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return config.getStreamConfig().getChannelEvent().getChannel().getId() == channelId;
            }
        });
    }

    @Test
    public void test1SwitchingFromTheListPlaysTheChannel() throws Exception {
        // Down past the three buttons to the list's first row, News 24.
        Phone.shows("Sport One");
        // -2 moves down and -5 fires.
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        watching(1);
        Phone.requested("/stream?channel=1");
        // A background refresh rebuilds the list; it keeps its row and takes the keys.
        config.getItemListModel().notifyListeners();
        Phone.press(-2);
        Phone.press(-5);
        Phone.requested("/ecdstv?version=1.0&cmd=navigate&key=2");
        watching(2);
        // Once the player runs (its video muted under the list), fire on the playing channel goes
        // to the watching tab.
        final java.lang.reflect.Field rightPrompt = MainController.class.getDeclaredField("rightPrompt");
        rightPrompt.setAccessible(true);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                return ((Widget) rightPrompt.get(midlet.controller)).isEnabled();
            }
        });
        Phone.press(-5);
        assertSame(midlet.controller.secondTab, midlet.controller.activeTab);
    }

    @Test
    public void test2FavouriteNumberTunesAndRatingIsKept() throws Exception {
        // Back to the list, up to News 24; holding 3 binds it to 3.
        Phone.press(-7);
        // -1 moves up, to News 24, which is channel 1.
        Phone.press(-1);
        Phone.hold('3');
        assertEquals(1, ServiceRegistry.getInstance().getCacheManager().get(3));
        // The second -7 leaves the list for the watching tab, which shows channel 2 from the first
        // test.
        Phone.press(-7);
        assertSame(midlet.controller.secondTab, midlet.controller.activeTab);
        // Holding 8 rates the channel shown; 3 tunes the channel bound to it.
        Phone.hold('8');
        // The rating goes to channel 2, the one shown, not to channel 1 bound to 3.
        assertEquals(8, ServiceRegistry.getInstance().getCacheManager().getRank(config.getItemStore().get(2)));
        Phone.press('3');
        watching(1);
    }

    @Test
    public void test3AdultChannelAsksForThePinAndOnlyTheRightPinSwitches() throws Exception {
        Phone.press(-7);
        // Channel 5 is adult, so selecting it asks for the PIN and requests no stream yet.
        config.getStreamConfig().selectChannel(config.getItemStore().get(5));
        Phone.requested("/privacy/getUserDialog?dialog_id=userdialog.pincode2&channel_id=5");
        Phone.shows("your PIN code.");
        Phone.press('9');
        Phone.press(-2);
        Phone.press(-5);
        // The request carries the typed PIN and an empty bundle_id.
        Phone.requested("/privacy/checkPincode?bundle_id=&channel_id=5&pincode=9");
        Phone.shows("Wrong PIN code.");
        // A wrong PIN leaves channel 1 playing.
        assertEquals(1, config.getStreamConfig().getChannelEvent().getChannel().getId());
        // Closes the wrong-PIN page so the next selection starts clean.
        Phone.press(-5);

        config.getStreamConfig().selectChannel(config.getItemStore().get(5));
        Phone.shows("your PIN code.");
        // Key codes are the characters themselves, so this presses 6, 7, 8 and 9.
        for (int key = '6'; key <= '9'; key++) {
            Phone.press(key);
        }
        Phone.press(-2);
        Phone.press(-5);
        Phone.requested("/privacy/checkPincode?bundle_id=&channel_id=5&pincode=6789");
        // The stream is only requested after the PIN check.
        Phone.requested("/stream?channel=5");
        watching(5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.controller.activeTab == midlet.controller.firstTab;
            }
        });
    }

    @Test
    public void test4WatchingHeaderShowsTheBuyMarkForALockedChannelAfterAnUnlockedOne() {
        // A fresh screen, so only these two updateHeader calls set the icon.
        ItemScreen watching = new ItemScreen(midlet.controller);
        watching.buildView();
        watching.updateHeader(config.getItemStore().get(1));
        assertFalse(watching.lockIcon.isVisible());
        // The header must show the icon again after channel 1 hid it.
        watching.updateHeader(config.getItemStore().get(4));
        assertTrue(watching.lockIcon.isVisible());
        assertSame(UiLayout.imageChannelBuy, watching.lockIcon.icon);
    }
}
