/*
 * Clears the owner's preview image on any event, so SelectorItem.paintFrame loads it again from
 * the channel's icon URL on its next paint.
 */
package unnamed;

public class PreviewResetListener implements EventListener {
    public PreviewResetListener(final SelectorItem owner) {
        this.owner = owner;
    }

    public void handle(Event event) {
        SelectorItem.setPreviewImage(owner, null);
    }

    private final SelectorItem owner;
}
