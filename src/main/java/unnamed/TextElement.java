/*
 * A text widget that returns the same fixed text for any event, can cut its text to one line, and
 * scales its position and width while keeping its height.
 */
package unnamed;

public class TextElement extends TextWidget
{
    public TextElement(String fixedText)
    {
        this.fixedText = fixedText;
    }

    /**
     * Without wrapping the text is kept to one line, cut to the width.
     */
    public void setWrap(boolean wrap)
    {
        this.wrap = wrap;
    }

    public void setText(String text)
    {
        // The cut uses the width at the time of the call, minus padding on both sides, so bounds
        // must be set before the text. Later resizing does not cut the text again.
        super.setText(wrap || text == null ? text : GraphicsUtil.truncateText(text, bounds.size.width - 2 * padding, font, true));
    }

    public String buildText(Event evt)
    {
        return fixedText;
    }

    public void scale(double xScale, double yScale)
    {
        // The position is relative to the parent. It is scaled, and then the absolute origin is
        // rebuilt from the parent's origin, or used as it stands when there is no parent.
        position.x = (int)((double)position.x * xScale);
        position.y = (int)((double)position.y * yScale);

        if (parent != null)
        {
            bounds.origin.x = parent.bounds.origin.x + position.x;
            bounds.origin.y = parent.bounds.origin.y + position.y;
        }
        else
        {
            bounds.origin.x = position.x;
            bounds.origin.y = position.y;
        }

        bounds.size.width = (int)(((double)bounds.size.width) * xScale);
    }

    public String fixedText;

    public boolean wrap = true;
};
