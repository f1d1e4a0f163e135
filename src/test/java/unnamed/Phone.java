package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.microemu.app.Headless;

import se.melterel.tvclient.RichMediaMIDlet;
import stubs.server.OperatorServer;

/**
 * Test helper: starts the operator's server stand-in and the MIDlet in MicroEmulator (headless,
 * loading the MIDlet's classes through the test's own class loader so the test sees the same
 * statics), with a descriptor whose URI-Base points at the stand-in, or at a port where nothing
 * listens. One per test JVM, since the client's services are singletons.
 */
public final class Phone {
    /**
     * Static, because one test JVM runs one client.
     */
    public static OperatorServer server;

    public static RichMediaMIDlet start(boolean withServer) throws Exception {
        int port;
        if (withServer) {
            server = new OperatorServer(0);
            server.start();
            port = server.getPort();
        } else {
            // Takes a free port and closes it again, so connections to it are refused.
            java.net.ServerSocket free = new java.net.ServerSocket(0);
            port = free.getLocalPort();
            free.close();
        }
        File jad = File.createTempFile("tvclient", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: TV, , se.melterel.tvclient.RichMediaMIDlet\nMIDlet-Name: TV\nMIDlet-Vendor: Melterel\n"
            + "MIDlet-Version: 3.1.28\nURI-Base: http://localhost:" + port + "\n");
        out.close();
        // Record stores live in memory, so each JVM starts with none; the system class loader
        // gives the test the MIDlet's statics.
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system",
            "se.melterel.tvclient.RichMediaMIDlet", "--propertiesjad", jad.getAbsolutePath()});
        // Headless.main can return before the MIDlet is up; waits until it and its controller
        // exist.
        waitFor(new Condition() {
            public boolean met() {
                return RichMediaMIDlet.getInstance() != null && RichMediaMIDlet.getInstance().controller != null;
            }
        });
        return RichMediaMIDlet.getInstance();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Waits up to 20 s for the condition; fails the test when it is not met by then. */
    public static void waitFor(Condition condition) throws Exception {
        // A 20 s deadline, polled every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                if (condition.met()) {
                    return;
                }
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** Sends a key press and release to the client's canvas, as the phone's keypad would. */
    public static void press(int keyCode) {
        RichMediaMIDlet.getInstance().view.keyReleased(keyCode);
    }

    /** The texts a widget tree shows, joined by newlines. */
    public static String texts(Widget widget) {
        StringBuffer all = new StringBuffer();
        // Only these three widget types and Panel children are read; other widgets' text is not
        // seen.
        if (widget instanceof LabelWidget && ((LabelWidget) widget).text != null) {
            all.append(((LabelWidget) widget).text).append('\n');
        }
        if (widget instanceof ButtonItem && ((ButtonItem) widget).text != null) {
            all.append(((ButtonItem) widget).text).append('\n');
        }
        if (widget instanceof TextWidget && ((TextWidget) widget).text != null) {
            all.append(((TextWidget) widget).text).append('\n');
        }
        if (widget instanceof Panel) {
            java.util.Vector children = ((Panel) widget).children;
            for (int i = 0; i < children.size(); i++) {
                all.append(texts((Widget) children.elementAt(i)));
            }
        }
        return all.toString();
    }

    /** Waits until the given text shows on the active screen. */
    public static void shows(final String text) throws Exception {
        waitFor(new Condition() {
            public boolean met() {
                // Only the active screen counts, not tabs behind it.
                return texts(RichMediaMIDlet.getInstance().controller.getActiveScreen()).indexOf(text) != -1;
            }
        });
    }

    /** Waits until the stand-in has received the request. */
    public static void requested(final String request) throws Exception {
        try {
            waitFor(new Condition() {
                public boolean met() {
                    return server.getRequests().contains(request);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + request + " in " + server.getRequests());
        }
    }

    /**
     * Waits until the client's start has run through, it has the five channels and, from the
     * refresh task's first round, the bundles; the lists rebuilt on those have had time to settle.
     */
    public static void ready() throws Exception {
        waitFor(new Condition() {
            public boolean met() {
                // The refresh task starts last, when the start has run through.
                return ServiceRegistry.getInstance().getConfig().getRefreshTask().isAlive()
                    && ServiceRegistry.getInstance().getConfig().getItemStore().size() == 5
                    && (server == null || ServiceRegistry.getInstance().getConfig().getCatalog().getBundles().hasMoreElements());
            }
        });
        // Half a second for the lists rebuilt on this data to settle.
        Thread.sleep(500);
    }

    /** Holds a key long enough for the phone to repeat it, then lets it go. */
    public static void hold(int keyCode) {
        // keyRepeated first, so the client sees a held key and not a press.
        RichMediaMIDlet.getInstance().view.keyRepeated(keyCode);
        RichMediaMIDlet.getInstance().view.keyReleased(keyCode);
    }

    /**
     * Static helpers only.
     */
    private Phone() {
    }
}
