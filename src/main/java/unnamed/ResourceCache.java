/*
 * Keeps ImageResource objects in memory keyed by title and mirrors them in a single RMS record
 * store. The constructor reads every record into the table, save writes a new record or overwrites
 * an existing one and updates the table, load refills data from the store for entries with no
 * image, and evict drops data and image in memory but keeps the entry. save and load are
 * synchronized; the constructor and evict are not.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ResourceCache {

    /**
     * Maps a title to its ImageResource, whose recordId points at the record that holds it in the
     * store.
     */
    private Hashtable cache = new Hashtable();

    public static final String STORE_NAME = "rescache";

    public ResourceCache()
    {
        
        // Deserialize cache from the store
        RecordStore store = null;
        
        try 
        {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            
            // The enumeration has no filter or comparator, so records come in no set order.
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while(e.hasNextElement()) 
            {
                int recordId = e.nextRecordId();                
                byte[] data = store.getRecord(recordId);
                ImageResource resource = ImageResource.deserialize(data);
                // If two records carry the same title, the later one read replaces the earlier one
                // in the table.
                cache.put(resource.getTitle(), resource);
            }
        } 
        catch (RecordStoreNotFoundException ignore) 
        {
            // Ignore
        } 
        catch (RecordStoreException e) 
        {
        } 
        catch (OutOfMemoryError e) 
        {
            // Running out of memory ends the read; entries already read stay in the table.
            System.gc();
        } 
        finally 
        {
            // The store is closed on every path, and errors while closing are ignored.
            try 
            {
                if(store != null) 
                {
                    store.closeRecordStore();
                }
            } 
            catch (RecordStoreNotOpenException e) 
            {
            } 
            catch (RecordStoreException e) 
            {
            }
        }
    }

    public synchronized void save(ImageResource resource) {
        // Check if resource is bigger than max record size
        if(DisplayManager.maxRecordSize > 0 && resource.data.length > DisplayManager.maxRecordSize) {
            return;
        }

        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            
            // Clear the whole store when it is over the size limit
            if (DisplayManager.maxStoreSize > 0 && store.getSize() > DisplayManager.maxStoreSize) 
            {
                Enumeration e = cache.elements();
                while(e.hasMoreElements())
                {
                    ImageResource current = (ImageResource) e.nextElement();
                    if(current.recordId != 0) 
                    {
                        store.deleteRecord(current.recordId);
                    }
                }
                cache.clear();
            }
            
            //has not been cached so add it
            if (!cache.containsKey(resource.getTitle())) 
            {
                // The next record id is predicted and written into the resource before
                // serializing, so the stored bytes carry their own id. addRecord must return that
                // same id, or a RecordStoreException is thrown, which ends up as a
                // RuntimeException.
                int id = store.getNextRecordID();
                resource.recordId = id;
                byte[] array = ImageResource.serialize(resource);
                if (id == store.addRecord(array, 0, array.length)) {
                }
                else 
                {
                    throw new RecordStoreException("Unexpected record id");
                }
            } 
            else 
            {
                // For a title already known, the existing record id is reused and its record is
                // overwritten.
                ImageResource cachedResource = (ImageResource) cache.get(resource.getTitle());
                resource.recordId = cachedResource.recordId;
                byte[] array = ImageResource.serialize(resource);
                
                store.setRecord(resource.recordId, array, 0, array.length);
            }
            // The table now refers to the object passed in, not the earlier cached one.
            cache.put(resource.getTitle(), resource);
        }
        catch (RecordStoreFullException e) 
        {
            // Unrecoverable error, start with new cache
            cache = new Hashtable();
            
            try 
            {
                store.closeRecordStore();
                store = null;
                RecordStore.deleteRecordStore(STORE_NAME);
            } 
            catch (RecordStoreNotOpenException e1) 
            {
                throw new RuntimeException(e1.getMessage());
            } 
            catch (RecordStoreException e1) 
            {
                throw new RuntimeException(e1.getMessage());
            }
        } 
        catch (RecordStoreNotFoundException e) 
        {
            throw new RuntimeException(e.getMessage());
        } 
        catch (RecordStoreException e) 
        {
            // Any other store error is rethrown as a RuntimeException carrying only the message.
            throw new RuntimeException(e.getMessage());
        } 
        finally 
        {
            try 
            {
                if(store != null) 
                {
                    store.closeRecordStore();
                }
            } 
            catch (RecordStoreNotOpenException e) 
            {
                throw new RuntimeException(e.getMessage());
            } 
            catch (RecordStoreException e) 
            {
                throw new RuntimeException(e.getMessage());
            }
        }
    }

    public synchronized ImageResource load(String title) {
        // An unknown title returns null, and the store is not opened.
        ImageResource current = (ImageResource) cache.get(title);

        if (current == null) {
            return current;
        }

        // Only entries with no image are reloaded. The data bytes are copied from the stored
        // record into the cached object, and image stays null.
        if (current.image == null) {
            RecordStore store = null;

            try {
                store = RecordStore.openRecordStore(STORE_NAME, true);
                byte[] array = store.getRecord(current.recordId);

                ImageResource tmp = ImageResource.deserialize(array);

                current.data = tmp.data;
            } catch (RecordStoreNotFoundException e) {
                throw new RuntimeException(e.getMessage());
            } catch (RecordStoreException e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                try {
                    if(store != null) {
                        store.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e.getMessage());
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e.getMessage());
                }
            }
        }

        return current;
    }

    /**
     * An unknown title does nothing. A known entry stays in the table with its record id, so a
     * later load refills its data from the store.
     */
    public void evict(TitledImage result) {
        ImageResource image = (ImageResource) cache.get(result.getTitle());
        if(image != null) {
            image.data = null;
            image.image = null;
            System.gc();
        }
    }

}
