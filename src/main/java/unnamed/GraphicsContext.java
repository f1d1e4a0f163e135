/*
 * Forwards drawing, color, font, clip and translation calls to one MIDP Graphics held in a public
 * field, so callers paint through this object instead of the Graphics itself. The target must be
 * given with setGraphics before any other method runs, because the field starts null and every
 * forwarding method dereferences it. Swapping the target later sends all following calls to the
 * new Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is a wrapper around the Graphics object.  It
 * forwards each call to the wrapped Graphics.
 */

public class  GraphicsContext {
    
    public GraphicsContext() {
    }

    /**
     * Public, so assigning it directly has the same effect as calling setGraphics.
     */
    public Graphics graphics;
    public void setGraphics (Graphics g) {
        graphics = g;
    }
    
    /**
     * Graphics.translate adds to the current origin rather than replacing it, so two calls of
     * translate(5, 0) shift later drawing by 10 pixels.
     */
    public void translate(int x, int y) { graphics.translate (x, y); }
    public int getTranslateY() { return graphics.getTranslateY(); }
    /**
     * Returns the same vertical translation as getTranslateY; no separate offset is kept here.
     */
    public int getOffsetY() { return graphics.getTranslateY(); }
    public int getColor () { return graphics.getColor (); }
    public int getRedComponent() { return graphics.getRedComponent(); }
    public int getGreenComponent() { return graphics.getGreenComponent(); }
    public int getBlueComponent() { return graphics.getBlueComponent(); }
    public int getGrayScale() { return graphics.getGrayScale();  }
    /**
     * Each component must be 0 to 255; the MIDP Graphics throws IllegalArgumentException outside
     * that range.
     */
    public void setColorRGB (int red, int green, int blue) { graphics.setColor (red, green, blue); }
    /**
     * Takes 0xRRGGBB; MIDP ignores the high byte, so 0xffe80000 gives the same color as
     * 0x00e80000.
     */
    public void setColor (int color) { graphics.setColor (color); }
    public void setGrayScale (int g) { graphics.setGrayScale(g); }
    public Font getFont() { return graphics.getFont(); }
    public void setStrokeStyle (int style) { graphics.setStrokeStyle (style); }
    public int getStrokeStyle() { return graphics.getStrokeStyle(); }
    public void setFont (Font font) { graphics.setFont(font); }
    public int getClipX() { return graphics.getClipX(); }
    public int getClipY() { return graphics.getClipY(); }
    public int getClipWidth() { return graphics.getClipWidth(); }
    public int getClipHeight() { return graphics.getClipHeight(); }
    /**
     * Intersects the given rectangle with the current clip, so the clip can only shrink; setClip
     * below replaces it outright.
     */
    public void clipRect (int x, int y, int width, int height) { graphics.clipRect (x, y, width, height); }
    public void setClip (int x, int y, int width, int height) { graphics.setClip (x, y, width, height); }
    public void copyArea (int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor) {
        graphics.copyArea (xSrc, ySrc, width, height, xDest, yDest, anchor);
    }
    public void drawArc (int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc (x, y, width, height, startAngle, arcAngle);
    }
    public void drawChar (char character, int x, int y, int anchor) {
        graphics.drawChar (character, x, y, anchor);
    }
    public void drawChars (char[] data, int offset, int length, int x, int y, int anchor) {
        graphics.drawChars (data, offset, length, x, y, anchor);
    }
    public void drawImage (Image image, int x, int y, int anchor) {
        graphics.drawImage (image, x, y, anchor);
    }
    public void drawLine (int x1, int y1, int x2, int y2) {
        graphics.drawLine (x1, y1, x2, y2);
    }
    public void drawRect (int x, int y, int width, int height) {
        graphics.drawRect (x, y, width, height);
    }
    public void drawRegion (Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        graphics.drawRegion (src, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
    }
    /**
     * scanlength is the distance in the array between the start of one row and the next, usually
     * equal to width.
     */
    public void drawRGB (int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        graphics.drawRGB (rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }
    public void drawRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect (x, y, width, height, arcWidth, arcHeight);
    }
    public void drawString (String str, int x, int y, int anchor) {
        graphics.drawString (str, x, y, anchor);
    }
    public void drawSubstring (String str, int offset, int len, int x, int y, int anchor) {
        graphics.drawSubstring (str, offset, len, x, y, anchor);
    }
    public void fillArc (int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc (x, y, width, height, startAngle, arcAngle);
    }
    public void fillRect (int x, int y, int width, int height) {
        graphics.fillRect (x, y, width, height);
    }
    public void fillRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect (x, y, width, height, arcWidth, arcHeight);
    }    
    public void fillTriangle (int x1, int y1, int x2, int y2, int x3, int y3) { 
        graphics.fillTriangle (x1, y1, x2, y2, x3, y3);
    }
}
