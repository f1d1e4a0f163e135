package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: a graphics context that draws on an off-screen image and records the texts drawn,
 * with their x, the last image region's place and the last image drawn centred.
 */
public class Recorder extends GraphicsContext {
    public StringBuffer text = new StringBuffer();
    public Vector placed = new Vector();
    public int regionX;
    public int regionY;
    public Image centredImage;

    public Recorder() {
        // Each draw is recorded and then passed on to this off-screen 240x320 image, so the
        // drawing code still runs.
        setGraphics(Image.createImage(240, 320).getGraphics());
    }

    public void drawString(String str, int x, int y, int anchor) {
        text.append(str);
        // Kept as "text@x" so a test can find where a string started, as ShopTest does for a row's
        // subtitle.
        placed.addElement(str + "@" + x);
        super.drawString(str, x, y, anchor);
    }

    public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
        regionX = xDest;
        regionY = yDest;
        super.drawRegion(src, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        // Only the exact HCENTER | VCENTER anchor counts as centred.
        if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
            centredImage = image;
        }
        super.drawImage(image, x, y, anchor);
    }
}
