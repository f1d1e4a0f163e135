/*
 * Stand-in for Nokia's UI extension com.nokia.mid.ui.DeviceControl, which MicroEmulator lacks.
 * The emulated phone has no backlight: the level is only kept.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lightLevel;

    public static void setLights(int num, int level) {
        if (level < 0 || level > 100) {
            throw new IllegalArgumentException("level " + level);
        }
        lightLevel = level;
    }
}
