/*
 * Stand-in for the phone's video player, which MicroEmulator 2.0.4 does not have. It walks the
 * MMAPI player states and sends their events; prefetch connects to the stream's URL and reads
 * its first bytes (buffering), and fails as a phone would when the stream cannot be had. No
 * video is decoded or drawn: the video control only keeps where the video would be shown.
 */
package stubs.phone;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public class VideoPlayer implements Player {
    private final String locator;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loopCount = 1;
    private final Volume volume = new Volume();
    private final Video video = new Video();

    public VideoPlayer(String locator) {
        this.locator = locator;
    }

    public void realize() throws MediaException {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state != REALIZED) {
            return;
        }
        send(PlayerListener.BUFFERING_STARTED, null);
        try {
            InputStream in = new URL(locator).openStream();
            try {
                if (in.read(new byte[256]) < 0) {
                    throw new MediaException("empty stream " + locator);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new MediaException("cannot open " + locator + ": " + e.getMessage());
        } finally {
            send(PlayerListener.BUFFERING_STOPPED, null);
        }
        state = PREFETCHED;
    }

    public void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            state = STARTED;
            send(PlayerListener.STARTED, new Long(0));
        }
    }

    public void stop() throws MediaException {
        check();
        if (state == STARTED) {
            state = PREFETCHED;
            send(PlayerListener.STOPPED, new Long(0));
        }
    }

    /**
     * In MMAPI, deallocating a started player stops it first, which sends STOPPED. This stub drops
     * to REALIZED without any event.
     */
    public void deallocate() {
        if (state == PREFETCHED || state == STARTED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            send(PlayerListener.CLOSED, null);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * MMAPI throws IllegalStateException when the player is started or closed. This stub accepts a
     * count in any state, and only stores it: nothing replays the stream.
     */
    public void setLoopCount(int count) {
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * MMAPI throws IllegalStateException for getControl in the UNREALIZED or CLOSED state. This
     * stub hands out its controls in any state.
     */
    public Control getControl(String type) {
        if (type.endsWith("VolumeControl")) {
            return volume;
        }
        if (type.endsWith("VideoControl")) {
            return video;
        }
        return null;
    }

    public Control[] getControls() {
        return new Control[] { volume, video };
    }

    public long setMediaTime(long time) throws MediaException {
        throw new MediaException("live stream");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/3gpp";
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    public class Volume implements VolumeControl {
        private boolean muted;
        private int level = 100;

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        /**
         * MMAPI sends VOLUME_CHANGED to listeners when the level changes. This stub only clamps
         * the level and keeps it.
         */
        public int setLevel(int newLevel) {
            level = Math.max(0, Math.min(100, newLevel));
            return level;
        }

        public int getLevel() {
            return level;
        }
    }

    public class Video implements VideoControl {
        private Object canvas;
        private int x, y, width, height;
        private boolean visible;

        public Object initDisplayMode(int mode, Object arg) {
            if (mode != USE_DIRECT_VIDEO) {
                throw new IllegalArgumentException("mode " + mode);
            }
            canvas = arg;
            return null;
        }

        public void setDisplayLocation(int newX, int newY) {
            x = newX;
            y = newY;
        }

        public void setDisplaySize(int newWidth, int newHeight) throws MediaException {
            if (newWidth < 1 || newHeight < 1) {
                throw new IllegalArgumentException("size " + newWidth + "x" + newHeight);
            }
            width = newWidth;
            height = newHeight;
        }

        public void setVisible(boolean show) {
            visible = show;
        }
    }
}
