/*
 * Receives TvPlayer's suspend notice and the mute notice sent after startup.
 */
package unnamed;

public interface TvPlayerListener {

    void onPlayerSuspend();

    void onPlayerMute();
}
