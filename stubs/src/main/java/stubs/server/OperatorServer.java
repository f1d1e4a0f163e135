/*
 * Stand-in for the operator's mobile TV server, which cannot be had here. It answers the client's
 * requests from its own data in /server (channels, bundles, programmes, dialog texts per
 * language, images), with URLs that point back at itself. Purchases go to a billing stand-in that
 * answers unpaid; only a test's own call to markPaid makes a bundle paid.
 *
 * Run: java -cp stubs/target/tvclient-stubs.jar stubs.server.OperatorServer [port]
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OperatorServer {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer http;
    private final List<String[]> channels = table("channels.txt");
    private final List<String[]> bundles = table("bundles.txt");
    private final List<String[]> programmes = table("programmes.txt");
    private final Properties setup = new Properties();
    private final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private boolean verbose = false;

    public OperatorServer(int port) throws IOException {
        setup.load(OperatorServer.class.getResourceAsStream("/server/operator.properties"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        OperatorServer server = new OperatorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        server.verbose = true;
        server.start();
        System.out.println("operator server stand-in on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The requests received so far, as path and query. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Marks a bundle paid, as the billing system would after a payment. For tests only. */
    public void markPaid(int bundleId) {
        paid.add(String.valueOf(bundleId));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        Map<String, String> params = params(query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String language = params.containsKey("language") ? params.get("language") : "en";
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            if (path.equals("/init")) {
                body = xml(init(base, params));
            } else if (path.equals("/ecdstv") || path.equals("/support")) {
                body = xml(channelList(base, params.get(path.equals("/ecdstv") ? "key" : "channel_id")));
            } else if (path.equals("/help")) {
                body = xml("<app_server_mtv>" + ("true".equals(params.get("getstartupchannel"))
                    ? "<refreshMode>" + setup.getProperty("startupChannel") + "</refreshMode>" : "") + "</app_server_mtv>");
            } else if (path.equals("/banner") || path.equals("/logo")) {
                body = xml(slides(base));
            } else if (path.equals("/groups")) {
                body = xml(groups());
            } else if (path.equals("/guide")) {
                body = xml(params.containsKey("channel_id") ? guide(params) : "<app_server_mtv><time>" + System.currentTimeMillis() + "</time></app_server_mtv>");
            } else if (path.equals("/privacy/getUserDialog") || path.equals("/getUserDialog")) {
                String id = params.get("dialog_id");
                body = xml(id != null && id.startsWith("userdialog.pincode") ? pinPage(base, id, params.get("channel_id"), language) : page(id, language));
            } else if (path.equals("/privacy/checkPincode")) {
                body = xml(checkPin(params, language));
            } else if (path.equals("/buy")) {
                body = xml(page("purchase.unpaid", language));
            } else if (path.equals("/status") || path.equals("/terms")) {
                body = xml(page(path.substring(1), language));
            } else if (path.startsWith("/img/")) {
                body = resource("/server" + path);
                type = "image/png";
            } else if (path.equals("/stream")) {
                body = stream(params.get("channel"));
                type = "video/3gpp";
            } else {
                body = null;
            }
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private String init(String base, Map<String, String> params) {
        StringBuilder b = new StringBuilder("<app_server_mtv>");
        String[][] urls = {
            {"channelUrl", "/stream"}, {"iconUrl", "/ecdstv"}, {"supportUrl", "/support"}, {"privacyUrl", "/privacy"},
            {"helpUrl", "/help"}, {"bannerUrl", "/banner"}, {"logoUrl", "/logo"}, {"groupUrl", "/groups"},
            {"baseUrl", "/guide"}, {"epgUrl", "/buy"}, {"termsUrl", "/terms"}, {"statusUrl", "/status"}};
        for (String[] url : urls) {
            b.append('<').append(url[0]).append('>').append(base).append(url[1]).append("</").append(url[0]).append('>');
        }
        // The kept startup channel is taken unless it is an adult one, which needs the PIN first.
        String startup = params.get("startup_channel_id");
        b.append("<searchUrl>Welcome to mobile TV. The channels are on their way.</searchUrl>")
            .append("<refreshMode>").append(startup != null && channel(startup) != null && channel(startup)[3].length() == 0 ? startup : "-1")
            .append("</refreshMode>")
            .append("<layoutMode>1</layoutMode><lastUpdate>60000</lastUpdate>")
            .append("<refreshTimer>600000</refreshTimer><periodicTimer>900000</periodicTimer>")
            .append("<retryTimer>1800000</retryTimer><backoffTimer>3600000</backoffTimer>")
            .append("<time>").append(System.currentTimeMillis()).append("</time>");
        return b.append("</app_server_mtv>").toString();
    }

    private String channelList(String base, String key) {
        StringBuilder b = new StringBuilder("<ECDSTV version=\"1.0\"><menu>");
        for (String[] c : channels) {
            b.append("<content key=\"").append(c[0]).append("\" name=\"").append(esc(c[1]))
                .append("\" icon=\"").append(base).append("/img/logo").append(c[0]).append(".png\" information=\"").append(esc(c[2]))
                .append("\" informationUri=\"\" category=\"").append(c[3])
                .append("\" subscribed=\"").append(subscribed(c)).append("\" purchasable=\"").append(c[5])
                .append("\" locked=\"").append(c[6]).append("\" restricted=\"").append(c[7]).append("\"/>");
        }
        b.append("</menu>");
        String channel = key != null && channel(key) != null ? key : setup.getProperty("startupChannel");
        b.append("<rtsp uri=\"channel=").append(channel).append("\"/>");
        return b.append("</ECDSTV>").toString();
    }

    private boolean subscribed(String[] channel) {
        if ("true".equals(channel[4])) {
            return true;
        }
        for (String[] bundle : bundles) {
            if (paid.contains(bundle[0]) && ("," + bundle[5] + ",").contains("," + channel[0] + ",")) {
                return true;
            }
        }
        return false;
    }

    private String slides(String base) {
        StringBuilder b = new StringBuilder("<app_server_mtv>");
        for (int i = 0; i < 3; i++) {
            b.append("<value slot=\"").append(i).append("\" color=\"1\">").append(base).append("/img/slide").append(i + 1).append(".png</value>");
            b.append("<label slot=\"").append(i).append("\" color=\"1\">").append(base).append("/img/thumb").append(i + 1).append(".png</label>");
        }
        return b.append("</app_server_mtv>").toString();
    }

    private String groups() {
        StringBuilder b = new StringBuilder("<app_server_mtv>");
        for (String[] g : bundles) {
            b.append("<bundle id=\"").append(g[0]).append("\" name=\"").append(esc(g[1])).append("\" description=\"").append(esc(g[2]))
                .append("\" price=\"").append(g[3]).append("\" priceString=\"").append(esc(g[4]))
                .append("\" paymentAllowed=\"").append(!paid.contains(g[0])).append("\" subscribed=\"").append(paid.contains(g[0]))
                .append("\" channels=\"").append(g[5]).append("\"/>");
        }
        return b.append("</app_server_mtv>").toString();
    }

    /** The channel's programmes that overlap the range; each day repeats the channel's day plan. */
    private String guide(Map<String, String> params) {
        String channel = params.get("channel_id");
        long start = Long.parseLong(params.get("start_time"));
        long stop = Long.parseLong(params.get("stop_time"));
        StringBuilder b = new StringBuilder("<guide channel_id=\"" + channel + "\">");
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Europe/Stockholm"));
        day.setTimeInMillis(start - DAY);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() < stop; day.add(Calendar.DATE, 1)) {
            for (String[] p : programmes) {
                if (!p[0].equals(channel)) {
                    continue;
                }
                Calendar at = (Calendar) day.clone();
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[1].substring(0, 2)));
                at.set(Calendar.MINUTE, Integer.parseInt(p[1].substring(3)));
                long from = at.getTimeInMillis();
                long to = from + Long.parseLong(p[2]) * 60000;
                if (to > start && from < stop) {
                    b.append("<programme start=\"").append(from).append("\" end=\"").append(to).append("\" title=\"").append(esc(p[3])).append('"');
                    if (p.length > 4 && p[4].length() > 0) {
                        b.append(" note=\"").append(esc(p[4])).append('"');
                    }
                    b.append("/>");
                }
            }
        }
        return b.append("</guide>").toString();
    }

    private String pinPage(String base, String id, String channel, String language) {
        String[] d = dialog(id, language);
        return "<svg viewBox=\"0 0 240 259\"><rect x=\"0\" y=\"0\" width=\"240\" height=\"259\" fill=\"#ebe0e2\"/>"
            + "<text x=\"10\" y=\"20\" width=\"220\" height=\"16\" fill=\"#63646d\" font-weight=\"bold\">" + esc(d[1]) + "</text>"
            + lines(d[2], 45)
            + "<textArea id=\"passwordField\" editable=\"simple\" x=\"10\" y=\"80\" width=\"120\" height=\"24\"></textArea>"
            + "<a xlink:href=\"" + base + "/privacy/checkPincode?bundle_id=&amp;channel_id=" + channel + "\">"
            + "<mtv:linkParameter name=\"pincode\" xlink:href=\"$passwordField\"/>"
            + "<rect x=\"10\" y=\"120\" width=\"80\" height=\"24\" fill=\"#c9c0c2\"/>"
            + "<text x=\"35\" y=\"136\" width=\"40\" height=\"16\" fill=\"#63646d\">$SVG_OK</text></a></svg>";
    }

    private String checkPin(Map<String, String> params, String language) {
        String channel = params.get("channel_id");
        if (channel(channel) != null && setup.getProperty("pin").equals(params.get("pincode"))) {
            return "<app_server_mtv_user_dialog><mtv:closeDialog/><mtv:restartRTSP channelId=\"" + channel
                + "\" token=\"" + esc(params.get("pincode")) + "\" restrictSwitching=\"-1\"/></app_server_mtv_user_dialog>";
        }
        return page("pin.wrong", language);
    }

    /** A dialog page with a title, a text, and an OK link that closes it. */
    private String page(String id, String language) {
        String[] d = dialog(id, language);
        if (d == null) {
            throw new IllegalArgumentException("no dialog " + id);
        }
        return "<svg viewBox=\"0 0 240 259\"><rect x=\"0\" y=\"0\" width=\"240\" height=\"259\" fill=\"#ebe0e2\"/>"
            + "<rect x=\"0\" y=\"0\" width=\"240\" height=\"21\" fill=\"#e30000\"/>"
            + "<text x=\"10\" y=\"16\" width=\"220\" height=\"16\" fill=\"#ffffff\" font-weight=\"bold\">" + esc(d[1]) + "</text>"
            + lines(d[2], 45)
            + "<a xlink:href=\"\"><rect x=\"80\" y=\"200\" width=\"80\" height=\"24\" fill=\"#c9c0c2\"/>"
            + "<text x=\"105\" y=\"216\" width=\"40\" height=\"16\" fill=\"#63646d\">$SVG_OK</text><mtv:closeDialog/></a></svg>";
    }

    /** The text as one-line text elements of at most 34 characters, from y down. */
    private static String lines(String text, int y) {
        StringBuilder b = new StringBuilder();
        String line = "";
        for (String word : (text + " ").split(" ")) {
            if (line.length() + word.length() > 34) {
                b.append("<text x=\"10\" y=\"").append(y).append("\" width=\"220\" height=\"16\" fill=\"#63646d\">")
                    .append(esc(line.trim())).append("</text>");
                y += 16;
                line = "";
            }
            line += word + " ";
        }
        return b.append("<text x=\"10\" y=\"").append(y).append("\" width=\"220\" height=\"16\" fill=\"#63646d\">")
            .append(esc(line.trim())).append("</text>").toString();
    }

    private String[] dialog(String id, String language) {
        List<String[]> dialogs = OperatorServer.class.getResource("/server/dialogs_" + language + ".txt") != null
            ? table("dialogs_" + language + ".txt") : table("dialogs_en.txt");
        for (String[] d : dialogs) {
            if (d[0].equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** A live stream stand-in: a header naming the channel, then filler, for a channel that exists. */
    private byte[] stream(String channel) {
        if (channel == null || channel(channel) == null) {
            return null;
        }
        byte[] body = new byte[4096];
        byte[] head = ("stand-in stream of channel " + channel + "\n").getBytes();
        System.arraycopy(head, 0, body, 0, head.length);
        return body;
    }

    private String[] channel(String id) {
        for (String[] c : channels) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static byte[] xml(String document) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + document).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> params(String query) {
        Map<String, String> result = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return result;
    }

    private static byte[] resource(String name) {
        try (InputStream in = OperatorServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : new String(resource("/server/" + name), java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }
}
