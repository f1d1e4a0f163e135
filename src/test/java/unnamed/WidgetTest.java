/*
 * Builds widgets directly, without the phone's key loop, and checks where they draw, how selection
 * and scrolling follow keys sent to handleKey, and that widgets share no bounds or timer state
 * that breaks. NEXT and PREVIOUS stand for the down and up keys. The phone is started once so that
 * the registry holds the catalog the channel list test reads.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The widget toolkit's rules that every screen rests on: where widgets draw, how lists and panels
 * move their selection and scroll, and what widgets share.
 */
public class WidgetTest {
    /**
     * -2 is down and -1 is up. These two events are reused by every test.
     */
    private static final KeyEvent NEXT = new KeyEvent(KeyEvent.TYPE_KEY, -2);
    private static final KeyEvent PREVIOUS = new KeyEvent(KeyEvent.TYPE_KEY, -1);

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start(true);
        Phone.ready();
    }

    @Test
    public void buttonIconStaysInPlaceWhenOnlyPartOfTheButtonIsRepainted() {
        ButtonItem button = new ButtonItem();
        button.setBounds(new Rect(10, 20, 100, 30));
        button.icon2 = Image.createImage(10, 10);
        button.update();
        Recorder whole = new Recorder();
        button.paint(whole, button.getBounds());
        Recorder part = new Recorder();
        button.paint(part, new Rect(30, 25, 60, 20));
        // The button is 100 wide at x 10 and the icon 10 wide, so the centred icon lands at 10 +
        // (100 - 10) / 2 = 55.
        assertEquals(55, whole.regionX);
        // Painting only a clipped part must not move the icon, which would happen if its place
        // were worked out from the repaint rectangle instead of the bounds.
        assertEquals(whole.regionX, part.regionX);
        assertEquals(whole.regionY, part.regionY);
    }

    @Test
    public void rectGrowsToCoverARectAboveAndLeftOfIt() {
        Rect rect = new Rect(10, 10, 10, 10);
        rect.expandToInclude(new Rect(0, 0, 5, 5));
        // The far corner stays at 20,20 while the origin moves to 0,0, so the width and height
        // grow from 10 to 20.
        assertEquals(new Rect(0, 0, 20, 20), rect);
    }

    @Test
    public void newWidgetsShareNoBoundsWithWidgetsLaidOutBefore() {
        Panel parent = new Panel();
        parent.setBounds(new Rect(10, 20, 100, 50));
        Widget laidOut = new Widget();
        parent.add(laidOut);
        laidOut.syncScene();
        laidOut.scale(2, 2);
        Widget fresh = new Widget();
        // If new widgets shared a default Rect or Point, the layout and scaling of laidOut would
        // show up here instead of zeros.
        assertEquals(new Rect(0, 0, 0, 0), fresh.getBounds());
        assertEquals(0, fresh.getPosition().x);
    }

    @Test
    public void listWrappingUpFromTheTopShowsAFullLastPage() {
        Vector channels = ServiceRegistry.getInstance().getConfig().getCatalog().getChannels();
        ChannelListView list = new ChannelListView(null, new Panel(), new Point(0, 0), channels, 4);
        list.setWrap(true);
        list.setSelected(true);
        assertTrue(list.handleKey(PREVIOUS));
        // The last index is 4, so the catalog has five channels. With four visible rows, a full
        // last page starts at 4 - 4 + 1 = 1.
        assertEquals(4, list.selectedIndex);
        assertEquals(1, list.getScrollOffset());
    }

    @Test
    public void selectablePanelKeepsItsSelectionInsideItsItems() {
        SelectablePanel panel = new SelectablePanel();
        Widget first = new Widget();
        Widget last = new Widget();
        panel.addItem(first);
        panel.addItem(last);
        panel.select(1);
        panel.removeItem(last);
        // Removing last leaves the selection at 1, past the only item. NEXT must bring it back to
        // 0 and mark first as selected.
        assertTrue(panel.handleKey(NEXT));
        assertEquals(0, panel.selectedIndex);
        assertTrue(first.isSelected());
        // An empty panel leaves the key to others.
        assertFalse(new SelectablePanel().handleKey(NEXT));
    }

    @Test
    public void scrollablePanelFollowsItsContent() {
        ScrollablePanel panel = new ScrollablePanel();
        panel.setBounds(new Rect(0, 0, 100, 50));
        Widget tall = new Widget();
        tall.setBounds(new Rect(0, 0, 100, 120));
        panel.add(tall);
        assertTrue(panel.isScrollable());
        // Scrolled down, a child added keeps the way back up.
        panel.handleKey(NEXT);
        panel.handleKey(NEXT);
        // Two steps give -20, so each step moves the content 10 pixels here.
        assertEquals(-20, tall.getPosition().y);
        Widget small = new Widget();
        small.setBounds(new Rect(0, 0, 10, 10));
        panel.add(small);
        panel.handleKey(PREVIOUS);
        panel.handleKey(PREVIOUS);
        // After the child is added, two steps up still return the tall widget to 0.
        assertEquals(0, tall.getPosition().y);
        // Cleared and filled with content that fits, it no longer scrolls.
        panel.clearContent();
        Widget fits = new Widget();
        fits.setBounds(new Rect(0, 0, 100, 20));
        panel.add(fits);
        // Content 20 high fits the panel's 50, so scrolling turns off.
        assertFalse(panel.isScrollable());
    }

    @Test
    public void animationWithoutFramesLeavesTheWidgetTimerRunning() throws Exception {
        Panel parent = new Panel();
        FrameAnimation animation = new FrameAnimation();
        parent.add(animation);
        animation.setFrames(new Vector());
        animation.start();
        // Gives the frameless animation time to run before it is stopped.
        Thread.sleep(300);
        animation.stop();
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so this call fails if the empty animation cancelled the shared timer.
        Widget.timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0);
    }
}
