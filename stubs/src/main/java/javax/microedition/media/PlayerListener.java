/*
 * Stand-in for the phone's javax.microedition.media.PlayerListener (MMAPI 1.1): MicroEmulator
 * 2.0.4's lacks the buffering events. Shadows the emulator's interface from the system classpath.
 */
package javax.microedition.media;

public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String ERROR = "error";
    String CLOSED = "closed";
    String BUFFERING_STARTED = "bufferingStarted";
    String BUFFERING_STOPPED = "bufferingStopped";

    void playerUpdate(Player player, String event, Object eventData);
}
