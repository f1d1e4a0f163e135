package unnamed;

/**
 * Writing reports success as a boolean; read returns the bytes written last.
 */
public interface Persistable {
	public boolean write(byte[] buffer);
	public byte[] read();
}
