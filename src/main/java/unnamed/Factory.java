/*
 * Builds a MainScreen in the popup content area for the given controller.
 */
package unnamed;

public class Factory {

    public static MainScreen create(MainController config) {
        return new MainScreen(UiLayout.popupContentRect, config);
	}
}
