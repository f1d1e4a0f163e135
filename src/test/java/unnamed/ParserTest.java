/*
 * Feeds documents straight into the client's parsers and checks what they leave in the shared
 * services. These documents are the setup reply, the channel list, SVG dialog pages and the guide.
 * parse uses the root-element dispatch, which returns a different parser type for each known
 * document and null for others. Phone.ready runs first, so each document is applied on top of the
 * state from the real start.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The documents the client reads: the setup, the channel list, dialog pages and the guide.
 */
public class ParserTest {
    private static AppServices config;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.ready();
        config = ServiceRegistry.getInstance().getConfig();
    }

    /**
     * Returns the parser chosen for the document's root element, or null when the root is unknown
     * or the text is not XML.
     */
    private static DocumentParser parse(String document) {
        return DocumentParser.parse(new ByteArrayInputStream(document.getBytes()));
    }

    @Test
    public void setupReplyFillsStreamConfigTextSlotsAndBundles() {
        // A server time 60 s behind the local clock is expected to give an offset of +60000 ms.
        DocumentParser parser = parse("<app_server_mtv><privacyUrl>http://p</privacyUrl><supportUrl>http://s</supportUrl>"
            + "<retryTimer>1000</retryTimer><refreshMode>4</refreshMode><lastUpdate>5000</lastUpdate>"
            + "<time>" + (System.currentTimeMillis() - 60000) + "</time>"
            + "<value slot=\"2\" color=\"9\">http://v</value><label slot=\"0\" color=\"8\">http://l</label>"
            + "<bundle id=\"7\" name=\"Gold\" price=\"100\" paymentAllowed=\"true\" channels=\"1, 2\"/></app_server_mtv>");
        assertTrue(parser instanceof MtvParser);
        StreamConfig setup = config.getStreamConfig();
        assertEquals("http://p", setup.getPrivacyUrl());
        assertEquals("http://s", setup.getSupportUrl());
        assertTrue(setup.getRetryTimer() instanceof TimerEvent);
        // The refreshMode value 4 is what getStartupChannelId returns.
        assertEquals(4, setup.getStartupChannelId());
        assertEquals(5000, setup.getLastUpdate());
        // The 2000 ms tolerance covers the time between building the document and parsing it.
        assertEquals(60000, setup.getTimeOffset(), 2000);
        assertEquals("http://v", config.getTextSlots().getValue(2));
        assertEquals(9, config.getTextSlots().getValueColor(2));
        assertEquals(8, config.getTextSlots().getLabelColor(0));
        Bundle gold = config.getCatalog().getBundle(7);
        assertEquals("Gold", gold.getName());
        // The channel list "1, 2" is read despite the space after the comma; with no subscription
        // attribute, the bundle is not subscribed.
        assertTrue(gold.isPaymentAllowed() && gold.hasChannel(2) && !gold.isSubscribed());
    }

    @Test
    public void channelReplyFillsTheStoreAndTheStream() throws Exception {
        new ChannelParser().read(new ByteArrayInputStream(("<ECDSTV version=\"1.0\"><menu>"
            + "<content key=\"9\" name=\"Nine\" icon=\"http://i\" information=\"About nine\" category=\"adult\" locked=\"true\"/>"
            + "</menu><content key=\"10\" name=\"Lost\"/><rtsp uri=\"channel=9\"/></ECDSTV>").getBytes()));
        Channel nine = config.getItemStore().get(9);
        assertEquals("Nine", nine.getName());
        assertEquals("http://i", nine.getIconUrl());
        assertEquals("About nine", nine.getDescription());
        assertEquals("adult", nine.getCategory());
        // Every attribute of a content element inside a menu maps onto the stored Channel.
        assertTrue(nine.isLocked() && !nine.isSubscribed());
        // Channels after the last menu are not stored.
        assertFalse(config.getItemStore().containsKey(10));
        // The rtsp uri is kept as the trailer URL, not as the channel URL.
        assertEquals("channel=9", config.getStreamConfig().getTrailerUrl());
    }

    @Test
    public void dialogPageBuildsItsWidgetsLinksAndActions() {
        DocumentParser page = parse("<svg viewBox=\"0 0 240 259\"><textArea id=\"passwordField\" editable=\"simple\" x=\"10\" y=\"10\" "
            + "width=\"100\" height=\"20\">12</textArea><a xlink:href=\"http://host/check?x=1\">"
            + "<mtv:linkParameter name=\"pin\" xlink:href=\"$passwordField\"/><rect x=\"10\" y=\"40\" width=\"50\" height=\"20\" fill=\"#ff0000\"/></a>"
            + "<mtv:showDialog displayFooter=\"no\"/><mtv:update db=\"epg\"/></svg>");
        assertTrue(page instanceof SvgParser);
        DataView view = config.getDataView();
        DialogPage root = view.getSelected();
        Vector items = root.getItems();
        // The root holds only the text field and the link; the rect inside the link is not a
        // separate root item.
        assertEquals(2, items.size());
        assertTrue(items.elementAt(0) instanceof T9InputField);
        UrlLink link = (UrlLink) items.elementAt(1);
        // The parameter "$passwordField" takes the field's current text, so the link's URL gains
        // "&pin=12" after its own query.
        assertEquals("http://host/check?x=1&pin=12", link.buildUrl());
        assertEquals(2, view.getItems().size());
        // The mtv:showDialog and mtv:update elements become NamedValues, kept in document order.
        assertEquals("displayFooter", "no", ((NamedValues) view.getItems().elementAt(0)).getValue("displayFooter"));
        assertEquals("epg", ((NamedValues) view.getItems().elementAt(1)).getValue("db"));
    }

    @Test
    public void dialogShapesTakeTheirSizeAndPlaceInViewBoxUnits() {
        // A viewBox twice the canvas width: everything is drawn at half size.
        parse("<svg viewBox=\"0 0 480 300\"><rect x=\"20\" y=\"20\" width=\"100.5\" height=\"50%\" fill=\"#ff0000\"/>"
            + "<circle cx=\"100\" cy=\"100\" r=\"20\" fill=\"#00ff00\"/></svg>");
        Vector shapes = config.getDataView().getSelected().children;
        Widget rect = (Widget) shapes.elementAt(0);
        // A viewBox 480 units wide halves every length: 100.5 units become 50 pixels, with the
        // fraction dropped.
        assertEquals(50, rect.getBounds().size.width);
        // A percentage height is taken from the content area's height, not scaled through the
        // viewBox.
        assertEquals(UiLayout.contentRect.size.height / 2, rect.getBounds().size.height);
        Widget circle = (Widget) shapes.elementAt(1);
        assertEquals(20, circle.getBounds().size.width);
        // The circle's box starts at cx minus r: (100 - 20) / 2 = 40, and its width is the 40-unit
        // diameter halved, 20.
        assertEquals(40, circle.getPosition().x);
    }

    @Test
    public void unknownOrUnreadableDocumentsGiveNoParser() {
        assertNull(parse("<html/>"));
        assertNull(parse("not xml"));
    }

    @Test
    public void guideReplyGivesTheProgrammesInTimeOrder() {
        // The programmes are given out of order (C, A, B) to show that the result is sorted by
        // start time.
        Vector entries = OnDemandService.parse(("<guide><programme start=\"3000\" end=\"4000\" title=\"C\"/>"
            + "<programme start=\"1000\" end=\"2000\" title=\"A\" note=\"first\"/><programme start=\"2000\" end=\"3000\" title=\"B\"/></guide>").getBytes());
        assertEquals(3, entries.size());
        assertEquals("A", ((ScheduleEntry) entries.elementAt(0)).subject);
        assertEquals("first", ((ScheduleEntry) entries.elementAt(0)).note);
        assertEquals(3000, ((ScheduleEntry) entries.elementAt(2)).start.getTime());
        // A null input gives an empty Vector rather than null.
        assertEquals(0, OnDemandService.parse(null).size());
    }
}
