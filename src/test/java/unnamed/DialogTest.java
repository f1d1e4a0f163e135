/*
 * Drives the running client through dialog pages, the refresh task's timers, the image cache, the
 * T9 text field, raw HTTP replies and the bundled error pages. All tests share the one MIDlet and
 * StreamConfig set up once through Phone, so state such as the current channel carries from one
 * test to the next. Pages are pushed in by parsing markup directly. Network behaviour is checked
 * either against the request log of the server Phone starts, or against a bare socket server built
 * here that sends exact bytes.
 */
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
        // Starts the server and the MIDlet; ready then waits until the five channels and the
        // bundles have arrived.
        midlet = Phone.start(true);
        Phone.ready();
        // Taken only after ready, so the setup reply has already been applied to this
        // StreamConfig.
        setup = ServiceRegistry.getInstance().getConfig().getStreamConfig();
    }

    private static void show(String page) {
        // Uses the same root-element dispatch as server replies, then publishes the result so it
        // becomes the shown page.
        DocumentParser.parse(new ByteArrayInputStream(page.getBytes())).publish();
    }

    @Test
    public void pageActionsRunAsTheMainScreenMapsThem() throws Exception {
        // A page whose own action switches the channel, and whose link goes to the guide.
        show("<svg viewBox=\"0 0 240 259\"><text x=\"10\" y=\"20\" width=\"200\" height=\"16\">Offer</text>"
            + "<a xlink:href=\"\"><text x=\"10\" y=\"60\" width=\"60\" height=\"16\">Guide</text>"
            + "<mtv:gotoScreen screen=\"epg\"/></a><mtv:switchChannel channelId=\"2\"/></svg>");
        Phone.shows("Offer");
        // The page-level switchChannel action runs as soon as the page is published, before any
        // key is pressed.
        assertEquals(2, setup.getChannelEvent().getChannel().getId());
        // Key -5 on the page's only link runs its gotoScreen action; the fifth tab is the one
        // GuideTest uses for the guide.
        Phone.press(-5);
        assertSame(midlet.controller.fifthTab, midlet.controller.activeTab);
    }

    @Test
    public void backgroundRefreshFetchesTheSetupsUrlsAndTheTimersRefetch() throws Exception {
        Phone.requested("/groups");
        // The indexed asserts below expect the timer handling to send the next requests with
        // nothing else in between, so the test first waits for the first refresh round's guide
        // request.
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
        // Handling each timer directly makes the refetch happen now: the backoff timer asks for
        // /logo and the retry timer for /groups, in that order.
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
        // A new ResourceCache instance, so the 75-pixel height has to come from what the first
        // load kept in MicroEmulator's in-memory record store.
        ImageResource kept = new ResourceCache().load(url);
        assertEquals(75, kept.getImage().getHeight());
    }

    @Test
    public void textFieldEditsFromItsPresetTextAndDrawsEveryCharacterItWraps() {
        T9InputField field = new T9InputField(UiLayout.fontPlain, UiLayout.fontPlain, 2, false, true);
        field.setPrefix("12");
        // With the cursor after the preset "12", key -3 moves it back one place, so the 5 is
        // inserted between the digits, giving "152".
        field.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, -3));
        field.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, '5'));
        assertEquals("152", field.getText());

        field = new T9InputField(UiLayout.fontPlain, UiLayout.fontPlain, 2, false, true);
        // A 60-pixel-wide field cannot hold 25 digits on one line.
        field.setBounds(new Rect(0, 0, 60, 100));
        field.setPrefix("1234567890123456789012345");
        Recorder screen = new Recorder();
        field.paint(screen, field.getBounds());
        // More than one placed piece shows the text was wrapped; the joined text equal to all 25
        // digits shows no character was lost at the breaks.
        assertTrue(screen.placed.size() > 1);
        assertEquals("1234567890123456789012345", screen.text.toString());
    }

    @Test
    public void textFieldWorkerEndsWhenTheFieldIsClearedAndComesBackWhenItIsActive() throws Exception {
        T9InputField field = new T9InputField(UiLayout.fontPlain, UiLayout.fontPlain, 2, false, true);
        // The worker thread is private, so it is read by reflection each time it is needed.
        final java.lang.reflect.Field worker = T9InputField.class.getDeclaredField("worker");
        worker.setAccessible(true);
        final Thread first = (Thread) worker.get(field);
        field.setSelected(false);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return !first.isAlive();
            }
        });
        field.setSelected(true);
        // A fresh read of the field, since selecting it again replaces the ended thread with a new
        // one.
        assertTrue(((Thread) worker.get(field)).isAlive());
        // The new worker commits what is typed, so the same key types a second digit.
        field.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, '7'));
        // The 300 ms pause gives the new worker time to commit the first 7, so the second press
        // starts a new character instead of acting on the first.
        Thread.sleep(300);
        field.handleKey(new KeyEvent(KeyEvent.TYPE_KEY, '7'));
        assertEquals("77", field.getText());
    }

    /**
     * A server on this machine that answers each request with the reply for its path, the first
     * path's after half a second.
     */
    private static int rawServer(final String[] paths, final String[] replies) throws Exception {
        // Port 0 lets the system pick a free port, which is returned to the caller.
        final java.net.ServerSocket socket = new java.net.ServerSocket(0);
        Thread server = new Thread() {
            public void run() {
                try {
                    while (true) {
                        final java.net.Socket client = socket.accept();
                        // Each connection gets its own thread, so the delayed first path does not
                        // hold up replies to the others.
                        new Thread() {
                            public void run() {
                                try {
                                    String request = new java.io.BufferedReader(new java.io.InputStreamReader(client.getInputStream())).readLine();
                                    for (int i = 0; i < paths.length; i++) {
                                        // The trailing space makes each path match only exactly; a
                                        // request with no matching path is closed with no reply.
                                        if (request.startsWith("GET " + paths[i] + " ")) {
                                            Thread.sleep(i == 0 ? 500 : 0);
                                            client.getOutputStream().write(replies[i].getBytes());
                                        }
                                    }
                                    client.close();
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                    }
                } catch (java.io.IOException e) {
                }
            }
        };
        // Daemon, so the endless accept loop does not keep the test JVM running.
        server.setDaemon(true);
        server.start();
        return socket.getLocalPort();
    }

    @Test
    public void repliesCutShortGiveNoDataAndOverlappingRequestsKeepTheirOwnReplies() throws Exception {
        int port = rawServer(new String[] {"/slow", "/missing", "/short"}, new String[] {
            "HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n<ECDSTV version=\"1.0\"/>",
            "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n",
            "HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n0123456789"});
        final String base = "http://localhost:" + port;
        // The /short reply promises 100 bytes but sends only 10, and readBytes returns null for
        // it.
        assertNull(ServiceRegistry.getInstance().getLoader().readBytes(base + "/short"));

        // A one-element array, so the anonymous parser can record that it was called.
        final boolean[] read = new boolean[1];
        final DocumentParser slow = new DocumentParser() {
            public void parseElement(org.xmlpull.v1.XmlPullParser parser) {
                read[0] = true;
            }
        };
        Thread first = new Thread() {
            public void run() {
                ServiceRegistry.getInstance().getLoader().loadWithParser(base + "/slow", slow);
            }
        };
        first.start();
        // /slow is answered only after 500 ms, so after this 150 ms wait it is still in flight
        // when the /missing request starts and ends.
        Thread.sleep(150);
        ServiceRegistry.getInstance().getLoader().loadWithParser(base + "/missing", new ChannelParser());
        first.join();
        // The slow parser saw elements, so the slow reply reached its own parser even though the
        // 404 request ran and finished in between.
        assertTrue(read[0]);
    }

    @Test
    public void failuresShowTheBundledErrorPages() throws Exception {
        new ChannelParser().read(new ByteArrayInputStream("<ECDSTV version=\"1.0\"><error/></ECDSTV>".getBytes()));
        Phone.shows("The channel could not be switched.");
        // Besides showing the page, an error element sets the session's errorFound flag.
        assertTrue(ServiceRegistry.getInstance().getConfig().getSession().errorFound);

        // Channel 99 is not among the five channels the client loaded.
        setup.setTrailerUrl("channel=99");
        ServiceRegistry.getInstance().getPlayer().startPlayer();
        Phone.requested("/stream?channel=99");
        Phone.shows("The TV player could not be started.");
        assertFalse(ServiceRegistry.getInstance().getPlayer().isStarted());
    }
}
