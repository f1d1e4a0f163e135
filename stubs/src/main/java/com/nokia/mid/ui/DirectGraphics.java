/*
 * Stand-in for Nokia's UI extension com.nokia.mid.ui.DirectGraphics, which MicroEmulator lacks.
 * Draws through MIDP's Graphics: the colour's alpha byte is dropped, and pixels go through
 * drawRGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    public void setARGBColor(int argb) {
        graphics.setColor(argb & 0xffffff);
    }

    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        // Ignores manipulation and format, which Nokia's applies.
        graphics.drawRGB(pixels, offset, scanlength, x, y, width, height, transparency);
    }
}
