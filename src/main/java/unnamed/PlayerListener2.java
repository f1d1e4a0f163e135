package unnamed;

/**
 * Callbacks sent by TvPlayer to its registered listeners.
 */
public interface PlayerListener2 {

    void onPlayerSuspend();

    void onPlayerMute();
}
