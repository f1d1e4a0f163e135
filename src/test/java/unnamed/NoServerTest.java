/*
 * Starts the client with no server to reach and checks that it shows its bundled no-connection
 * page.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The start without a server: the bundled no-connection page.
 */
public class NoServerTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // With false, the descriptor points at a port that was opened and closed, so connections
        // fail.
        Phone.start(false);
    }

    @Test
    public void startWithoutServerShowsTheNoConnectionPage() throws Exception {
        Phone.shows("No connection to the TV service.");
        assertTrue(RichMediaMIDlet.getInstance().controller.getActiveScreen() instanceof DialogPage);
        assertNull(ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelUrl());
    }
}
