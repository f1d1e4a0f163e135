/*
 * Pairs a title string with an image through two getters.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface TitledImage {
    String getTitle();
    Image getImage();
}
