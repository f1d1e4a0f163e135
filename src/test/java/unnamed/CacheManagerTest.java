/*
 * Checks that NumberSlots keeps its rules for favourite numbers, ratings and slide slots after it
 * writes them to a record store and a new instance reads them back. It also checks that switching
 * channel stores that channel as the startup channel for the next run.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the cache manager keeps across a save and reload through the record store.
 */
public class CacheManagerTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        // Runs once before both tests, which open record stores and use the service registry.
        Phone.start(true);
        Phone.ready();
    }

    @Test
    public void favouritesRatingsAndSlotsSurviveAReload() {
        RecordStoreStorage storage = new RecordStoreStorage("cachetest");
        NumberSlots slots = new NumberSlots(storage);
        Channel news = new Channel(1);
        Channel sport = new Channel(2);
        // Trace: number 3 gets channel 1, then channel 2, so channel 1 loses it; 4 gets channel 1;
        // then channel 1 moves to 5, which clears 4.
        slots.assign(1, 3);
        slots.assign(2, 3);
        slots.assign(1, 4);
        slots.assign(1, 5);
        slots.setRating(2, 8);
        slots.setValueSlot(1, "http://host/slide.png", 7);
        slots.setLabelSlot(2, "", -1);

        // A second instance on the same store sees only what write saved, so these checks also
        // cover the order in which read takes the fields back.
        NumberSlots kept = new NumberSlots(storage);
        // A number holds one channel and a channel one number.
        assertEquals(2, kept.get(3));
        assertEquals(-1, kept.get(4));
        assertEquals(5, kept.lookup(news));
        assertEquals(3, kept.lookup(sport));
        assertEquals(8, kept.getRank(sport));
        assertEquals(-1, kept.getRank(news));
        assertEquals("http://host/slide.png", kept.getSlotText(1));
        assertEquals(7, kept.getValueColor(1));
        assertEquals(-1, kept.getLabelColor(2));
        // This expects "en", which holds when the phone's locale starts with "en", is missing, or
        // is shorter than two characters.
        assertEquals("en", kept.getLanguage());
    }

    @Test
    public void theChannelSwitchedToIsTheNextStartupChannel() throws Exception {
        ServiceRegistry.getInstance().getConfig().getStreamConfig().selectChannel(
            ServiceRegistry.getInstance().getConfig().getItemStore().get(2));
        // A new instance is read from the store named "loccof", so the channel switch has to reach
        // a listening NumberSlots that writes to that same store.
        assertEquals(2, new NumberSlots(new RecordStoreStorage("loccof")).getInt(NumberSlots.STARTUP_CHANNEL));
    }
}
