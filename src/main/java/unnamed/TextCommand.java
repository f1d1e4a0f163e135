/*
 * A label that, on each event it handles, replaces its text with the subclass's getLabel result
 * and repaints.
 */
package unnamed;

public abstract class TextCommand extends LabelWidget implements EventListener
{
    public void handle(Event evt)
    {
        setText(getLabel(evt));
        this.invalidate();
    }

    public abstract String getLabel(Event evt);
}
