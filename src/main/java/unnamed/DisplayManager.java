package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class DisplayManager {

    public static final int MODE = 1;
    public static final boolean ENABLE_LIGHTS = true;
    public static final String GRAPHICS_CLASS = "se.melterel.tvclient.gui.graphics.MelterelGraphics";

    public static boolean verbose = false;

    public static int maxRecordSize = 0;

    public static int maxStoreSize = 0;

    public static boolean lightsEnabled = true;

    /** Set when the whole screen must be painted again, not only the widgets marked dirty. */
    public static boolean needsRepaint = false;

    /** Short layout on small screens: names are not lengthened to fit. */
    public static boolean compactMode = false;

    /** Full channel names even on narrow screens. */
    public static boolean fullNames = false;

    /** Selected texts too long for their row scroll through. */
    public static boolean scrollEnabled = true;

    /** Focus changes of drop-downs go through the widget's own focus handling. */
    public static boolean nativeFocus = false;

    /**
     * Called once the client's canvas is on the display; keeps the backlight on where enabled.
     */
    public static void setDisplay (Display display)
    {
        if (ENABLE_LIGHTS && lightsEnabled)
            keepLightsOn(display);
    }
    
    /**
     * Every 5 seconds the lights are set to full and garbage collection runs. The timer is never
     * cancelled, and the display argument is unused.
     */
    public static void keepLightsOn (javax.microedition.lcdui.Display display)
    {
        TimerTask timerTask = new TimerTask() {

            public void run() {
                try {
                    DeviceControl.setLights(0, 100 /* 100% */);
                    System.gc();
                } catch(Exception e) {
                }
            }
        };

        java.util.Timer timer = new java.util.Timer();

        timer.scheduleAtFixedRate(timerTask, 0, 5000);
    }
    
}
