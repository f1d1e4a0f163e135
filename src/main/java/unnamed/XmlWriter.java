package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writer that emits an XML document step by step, and also carries named flags, attributes and
 * text values alongside it.
 */
public interface XmlWriter {
    void setFlag(String name, boolean flag) throws IllegalArgumentException, IllegalStateException;
    boolean hasAttribute(String name);
    void setAttribute(String name, Object value) throws IllegalArgumentException, IllegalStateException;
    Object getAttribute(String name);

    /**
     * Writes the output into the given byte stream using the named character encoding.
     */
    void writeTo(OutputStream out, String encoding) throws IOException, IllegalArgumentException, IllegalStateException;
    void writeTo(Writer out) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Boxed overload of setFlag; unlike the boolean form it may throw IOException, so it can write
     * output.
     */
    void setFlag(String name, Boolean value) throws IOException, IllegalArgumentException, IllegalStateException;
    void flush() throws IOException, IllegalArgumentException, IllegalStateException;
    void setValue(String key, String value) throws IOException, IllegalArgumentException, IllegalStateException;
    String getText(String key, boolean normalize) throws IllegalArgumentException;
    int getDepth();
    String getPath();
    String getContent();

    /**
     * Element methods return the writer itself so that calls can be chained.
     */
    XmlWriter startElement(String name, String namespace) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlWriter writeElement(String name, String namespace, String value) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlWriter attribute(String name, String value) throws IOException, IllegalArgumentException, IllegalStateException;
    XmlWriter text(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    /**
     * The length comes before the offset in this signature, so callers must pass them in that
     * order.
     */
    XmlWriter chars(char[] buf, int len, int offset) throws IOException, IllegalArgumentException, IllegalStateException;
    void comment(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void cdata(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void declaration(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void doctype(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void entity(String text) throws IOException, IllegalArgumentException, IllegalStateException;
    void raw(String text) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Throws IOException only; the state exceptions declared on the other methods are not declared
     * here.
     */
    void close() throws IOException;
}
