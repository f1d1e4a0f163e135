/*
 * An image item that starts with the loading placeholder. setImageResult uses a new image as it is
 * when its size already matches the bounds, and otherwise keeps a copy scaled to the bounds width
 * and height.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ScaledImageView extends ImageItem {
	
	public ScaledImageView(Rect dim, String name, boolean drawBorders) {
		super(dim, name, UiLayout.imageLoading, drawBorders);
	}
	
	public void setImageResult(TitledImage data) {
		Image image = data.getImage();
		if(image.getHeight() == super.bounds.size.height && image.getWidth() == super.bounds.size.width) {
			scaledImage = image;
		} else {
			super.scaledImage = GraphicsUtil.scaleImage(image, super.bounds.size.width, super.bounds.size.height);
		}
	}
}
