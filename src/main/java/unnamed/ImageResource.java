package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * This class is used to store details about an image resource.  It is initally 
 * loaded with a key and byte data.  The byte data is held on to until the actual Image object is needed
 * (see {@link #getImage()}).  Only the byte data is serialized, and the reconstructed object will
 * automatically recreate the Image object when it is needed.
 */
public class ImageResource implements TitledImage {

    /**
     * Null until the first getImage call when built from key and bytes; decoding then fills it and
     * drops the bytes.
     */
    public Image image;
    public String key;
    public byte[] data = null;

    /** The record ID of the image. */
    public int recordId = DEFAULT_RECORD_ID;
    public static final int DEFAULT_RECORD_ID = 0;
    
    /**
     * Keeps the decoded image and no byte data, so such an instance cannot be passed to serialize.
     */
    public ImageResource(TitledImage image) {
        this.key = image.getTitle();
        this.image = image.getImage();
    }

    public ImageResource(String key, byte[] data) {
        // Delegates with the default record ID; the two assignments after it repeat what the
        // delegate already set.
        this(key, data, DEFAULT_RECORD_ID);
        this.key = key;
        this.data = data;
    }

    public ImageResource(String key, byte[] data, int recordId) {
        this.key = key;
        this.data = data;
        this.recordId = recordId;
    }
    
    /**
     * Decodes lazily on first call; afterwards the cached image is returned and the byte data is
     * gone.
     */
    public Image getImage() {
        if (image == null)
            decodeImage();
        return image;
    }
    
    public String getTitle() {
        return key;
    }
    
    private void decodeImage() {
        if (data != null) {
            // Bytes are cleared only after decoding returns, so a decode exception leaves the data
            // in place for a retry.
            image = Image.createImage(data, 0, data.length);
            data = null;    // don't need it any more
            System.gc();
        } else {
            // Reached when the image is null and the bytes were already consumed or never given.
            throw new RuntimeException("Attempting to create image with no byte data for " + key);
        }
    }
    
    public boolean equals (Object o) {
        if (!(o instanceof ImageResource))
            return false;
        
        ImageResource other = (ImageResource)o;
        // Key and record ID must match first, so a null key throws here.
        boolean same = key.equals(other.key) && recordId == other.recordId;
        if (!same)
            return false;

        // Image must either both be null or have equivalent RGB data
        if ((image == null) != (other.image == null))
            return false;
        // Pixel comparison decodes nothing itself; a resource still holding bytes and one already
        // decoded compare unequal.
        if (image != null) {
            int[] rgba1 = readPixels(image);
            int[] rgba2 = readPixels(other.image);
            if (rgba1.length != rgba2.length)
                return false;
            for (int i = 0; i < rgba1.length; i++) {
                if (rgba1[i] != rgba2[i])
                    return false;
            }
        }

        // byte array must either both be null or have equivalent data
        if ((data == null) != (other.data == null))
            return false;
        if (data != null) {
            if (data.length != other.data.length)
                return false;
            for (int i = 0; i < data.length; i++) {
                if (data[i] != other.data[i])
                    return false;
            }
        }
        
        return true;
    }
    
    /**
     * Format is UTF key, int length, raw bytes, int record ID; deserialize reads the same order.
     */
    public static byte[] serialize(ImageResource instance) {
        if (instance.data == null)
            throw new IllegalStateException("Attempting to serialize resource " + instance.key + 
                " though the resource has no byte data to serialize.");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeUTF(instance.key);
            dos.writeInt(instance.data.length);
            dos.write(instance.data);
            // The record ID is written last, after the data, so readers must consume the bytes
            // before it.
            dos.writeInt(instance.recordId);
        } catch (IOException e) {
            // ignore - it can't really happen here
        }
        return baos.toByteArray();
    }
    
    /**
     * Returns null when the input is truncated, because IOException is swallowed and res stays
     * null.
     */
    public static ImageResource deserialize(byte []data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        ImageResource res = null;
        try {
            String key = dis.readUTF();
            byte []bytes = new byte[dis.readInt()];
            dis.readFully(bytes);
            int recordId = dis.readInt();
            res = new ImageResource(key, bytes, recordId);
        } catch (IOException e) {
            // ignore - it can't really happen here
        }
        return res;
    }
    
    /**
     * Returns w times h ARGB ints, row by row with scan length w; a 3x2 image gives 6 values.
     */
    private static int[] readPixels(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgbaValues = new int[w * h];
        image.getRGB(rgbaValues, 0, w, 0, 0, w, h);
        return rgbaValues;
    }
    
    public String toString() {
        return  "id=\"" + key + "\"" +
                " recordId=\"" + recordId + "\"" +
                " imagedata=\"" + (image == null ? "NULL" : "NOT NULL") + "\"" +
                " bytedata=\"" + (data == null ? "NULL" : "NOT NULL") + "\"";
    }
}
