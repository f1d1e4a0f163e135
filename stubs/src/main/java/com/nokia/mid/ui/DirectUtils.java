/*
 * Stand-in for Nokia's UI extension com.nokia.mid.ui.DirectUtils, which MicroEmulator lacks.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
