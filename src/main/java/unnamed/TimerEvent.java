package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer from the setup: it notifies its listeners every interval milliseconds, never more often
 * than every five minutes (1000 becomes 300000, while 600000 stays 600000). Zero or a negative
 * interval schedules nothing. All timers share one Timer thread.
 */
public class TimerEvent extends Event {
    /**
     * Static, so every TimerEvent runs on this one background thread.
     */
    private static final Timer timer = new Timer();

    public TimerEvent(int interval) {
        if (interval > 0) {
            // The first run comes one interval after construction, not at once.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    try {
                        // Swallowed because an exception escaping run would end the shared Timer
                        // thread and stop every timer.
                        notifyListenersAsync();
                    } catch (Exception ex) {
                    }
                }
            }, Math.max(interval, 300000L), Math.max(interval, 300000L));
        }
    }
}
