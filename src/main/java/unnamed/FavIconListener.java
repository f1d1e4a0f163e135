/*
 * Sets a SelectorItem's badge icon from the number slot its channel holds. handle looks the
 * channel up in the event, which must be a NumberSlots, and maps results 0 to 9 to the matching
 * favourite image.
 */
package unnamed;

public class FavIconListener implements EventListener {
    public FavIconListener(final SelectorItem owner) {
        this.owner = owner;
    }

    public void handle(Event event) {
        // A row with no channel bound keeps its current icon.
        if(SelectorItem.getItem(owner) == null)
            return;

        switch(((NumberSlots) event).lookup(SelectorItem.getItem(owner))) {
            case 0:
                SelectorItem.setIcon(owner, UiLayout.imageFav0);
                break;
            case 1:
                SelectorItem.setIcon(owner, UiLayout.imageFav1);
                break;
            case 2:
                SelectorItem.setIcon(owner, UiLayout.imageFav2);
                break;
            case 3:
                SelectorItem.setIcon(owner, UiLayout.imageFav3);
                break;
            case 4:
                SelectorItem.setIcon(owner, UiLayout.imageFav4);
                break;
            case 5:
                SelectorItem.setIcon(owner, UiLayout.imageFav5);
                break;
            case 6:
                SelectorItem.setIcon(owner, UiLayout.imageFav6);
                break;
            case 7:
                SelectorItem.setIcon(owner, UiLayout.imageFav7);
                break;
            case 8:
                SelectorItem.setIcon(owner, UiLayout.imageFav8);
                break;
            case 9:
                SelectorItem.setIcon(owner, UiLayout.imageFav9);
                break;
            // Any other result, including one outside 0 to 9, clears the badge.
            default:
                SelectorItem.setIcon(owner, null);
                break;
        }
    }

    private final SelectorItem owner;
}
