package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

public class StartTest {
    private static RichMediaMIDlet midlet;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
    }

    @Test
    public void startBuildsMainScreenFromTheServersSetup() throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return midlet.browser.tabs.size() == 5 && ServiceRegistry.getInstance().getConfig().getItemStore().size() == 5;
            }
        });
        String init = Phone.server.getRequests().get(0);
        assertTrue(init, init.startsWith("/init?language=en&client_version=3.1.28.1.0"));
        StreamConfig setup = ServiceRegistry.getInstance().getConfig().getStreamConfig();
        assertEquals("http://localhost:" + Phone.server.getPort() + "/stream", setup.getChannelUrl());
        assertSame(midlet.browser.container, midlet.browser.getActiveScreen());
        assertSame(midlet.browser.firstTab, midlet.browser.activeTab);
        assertEquals("TV channels", midlet.browser.hintBar.text);
    }
}
