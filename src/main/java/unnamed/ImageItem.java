/*
 * Shows an image fitted to the widget's bounds. The first constructor keeps a given image,
 * rescaled to the bounds, in image. It also starts a low-priority thread that loads aUrl through
 * ResourceManager; a result goes through setImage into scaledImage and invalidates the widget.
 * Paint prefers scaledImage, centred and clipped. It falls back to image drawn from the clip's
 * offset, or fills the bounds when neither is set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageItem
    extends Widget {

    public Image scaledImage = null;

    public Image image = null;

    public ImageItem( final Rect aPosition, final String aUrl,
        final Image image, boolean dirty ) {
        this.setBounds( aPosition );

        this.dirty = dirty;

        this.image = image;
        // Either dimension differing forces a rescale; a 100x80 image in 120x80 bounds is scaled
        // to 120x80.
        if ( this.image != null
            && ( this.image.getHeight() != bounds.size.height || this.image
            .getWidth() != bounds.size.width ) ) {
            this.image = GraphicsUtil.scaleImage( image,
                bounds.size.width, bounds.size.height );
        }

        try {

            Thread thread = new Thread() {

                public void run() {
                    try {
                        // A null or empty URL loads nothing, but the thread is still started.
                        if ( aUrl != null && !aUrl.equals( "" ) ) {
                            TitledImage result = ResourceManager.getInstance()
                                .load( aUrl );
                            // A null load result keeps whatever image is already shown.
                            if ( result != null ) {
                                // Runs on the loader thread, not the painting thread.
                                setImageResult( result );
                                invalidate();
                            }
                        }

                    } catch ( Exception e ) {

                    }
                }
            };

            thread.setPriority( Thread.MIN_PRIORITY );
            thread.start();
        } catch ( Exception e ) {

        }

    }

    /**
     * Unlike the other constructor, this one neither sets dirty nor starts a load.
     */
    public ImageItem( final Rect aPosition, final TitledImage aImage ) {
        this.setBounds( aPosition );
        if ( aImage != null ) {
            this.setImageResult( aImage );
        }
    }

    public void setImageResult( final TitledImage aImage ) {
        this.setImage( aImage.getImage() );
    }

    /**
     * aImage must not be null, since its height is read at once. An exact fit keeps the same
     * Image; any other size is scaled.
     */
    public void setImage( final Image aImage ) {
        if ( aImage.getHeight() == bounds.size.height
            && aImage.getWidth() == bounds.size.width ) {
            this.scaledImage = aImage;
        } else {
            this.scaledImage = GraphicsUtil.scaleImage( aImage,
                bounds.size.width, bounds.size.height );
        }
    }

    public void scale( double sx, double sy ) {
        super.scale( sx, sy );
        // Only scaledImage follows bounds changes; image is left as it is.
        if ( this.scaledImage == null ) {
            return;
        }

        if ( this.scaledImage.getHeight() != bounds.size.height
            || this.scaledImage.getWidth() != bounds.size.width ) {
            this.scaledImage = GraphicsUtil.scaleImage( scaledImage,
                bounds.size.width,
                bounds.size.height );
        }

    }

    public void paint( GraphicsContext ctx, final Rect clip ) {

        // Items not displayed paint nothing at all.
        if ( !displayed ) {
            return;
        }

        // The old clip is restored at the end so later painting is not limited to this item.
        Rect oldClip = GraphicsUtil.getClip( ctx );
        GraphicsUtil.setClip( clip, ctx );

        if ( this.scaledImage == null && this.image != null ) {

            // The source offset is the clip's position within the bounds. With bounds at (10,20)
            // and clip at (15,30), drawing starts at (5,10) of the image. Anchor 20 is
            // Graphics.TOP | Graphics.LEFT.
            int width = Math.min( clip.size.width, this.image.getWidth() );
            int height = Math.min( clip.size.height, this.image.getHeight() );
            int x = clip.origin.x - bounds.origin.x;
            int y = clip.origin.y - bounds.origin.y;

            ctx.drawRegion( this.image, x, y, width, height, 0, clip.origin.x,
                clip.origin.y, 20 );

        } else if ( this.scaledImage != null ) {

            // Centres the image in the bounds: bounds (0,0,100,60) with an 80x40 image give offset
            // (10,10). A larger image gives a negative offset.
            Point offset =
                new Point( this.bounds.origin.x
                    + ( this.bounds.size.width - this.scaledImage.getWidth() )
                    / 2, this.bounds.origin.y
                    + ( this.bounds.size.height - this.scaledImage.getHeight() )
                    / 2 );
            Rect croppedRect =
                new Rect( offset.x, offset.y, this.scaledImage.getWidth(),
                    this.scaledImage.getHeight() );

            // Only the part inside the clip is drawn, and drawRegion failures are ignored.
            if ( croppedRect.intersects( clip ) ) {
                Rect drawRect = clip.intersection( croppedRect );
                try {
                    ctx.drawRegion( this.scaledImage, drawRect.origin.x
                        - offset.x, drawRect.origin.y - offset.y,
                        drawRect.size.width, drawRect.size.height, 0,
                        drawRect.origin.x, drawRect.origin.y, 20 );
                } catch ( Exception e ) {
                }
            }
        } else {

            // With no image, the bounds are filled with a colour taken from backgroundColor.
            ctx.setColor( this.backgroundColor );
            ctx.fillRect(this.bounds.origin.x,this.bounds.origin.y,this.bounds.size.width,this.bounds.size.height);

        }

        GraphicsUtil.setClip( oldClip, ctx );
    }
}
