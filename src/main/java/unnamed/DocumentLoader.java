package unnamed;

/**
 * Loads documents and data by URL; loadWithParser and its async form pass the reply to the given
 * DocumentParser, fetch and its async form to the parser its root element picks.
 */
public interface DocumentLoader {
    public void loadWithParser(String url, DocumentParser parser);

    public void loadWithParserAsync(String url, DocumentParser parser);

    public void fetch(String url);

    /**
     * Returns whether the URL could be opened; tryExit exits only on true.
     */
    public boolean openUrl(String url);

    public void fetchAsync(String url);

    public byte[] readBytes(String url);
}
