package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ResourceLoader implements DocumentLoader
{
    /**
     * Read only once, when available is initialized, so changing it later does not change the
     * number of slots.
     */
    public static int maxConnections = 1;

    /**
     * Frees one slot and wakes one waiter. The count has no cap, so a release without a matching
     * acquire adds a slot.
     */
    public static void releaseSlot(String id)
    {
        synchronized (lock)
        {
            available++;
            lock.notify();
        }
    }

    /**
     * Blocks while no slot is free. The loop checks again after each wake-up, because another
     * thread may have taken the slot first. An interrupt is ignored and the wait continues.
     */
    public static void acquireSlot(String id)
    {
        synchronized (lock)
        {
            while (availableSlots() <= 0)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e) {}
            }

            available--;
        }
    }

    private static synchronized int availableSlots()
    {
        return available;
    }

    /**
     * Returns the whole body, or null for a null or empty URL, a missing resource or a failed
     * read. Only the HTTP branch holds a slot, which it releases in the finally.
     */
    public byte[] readBytes(String url)
    {
        byte[] data = null;
        HttpConnection conn = null;
        DataInputStream in = null;

        if ((url == null) || url.equals(""))
            return data;

        if (url.startsWith("res://"))
        {
            InputStream is = openResource(null, url);

            if (is == null)
                return null;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int cur = -1;

            try
            {
                while ((cur = is.read()) != -1)
                    out.write(cur);

                data = out.toByteArray();
                is.close();
            }
            catch (IOException e) {}
        }
        else
        {
            try
            {
                conn = openConnection(url);
                in = conn.openDataInputStream();

                // A positive Content-Length is read in one readFully into an array of exactly that
                // size. Otherwise the body is copied byte by byte until the end of the stream.
                if ((int)conn.getLength() > 0)
                {
                    data = new byte[(int)conn.getLength()];
                    in.readFully(data);
                }
                else
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int cur;

                    while ((cur = in.read()) != -1)
                        out.write(cur);

                    data = out.toByteArray();
                }
            }
            // A reply cut short is no data, not a partly filled array.
            catch (Exception ex) { data = null; }
            catch (Error ex) {}
            finally
            {
                try
                {
                    if (in != null)
                        in.close();

                    if (conn != null)
                        conn.close();
                }
                catch (Exception e) {}
                finally
                {
                    // This is in the inner finally, so the slot is released even when closing
                    // throws.
                    releaseSlot(url);
                }
            }
        }

        return data;
    }

    public void fetch(String url)
    {
        if (url == null)
            return;

        if (url.equals(""))
            return;

        if (url.startsWith("res://"))
        {
            DocumentParser reader = DocumentParser.parse(openResource("/svg", url));
            reader.publish();
        }
        else
        {
            HttpConnection conn = null;
            InputStream in = null;
            DocumentParser reader = null;

            try
            {
                conn = openConnection(url);
                in = conn.openInputStream();

                if ((conn.getResponseCode() == HttpConnection.HTTP_OK))
                    reader = DocumentParser.parse(in);
            }
            catch (Exception ex) {}
            catch (Error ex) {}
            finally
            {
                try
                {
                    if (in != null)
                        in.close();

                    if (conn != null)
                        conn.close();
                }
                catch (Exception e) {}
                finally
                {
                    releaseSlot(url);
                    if (reader != null)
                        reader.publish();
                }
            }
        }
    }

    /**
     * Runs loadWithParser on a new thread, so it returns before the request ends and errors are
     * discarded.
     */
    public void loadWithParserAsync(final String url, final DocumentParser parser)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    loadWithParser(url, parser);
                }
                catch (Exception e) {}
            }
        }.start();
    }

    /**
     * This does not go through openConnection, so it takes no slot, is not limited by
     * maxConnections and sends no User-Agent. On a 200 response the given parser reads the stream
     * directly.
     */
    public void loadWithParser(String url, DocumentParser reader)
    {
        InputStream in = null;
        // Each call has its own connection, so calls on several threads cannot read each other's.
        HttpConnection connection = null;

        try
        {
            connection = (HttpConnection)Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            in = connection.openInputStream();

            if ((connection.getResponseCode() == HttpConnection.HTTP_OK))
                reader.read(in);
        }
        catch (Exception ex) {}
        catch (Error ex) {}
        finally
        {
            try
            {
                if (in != null)
                    in.close();

                if (connection != null)
                    connection.close();
            }
            catch (Exception e) {}
        }
    }

    public void fetchAsync(final String url)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    fetch(url);
                }
                catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Returns false only when the HTTP request throws an IOException, which includes a status
     * other than 200, or a SecurityException. In those cases the bundled connection-error document
     * is published in place of the page. Other exceptions leave the result true and publish
     * nothing.
     */
    public boolean openUrl(String url)
    {
        boolean reachable = true;

        if ((url == null) || !url.startsWith("res://"))
        {
            HttpConnection conn = null;
            InputStream in = null;
            DocumentParser reader = null;

            try
            {
                conn = openConnection(url);
                in = conn.openInputStream();

                if ((conn.getResponseCode() != HttpConnection.HTTP_OK))
                    throw new IOException("Not received HTTP OKEY");

                reader = DocumentParser.parse(in);
            }
            catch (IOException ex)
            {
                reachable = false;
                DocumentParser parser = DocumentParser.parse(getClass().getResourceAsStream("/svg/error_internet_connect.xml"));
                parser.publish();
            }
            catch (SecurityException ex)
            {
                reachable = false;
                DocumentParser parser = DocumentParser.parse(getClass().getResourceAsStream("/svg/error_internet_connect.xml"));
                parser.publish();
            }
            catch (Exception ex) {}
            finally
            {
                try
                {
                    if (in != null)
                        in.close();

                    if (conn != null)
                        conn.close();
                }
                catch (Exception e) {}
                finally
                {
                    releaseSlot(url);
                    if (reader != null)
                        reader.publish();
                }
            }
        }
        else
        {
            String baseUrl = "";

            try
            {
                baseUrl = "/svg/" + url.substring(6);
                DocumentParser.parse(getClass().getResourceAsStream(baseUrl));
            }
            catch (Exception e) {}
        }

        return reachable;
    }

    /**
     * The slot is taken before Connector.open, so the caller's finally must release it even when
     * opening throws. The User-Agent header is set only when the settings supply one.
     */
    private HttpConnection openConnection(String url) throws IOException
    {
        acquireSlot(url);
        HttpConnection conn = (HttpConnection)Connector.open(url);
        conn.setRequestMethod(HttpConnection.GET);
        String userAgent = ServiceRegistry.getInstance().getConfig().getSettings().getUserAgent();

        if (userAgent != null)
            conn.setRequestProperty("User-Agent", userAgent);

        return conn;
    }

    private InputStream openResource(String baseUrl, String url)
    {
        baseUrl = (baseUrl == null ? "" : baseUrl) + "/" + url.substring(6);
        return getClass().getResourceAsStream(baseUrl);
    }

    public static final boolean logEnabled = true;
    private HttpConnection connection = null;

    /**
     * The count of free slots, changed only while holding lock. It starts at the value of
     * maxConnections when the class loads.
     */
    public static int available = maxConnections;
    public static Object lock = new Object();
};
