/*
 * Stand-in for the phone's javax.microedition.media.Manager (MMAPI). MicroEmulator 2.0.4's
 * createPlayer(String) returns null; this one hands out the stand-in video player. It sits on
 * the system classpath ahead of MicroEmulator so that it shadows the emulator's class.
 */
package javax.microedition.media;

import java.io.IOException;

import stubs.phone.VideoPlayer;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        // Any locator works; MMAPI rejects unsupported ones.
        return new VideoPlayer(locator);
    }
}
