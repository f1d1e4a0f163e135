/*
 * Drives the shop on the third tab and the favourites grid on the fourth with key presses on a
 * phone that is started once for the whole class. It then checks the pager adapter, the cache
 * manager and the record store behind those tabs. All tests share that MIDlet and the registry's
 * catalog, so each test selects its tab first, and several put back the selection, page or catalog
 * they changed. The key codes are the ones the tests' own comments name: -5 fire, -2 down, -3 left
 * and -4 right.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The channel shop (third tab) and the favourites grid (fourth tab), run with the phone's keys in
 * MicroEmulator against the server stand-in.
 */
public class ShopTest {
    /**
     * Static because startPhone runs once before all tests, and every test works on this same
     * MIDlet.
     */
    private static RichMediaMIDlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        Phone.ready();
    }

    @Test
    public void shopListsBundlesAndAPurchaseStaysUnpaid() throws Exception {
        midlet.controller.selectTab(midlet.controller.thirdTab);
        final PagerScreen.PageAdapter shop = midlet.controller.view.adapter;
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return shop.count(null) == 2;
            }
        });
        assertEquals("Family", shop.getItem(null, 0, 0));
        assertEquals("49 kr/month", shop.getItem(null, 2, 0));
        // Fire opens the first bundle: the bundle itself, then its channels with buy marks.
        Phone.press(-5);
        assertEquals("Family", shop.getTitle());
        assertEquals(3, shop.count(null));
        assertEquals("Kids", shop.getItem(null, 0, 1));
        assertSame(UiLayout.imageChannelBuy, shop.getItem(null, 3, 1));
        // Fire on the bundle buys it: billing answers unpaid and nothing becomes subscribed.
        Phone.press(-5);
        Phone.requested("/buy?bundle_id=1");
        Phone.shows("payment was not made");
        // Fetches the bundle list again from groupUrl so that the subscribed flags below come from
        // the server after the purchase. Without this fetch they would only show the state from
        // before the purchase.
        ServiceRegistry.getInstance().getLoader().fetch(ServiceRegistry.getInstance().getConfig().getStreamConfig().getGroupUrl());
        assertFalse(ServiceRegistry.getInstance().getConfig().getCatalog().getBundle(1).isSubscribed());
        assertFalse(ServiceRegistry.getInstance().getConfig().getItemStore().get(3).isSubscribed());
    }

    @Test
    public void favouriteSlotTakesTheChosenChannelAndKeepsIt() throws Exception {
        midlet.controller.selectTab(midlet.controller.fourthTab);
        MainScreen favourites = (MainScreen) midlet.controller.fourthTab;
        // Right to slot 2, fire opens the channel list for it, down to Sport One, fire picks it.
        Phone.press(-4);
        Phone.press(-5);
        assertNotNull(favourites.channelPopup);
        Phone.press(-2);
        Phone.press(-5);
        // The cache manager now maps slot 2 to the channel whose id is 2.
        assertEquals(2, ServiceRegistry.getInstance().getCacheManager().get(2));
        final ItemPager grid = favourites.mainList;
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                // Slot 2 is element 1 of slots, which counts from 0. The wait covers the grid
                // refreshing after the choice.
                return ((ItemCell) grid.slots.elementAt(1)).getItem().getId() == 2;
            }
        });
        // A fresh NumberSlots on the loccof record store reads 2 back, so the choice reached
        // persistent storage and is not only held in memory.
        assertEquals(2, new NumberSlots(new RecordStoreStorage("loccof")).get(2));
    }

    @Test
    public void favouriteGridWrapsDownAndANumberOnAnEmptySlotAssignsNothing() throws Exception {
        midlet.controller.selectTab(midlet.controller.fourthTab);
        ItemPager grid = ((MainScreen) midlet.controller.fourthTab).mainList;
        // Starts in the middle slot of the top row. In the three-by-three grid, down goes from 1
        // to 4 to 7, and one more down wraps back to 1.
        grid.selectedIndex = 1;
        // Down from the bottom row of the nine slots goes back to the top row, same column.
        Phone.press(-2);
        Phone.press(-2);
        assertEquals(7, grid.selectedIndex);
        Phone.press(-2);
        assertEquals(1, grid.selectedIndex);
        Phone.press(-4);
        Phone.press(-4);
        assertNull(((ItemCell) grid.slots.elementAt(3)).getItem());
        grid.lockSelection();
        Phone.press('5');
        // -1 means no channel is kept for number 5, so the key assigned nothing.
        assertEquals(-1, ServiceRegistry.getInstance().getCacheManager().get(5));
        // Puts the selection back, because later tests on this tab would otherwise start from it.
        grid.selectedIndex = 0;
    }

    @Test
    public void shopRowSubtitleStartsUnderItsTitle() {
        ProgramCell row = new ProgramCell();
        row.subtitle = "49 kr/month";
        Recorder screen = new Recorder();
        row.paintFrame(new Rect(20, 100, 240, 40), screen);
        // placed holds text@x entries, so the subtitle must be drawn at closeIconRect's x plus the
        // frame's x of 20. If the check fails, the message lists every entry.
        assertTrue(screen.placed.toString(), screen.placed.contains("49 kr/month@" + (UiLayout.closeIconRect.origin.x + 20)));
    }

    @Test
    public void shopPageOfABundleThatIsGoneGoesBackToTheBundles() throws Exception {
        midlet.controller.selectTab(midlet.controller.thirdTab);
        final PagerScreen shop = midlet.controller.view;
        // Starts from the bundle list on page 0, whatever earlier tests left behind.
        shop.resetPage();
        // Left from the bundle list wraps to the last bundle's page.
        Phone.press(-3);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return shop.pageIndex == 2;
            }
        });
        // An empty Catalog has no bundle for page 2, so both the screen and its adapter fall back
        // to page 0.
        shop.adapter.handle(new Catalog());
        assertEquals(0, shop.pageIndex);
        assertEquals(0, shop.adapter.page);
        // Hands the real catalog back so that later tests see the bundles again.
        shop.adapter.handle(ServiceRegistry.getInstance().getConfig().getCatalog());
    }

    @Test
    public void aPaidBundleShowsNoChannelsToBuy() throws Exception {
        Phone.server.markPaid(2);
        ServiceRegistry.getInstance().getLoader().fetch(ServiceRegistry.getInstance().getConfig().getStreamConfig().getGroupUrl());
        final PagerScreen.PageAdapter shop = midlet.controller.view.adapter;
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return ((Bundle) shop.folders.elementAt(1)).isSubscribed();
            }
        });
        // Opens the paid bundle's page, which must list no channels to buy.
        shop.selectFolder(2);
        assertFalse(shop.hasItems());
        // Returns to the bundle list for the tests that follow.
        shop.selectFolder(0);
    }
}
