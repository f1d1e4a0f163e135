/*
 * Tests the programme guide that the client's fifth tab shows, using the MIDlet started once for
 * the class. Keys sent through Phone move between the month, week and day views of the shared
 * CalendarController. entriesShown reads the day view's private entry list by reflection, so tests
 * can check what is listed. Other tests call Utils.startOfDay and SelectorItem directly, with no
 * server round trip.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import se.melterel.tvclient.RichMediaMIDlet;

/**
 * The programme guide (fifth tab), run in MicroEmulator against the server stand-in.
 */
public class GuideTest {
    private static RichMediaMIDlet midlet;
    private static CalendarController guide;

    @BeforeClass
    public static void startPhone() throws Exception {
        midlet = Phone.start(true);
        Phone.ready();
        // The controller's state object is the CalendarController used by every test here.
        guide = midlet.controller.getState();
        // Opens the fifth tab once, before any test, so the guide's views receive the keys.
        midlet.controller.selectTab(midlet.controller.fifthTab);
    }

    /**
     * Reaches through two private fields, the controller's calendarScreen and its entries Vector,
     * and returns the list the day view holds at that moment.
     */
    private static Vector entriesShown() throws Exception {
        java.lang.reflect.Field screen = CalendarController.class.getDeclaredField("calendarScreen");
        screen.setAccessible(true);
        java.lang.reflect.Field field = CalendarScreen.class.getDeclaredField("entries");
        field.setAccessible(true);
        return (Vector) field.get(screen.get(guide));
    }

    @Test
    public void choosingAChannelShowsItsDayInTimeOrder() throws Exception {
        // The month view lists the channels; fire on the second one shows its day.
        guide.showMonthView();
        Phone.press(-2);
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() throws Exception {
                // Both conditions are needed: the mode changes before the day's three programmes
                // have been fetched and listed.
                return guide.getMode() == CalendarController.MODE_DAY && entriesShown().size() == 3;
            }
        });
        // One -2 from the month view's first row lands on the second channel, id 2.
        assertEquals(2, guide.getData().getId());
        Vector entries = entriesShown();
        assertEquals("Sport Morning", ((ScheduleEntry) entries.elementAt(0)).subject);
        assertEquals("Live Football", ((ScheduleEntry) entries.elementAt(1)).subject);
        assertEquals("Sport Tonight", ((ScheduleEntry) entries.elementAt(2)).subject);
    }

    @Test
    public void guideButtonWithNothingWatchedOpensTheDirectory() throws Exception {
        // The channel tab's third button, before any switch: the directory, and keys still go on.
        assertNull(ServiceRegistry.getInstance().getConfig().getStreamConfig().getChannelEvent().getChannel());
        midlet.controller.selectTab(midlet.controller.firstTab);
        // From the top, two -2 presses reach the third button; ChannelTest needs three to get past
        // the buttons to the list.
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-5);
        assertSame(midlet.controller.fifthTab, midlet.controller.activeTab);
        assertEquals(CalendarController.MODE_MONTH, guide.getMode());
        // A second -5 in the directory opens a channel's day, which shows that the keys still go
        // to the guide.
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return guide.getMode() == CalendarController.MODE_DAY;
            }
        });
    }

    @Test
    public void directoryRowShowsTheLogoOfEachChannelItIsReusedFor() {
        final ItemStore store = ServiceRegistry.getInstance().getConfig().getItemStore();
        ItemSource channels = new ItemSource() {
            public Object getItem(ScrollableItemList list, int column, int index) {
                // Row index 0 maps to channel id 1 and index 1 to id 2.
                return store.get(index + 1);
            }

            public int count(ScrollableItemList list) {
                return 2;
            }

            public boolean hasHeaderRow() {
                return false;
            }
        };
        SelectorItem row = new SelectorItem();
        Recorder screen = new Recorder();
        // The same row object and Recorder are reused for both channels, as a scrolling list
        // reuses its rows.
        row.bind(null, channels, 0);
        row.paintFrame(new Rect(0, 0, 240, 40), screen);
        javax.microedition.lcdui.Image first = screen.centredImage;
        row.bind(null, channels, 1);
        row.paintFrame(new Rect(0, 0, 240, 40), screen);
        assertNotNull(first);
        // A different centred image after rebinding shows that the row draws the new channel's
        // logo, not the one from its first paint.
        assertNotSame(first, screen.centredImage);
    }

    @Test
    public void dayStartsAtLocalMidnightInSummerAndOnTheDaysTheClockChanges() {
        // 10 July 2026 12:00 UTC: the day began at 00:00 CEST, 22:00 UTC the day before.
        assertEquals(1783634400000L, Utils.startOfDay(new Date(1783684800000L)));
        // 25 October 2026, the clocks go back: the day began at 00:00 CEST.
        assertEquals(1792879200000L, Utils.startOfDay(new Date(1792929600000L)));
        // 29 March 2026, the clocks go forward: the day began at 00:00 CET.
        assertEquals(1774738800000L, Utils.startOfDay(new Date(1774785600000L)));
    }

    @Test
    public void weekViewOpensTheChosenDay() throws Exception {
        guide.setData(ServiceRegistry.getInstance().getConfig().getItemStore().get(1));
        guide.showWeekView();
        Phone.press(-2);
        Phone.press(-2);
        // Two -2 presses from the first row open the day two days after today.
        Phone.press(-5);
        Phone.waitFor(new Phone.Condition() {
            public boolean met() {
                return guide.getMode() == CalendarController.MODE_DAY;
            }
        });
        assertEquals(Utils.startOfDay(Utils.getServerTime()) + 2 * OnDemandService.DAY, Utils.startOfDay(guide.getSelectedDate()));
    }

    @Test
    public void daysMoveFromTodayToSixDaysAheadOnly() throws Exception {
        guide.setData(ServiceRegistry.getInstance().getConfig().getItemStore().get(1));
        guide.refreshDayView();
        long today = Utils.startOfDay(Utils.getServerTime());
        // At today, -3 leaves the date unchanged, so the guide never goes before today.
        Phone.press(-3);
        assertEquals(today, Utils.startOfDay(guide.getSelectedDate()));
        // Eight -4 presses go two past the limit; the date stops at six days ahead.
        for (int i = 0; i < 8; i++) {
            Phone.press(-4);
        }
        assertEquals(today + 6 * OnDemandService.DAY, Utils.startOfDay(guide.getSelectedDate()));
        // The last day's fetch spans exactly one day, from its start to the start of the seventh
        // day.
        Phone.requested("/guide?channel_id=1&start_time=" + (today + 6 * OnDemandService.DAY) + "&stop_time=" + (today + 7 * OnDemandService.DAY));
        Phone.press(-3);
        assertEquals(today + 5 * OnDemandService.DAY, Utils.startOfDay(guide.getSelectedDate()));
    }
}
