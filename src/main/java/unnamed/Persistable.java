package unnamed;

/**
 * Loading reports success as a boolean; save returns the bytes for load to read back.
 */
public interface Persistable {
	public boolean load(byte[] buffer);
	public byte[] save();
}
