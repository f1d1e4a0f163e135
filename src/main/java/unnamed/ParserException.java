package unnamed;

/**
 * Thrown by a DocumentParser when the document reports an error; onError shows the parser's error
 * page, which a parser names by overriding showErrorPage.
 */
public class ParserException extends Exception {

    public ParserException(String message) {
        super(message);
    }

    public void onError() {
        showErrorPage();
    }

    /**
     * Empty, so onError shows nothing unless a subclass overrides this.
     */
    public void showErrorPage() {
    }
}
