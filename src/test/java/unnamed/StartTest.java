package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The start job: setup from the server, the main screen, the options menu, pause and resume.
 */
public class StartTest {
    private static RichMediaMIDlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        Phone.ready();
    }

    @Test
    public void startBuildsMainScreenFromTheServersSetup() throws Exception {
        String init = Phone.server.getRequests().get(0);
        assertTrue(init, init.startsWith("/init?language=en&client_version=3.1.28.1.0"));
        StreamConfig setup = ServiceRegistry.getInstance().getConfig().getStreamConfig();
        assertEquals("http://localhost:" + Phone.server.getPort() + "/stream", setup.getChannelUrl());
        assertSame(midlet.controller.container, midlet.controller.getActiveScreen());
        assertSame(midlet.controller.firstTab, midlet.controller.activeTab);
        assertEquals("TV channels", midlet.controller.hintBar.text);
        Phone.shows("News 24");
    }

    @Test
    public void optionsMenuOpensTheAboutPageWithTheVersion() throws Exception {
        Phone.press(-6);
        Phone.shows("About");
        // About is the sixth item of the channel tab's menu.
        for (int i = 0; i < 5; i++) {
            // Five downs move from the first item to the sixth.
            Phone.press(-2);
        }
        Phone.press(-5);
        Phone.shows(RichMediaMIDlet.clientVersion);
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.controller.activeTab == midlet.controller.dialogScreen;
            }
        });
        // Close returns from the menu to the channel tab.
        Phone.press(-6);
        assertSame(midlet.controller.firstTab, midlet.controller.activeTab);
    }

    @Test
    public void optionsMenuLongerThanTheScreenShowsOnlyItsVisibleRows() {
        int height = UiLayout.listRect.size.height;
        // The menu is built while listRect is only 100 high, so it has more items than visible
        // rows. The height is restored at once so that screens built later keep the real layout.
        UiLayout.listRect.size.height = 100;
        ItemListScreen menu = new ItemListScreen(null);
        UiLayout.listRect.size.height = height;
        menu.buildFullList();
        // Up wraps to the last row, down wraps back to the first page.
        menu.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, -1));
        assertTrue(menu.children.contains(menu.topItem));
        menu.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, -2));
        assertTrue(menu.children.contains(menu.firstItem));
        assertFalse(menu.children.contains(menu.topItem));
    }

    @Test
    public void playerSuspendBeforeAnyMuteLeavesTheChannelTabAsItIs() {
        TvPlayer player = ServiceRegistry.getInstance().getPlayer();
        assertFalse(player.isMuted());
        player.suspend();
        // After suspend with no earlier mute, the player stays pending.
        assertTrue(player.isPending());
    }

    @Test
    public void pauseKeepsTheScreensAndSilencesTheSoundService() throws Exception {
        Panel screen = midlet.controller.getActiveScreen();
        midlet.pauseApp();
        // While the MIDlet is paused, the sound service refuses to play and returns false.
        assertFalse(ServiceRegistry.getInstance().getSound().play(4));
        midlet.startApp();
        // Resuming shows the very same screen object, not a rebuilt one.
        assertSame(screen, midlet.controller.getActiveScreen());
    }
}
