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
