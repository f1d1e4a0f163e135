package unnamed;

/**
 * Rounded rectangle widget whose fill and border are each skipped when set to 0xff00ff; both start
 * that way, so a fresh instance draws nothing.
 */
public class Highlight extends Widget {
    public int fillColor;

    public int borderColor;

    public Point arcSize;

    /**
     * Draws nothing unless displayed. The caller's clip is restored at the end, so the clip stays
     * narrowed only during this call.
     */
    public void paint(GraphicsContext context, Rect clip) {
        if(!this.displayed)
            return;

        Rect savedClip = GraphicsUtil.getClip(context);
        GraphicsUtil.setClip(clip, context);

        if(fillColor != 0xff00ff) {
            /* Only draw if not transparent. */
            context.setColor(fillColor);
            context.fillRoundRect(bounds.origin.x, bounds.origin.y, bounds.size.width, bounds.size.height, arcSize.x, arcSize.y);
        }
        if(borderColor != 0xff00ff) {
            /* Only draw if not transparent. */
            context.setColor(borderColor);
            // Width and height are one less so the outline's right and bottom pixels stay inside
            // the bounds.
            context.drawRoundRect(bounds.origin.x, bounds.origin.y, bounds.size.width - 1, bounds.size.height - 1, arcSize.x, arcSize.y);
        }

        GraphicsUtil.setClip(savedClip, context);
    }

    public void setArcSize(Point arcSize) {
        this.arcSize = arcSize;
    }

    public void setHint(String hint) {
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    {
        this.fillColor = 0xff00ff;
        this.borderColor = 0xff00ff;
        this.arcSize = new Point(0, 0);
    }
}
