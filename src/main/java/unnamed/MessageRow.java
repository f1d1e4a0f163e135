/*
 * Renders a two-line list row. bind copies the strings in columns 0 and 1 at the given position
 * into title and subtitle and shortens the title to fit. paintFrame draws the title directly and
 * the subtitle through a single-line TextElement. Every row shares the static colours, font and
 * offsets, and the row size taken from UiLayout.dialogButtonSize.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageRow extends Renderer {
    public String title;
    
    public String subtitle;
    
    public TextElement textLabel;

    public static Size area;
    
    public static int normalTextColor;
    
    public static int hintColor;
    
    public static Font font;
    
    public static int selectedTextColor;
    
    public static int selectedHintColor;
    
    public static Point textOffset;
    
    public static Point hintOffset;
    
    public static int accentColor;
    
    public static int MARGIN;

    public void paintFrame(Rect area, GraphicsContext context) {
        if(this.title != null) {
            // Selection picks the colour pair; the selected title and hint colours hold the same
            // value.
            context.setColor(super.selected ? selectedTextColor : normalTextColor);
            context.setFont(font);
            context.drawString(this.title, area.origin.x + textOffset.x, area.origin.y + textOffset.y, Graphics.TOP | Graphics.LEFT);
        }

        if(this.subtitle != null) {
            // A new local label, which hides the field of the same name, is built on every paint.
            TextElement textLabel = new TextElement("");
            textLabel.setFont(UiLayout.fontPlain);
            textLabel.setPadding(0);
            textLabel.setWrap(false);

            textLabel.setTextColor(super.selected ? selectedHintColor : hintColor);
            // The width leaves the hint offset free on both sides; the height is fixed at 40 and
            // wrapping is off.
            textLabel.setBounds(new Rect(area.origin.x + hintOffset.x, area.origin.y + hintOffset.y, this.area.width - 2 * hintOffset.x, 40));
            textLabel.setText(this.subtitle);
            textLabel.paint(context, area.intersection(textLabel.getBounds()));
        }
    }

    public void bind(ScrollableItemList source, ItemSource model, int pos) {
        this.title = (String) model.getItem(source, 0, pos);
        this.subtitle = (String) model.getItem(source, 1, pos);

        this.truncateTitle();
    }

    public Image getIcon() {
        return null;
    }

    public Size getPreferredSize() {
        return this.area;
    }

    private void truncateTitle() {
        if(this.title != null) {
            // Checks against the full row width but truncates to area.width - textOffset.x - 6:
            // with width 200 and offset 5, a title wider than 200 is cut to fit 189.
            if(this.area.width < this.font.stringWidth(this.title))
                this.title = GraphicsUtil.truncateText(this.title, this.area.width - this.textOffset.x - 6, this.font, true);
        }
    }

    static {
        area = null;

        normalTextColor = 0xff63646d;
        hintColor = 0xff7c7e89;
        font = UiLayout.fontBoldLarge;
        selectedTextColor = 0xfff3dce0;
        selectedHintColor = 0xfff3dce0;
        textOffset = new Point(5, 3);
        hintOffset = new Point(5, 20);
        accentColor = 0xffe30000;
        MARGIN = 5;

        area = UiLayout.dialogButtonSize;
    }
}
