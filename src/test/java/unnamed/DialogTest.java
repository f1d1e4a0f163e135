package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * Server dialog pages and their actions, the background refresh, kept data and the error pages,
 * run in MicroEmulator against the server stand-in.
 */
public class DialogTest {
    private static RichMediaMIDlet midlet;
    private static StreamConfig setup;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        Phone.ready();
        setup = ServiceRegistry.getInstance().getConfig().getStreamConfig();
    }

    private static void show(String page) {
        DocumentParser.parse(new ByteArrayInputStream(page.getBytes())).onError();
    }

    @Test
    public void pageActionsRunAsTheMainScreenMapsThem() throws Exception {
        // A page whose own action switches the channel, and whose link goes to the guide.
        show("<svg viewBox=\"0 0 240 259\"><text x=\"10\" y=\"20\" width=\"200\" height=\"16\">Offer</text>"
            + "<a xlink:href=\"\"><text x=\"10\" y=\"60\" width=\"60\" height=\"16\">Guide</text>"
            + "<mtv:gotoScreen screen=\"epg\"/></a><mtv:switchChannel channelId=\"2\"/></svg>");
        Phone.shows("Offer");
        assertEquals(2, setup.getChannelEvent().getChannel().getId());
        Phone.press(-5);
        assertSame(midlet.browser.fifthTab, midlet.browser.activeTab);
    }

    @Test
    public void backgroundRefreshFetchesTheSetupsUrlsAndTheTimersRefetch() throws Exception {
        Phone.requested("/groups");
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                for (int i = 0; i < Phone.server.getRequests().size(); i++) {
                    if (Phone.server.getRequests().get(i).startsWith("/guide?start_time=")) {
                        return true;
                    }
                }
                return false;
            }
        });
        RefreshTask refresh = ServiceRegistry.getInstance().getConfig().getRefreshTask();
        int before = Phone.server.getRequests().size();
        refresh.handle(setup.getBackoffTimer());
        assertEquals("/logo", Phone.server.getRequests().get(before));
        refresh.handle(setup.getRetryTimer());
        assertEquals("/groups", Phone.server.getRequests().get(before + 1));
    }

    @Test
    public void imagesFetchedOnceAreReadBackFromTheRecordStore() throws Exception {
        String url = "http://localhost:" + Phone.server.getPort() + "/img/thumb2.png";
        TitledImage image = ResourceManager.getInstance().load(url);
        assertEquals(100, image.getImage().getWidth());
        ImageResource kept = new ResourceCache().load(url);
        assertEquals(75, kept.getImage().getHeight());
    }

    @Test
    public void failuresShowTheBundledErrorPages() throws Exception {
        new ChannelParser().read(new ByteArrayInputStream("<ECDSTV version=\"1.0\"><error/></ECDSTV>".getBytes()));
        Phone.shows("The channel could not be switched.");
        assertTrue(ServiceRegistry.getInstance().getConfig().getSession().errorFound);

        setup.setTrailerUrl("channel=99");
        ServiceRegistry.getInstance().getLogger().startPlayer();
        Phone.requested("/stream?channel=99");
        Phone.shows("The TV player could not be started.");
        assertFalse(ServiceRegistry.getInstance().getLogger().isStarted());
    }
}
