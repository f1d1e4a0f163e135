/*
 * Stand-in for the phone's javax.microedition.media.control.VideoControl (MMAPI), which
 * MicroEmulator 2.0.4 does not have. Only the members the MIDlet calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);
}
