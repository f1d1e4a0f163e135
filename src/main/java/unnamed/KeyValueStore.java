package unnamed;

/**
 * Named storage operations; save and load pass data through a DocumentParser.
 */
public interface KeyValueStore {
    public void save(String name, DocumentParser parser);

    public void load(String name, DocumentParser parser);

    public void remove(String name);

    public boolean contains(String name);

    public void open(String name);

    public byte[] read(String name);
}
