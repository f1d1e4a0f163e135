/*
 * Renders one channel row: the channel name, a preview image loaded lazily from the channel's icon
 * URL, a favourite-number badge, and a TextSummary whose position and background follow the row
 * and its selection. bind attaches a channel and resets the per-row state. paintFrame draws inside
 * the row's area and restores the caller's clip afterwards. The static accessors let
 * FavIconListener and PreviewResetListener read the channel and replace the badge or preview from
 * outside.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectorItem extends Renderer {
    private static Size size;

    /**
     * Channel from column 0 of the model; null until the first bind.
     */
    private Channel item = null;

    private String label = null;

    /**
     * Favourite badge, set through setIcon by FavIconListener; null means no badge.
     */
    private Image icon = null;

    private Image previewImage = null;

    /**
     * Created by the first bind and reused for every later row this renderer draws.
     */
    private TextSummary dropdown = null;

    public static Point textOffset;

    public static Point dropOffset;

    public static Point iconOffset;

    public static Point imageOffset;

    public static int selectedIndex;

    public void paintFrame(Rect area, GraphicsContext context) {
        Rect savedClip = GraphicsUtil.getClip(context);
        GraphicsUtil.setClip(area, context);

        // The label is cut to the area width less textOffset.x and a 6-pixel margin.
        String label = GraphicsUtil.truncateText(this.label, area.size.width - textOffset.x - 6, UiLayout.fontMenuBody, true);

        /* Need to load image here */
        if(this.item != null && this.previewImage == null) {
            // If loading yields null the preview stays null, and the load is tried again on the
            // next paint.
            TitledImage image = ResourceManager.getInstance().load(this.item.getIconUrl());

            if(image != null)
                this.previewImage = image.getImage();
        }

        if(super.selected) {
            context.setColor(0xfff3dce0);

            if(this.dropdown != null) {
                // Bounds are replaced only when the row has moved, and the summary keeps its
                // current size.
                if(area.origin.x + dropOffset.x != this.dropdown.getBounds().origin.x || area.origin.y + dropOffset.y != this.dropdown.getBounds().origin.y) {
                    this.dropdown.setBounds(new Rect(area.origin.x + dropOffset.x, area.origin.y + dropOffset.y, this.dropdown.getBounds().size.width, this.dropdown.getBounds().size.height));
                }

                this.dropdown.setBackgroundColor(0xfff3dce0);

                this.dropdown.paint(context, this.dropdown.getBounds());
            }
        } else {
            context.setColor(0xff63646d);

            if(this.dropdown != null) {
                // A row that loses selection also takes focus away from its summary.
                if(this.dropdown.isFocused())
                    this.dropdown.setFocused(false);

                if(area.origin.x + dropOffset.x != this.dropdown.getBounds().origin.x || area.origin.y + dropOffset.y != this.dropdown.getBounds().origin.y) {
                    this.dropdown.setBounds(new Rect(area.origin.x + dropOffset.x, area.origin.y + dropOffset.y, this.dropdown.getBounds().size.width, this.dropdown.getBounds().size.height));
                }

                this.dropdown.setBackgroundColor(0xff63646d);

                this.dropdown.paint(context, this.dropdown.getBounds());
            }
        }

        context.setFont(UiLayout.fontMenuBody);
        context.drawString(label, area.origin.x + textOffset.x, area.origin.y + textOffset.y, Graphics.TOP | Graphics.LEFT);

        // The preview is centred on iconOffset; the badge's bottom-left corner sits at (0, row
        // height) from the area origin, the row's bottom-left.
        if(this.previewImage != null)
            context.drawImage(this.previewImage, area.origin.x + iconOffset.x, area.origin.y + iconOffset.y, Graphics.HCENTER | Graphics.VCENTER);

        if(this.icon != null)
            context.drawImage(this.icon, area.origin.x + imageOffset.x, area.origin.y + imageOffset.y, Graphics.BOTTOM | Graphics.LEFT);

        GraphicsUtil.setClip(savedClip, context);
    }

    public void bind(ScrollableItemList source, ItemSource model, int pos) {
        if(this.dropdown == null) {
            this.dropdown = new TextSummary() {
                // Without native focus the flag is set directly and the listener is told of the
                // change, instead of going through TextSummary's own setFocused.
                public void setFocused(boolean flag) {
                    if(DisplayManager.nativeFocus) {
                        super.setFocused(flag);
                    } else {
                        super.focused = flag;

                        if(super.listener != null)
                            super.listener.onFocusChanged(this, flag);
                    }
                }
            };
            this.dropdown.setParent((Panel) null);
            this.dropdown.setBounds(UiLayout.menuLabelRect);
            this.dropdown.setText("");
        }

        // The channel must be non-null, since getName is called on it below.
        this.item = (Channel) model.getItem(source, 0, pos);
        // The next paint loads this row's own preview image.
        this.previewImage = null;

        this.label = this.item.getName();
        // The row shows the channel's favourite number badge.
        new FavIconListener(this).handle(ServiceRegistry.getInstance().getCacheManager());

        try {
            // A failed loadRequest is ignored; the row still draws its name and images.
            this.dropdown.loadRequest(this.item);
        } catch (Exception e) { }
    }

    public Image getIcon() {
        return null;
    }

    public Size getPreferredSize() {
        return this.size;
    }

    /**
     * Only a gain of focus is acted on: the summary is focused if it wasn't already and the widget
     * is redrawn; losing focus changes nothing here.
     */
    public void onFocusChanged(Widget widget, boolean flag) {
        if(flag) {
            if(!this.dropdown.isFocused())
                this.dropdown.setFocused(true);

            widget.invalidate();
        }
    }

    public void onRelease() {
    }

    public static Channel getItem(SelectorItem selectorItem) {
        return selectorItem.item;
    }

    /**
     * Both static setters return the value they store.
     */
    public static Image setIcon(SelectorItem selectorItem, Image icon) {
        selectorItem.icon = icon;
        return icon;
    }

    public static Image setPreviewImage(SelectorItem selectorItem, Image previewImage) {
        selectorItem.previewImage = previewImage;
        return previewImage;
    }

    static {
        size = null;

        textOffset = UiLayout.menuOffset;
        dropOffset = UiLayout.menuOffsetAlt;
        iconOffset = UiLayout.menuTextOffset;
        imageOffset = new Point(0, UiLayout.menuButtonSize.height);

        size = UiLayout.menuButtonSize;

        selectedIndex = 0;
    }
}
