/*
 * GraphicsContext that sends color and pixel drawing through the Nokia UI DirectGraphics of the
 * wrapped graphics, so colors carry alpha and raw pixel arrays can be drawn.
 */
package unnamed;

public class DirectGraphicsContext extends GraphicsContext {

    public void setColor(int color) {
        (com.nokia.mid.ui.DirectUtils.getDirectGraphics(graphics)).
                setARGBColor(color);
    }

    public void drawPixels(int[] array, boolean transparency, int pixelOffset,
            int scanlength, int x, int y,
            int w, int h, int manipulation, int format) {
        (com.nokia.mid.ui.DirectUtils.getDirectGraphics(graphics)).drawPixels(
                array, transparency, pixelOffset,
                scanlength, x, y, w, h, manipulation, format);
    }

}
