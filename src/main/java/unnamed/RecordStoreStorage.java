/*
 * Stores a single byte array as the first and only record of a named RMS record store. write and
 * read each open the store, creating it if it does not exist, and always close it in a finally
 * block. Storage errors are swallowed: write reports them by returning false, and read by
 * returning null.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Keeps one byte array as record 1 of a named record store.
 */
public class RecordStoreStorage implements Persistable
{
	private String recordName;
	
	/*
	 * Constructs a storage to a named records store
	 */
	public RecordStoreStorage(String recordName)
	{
		this.recordName = recordName;
	}
	
	public boolean write(byte[] data)
	{
		boolean written = false;
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(recordName, true);
			// In a new or empty store the first addRecord gets record ID 1, which later writes
			// overwrite through setRecord(1, ...).
			if (recordStore.getNumRecords() == 0)
			{
				// data must not be null, because data.length is read outside the caught exception
				// types.
				recordStore.addRecord(data, 0, data.length);
			}
			else
			{
				recordStore.setRecord(1, data, 0, data.length);
			}
			// Reached only when the add or set succeeded, so any RecordStoreException leaves the
			// result false.
			written = true;
		}
		catch (RecordStoreFullException e) {}
		catch (RecordStoreNotFoundException e) {}
		catch (RecordStoreException e) {}
		finally
		{
			try
			{
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {}
			  catch (RecordStoreException e) {};
		}
		
		return written;
	}

	public byte[] read()
	{
		RecordStore recordStore = null;
		byte[] data = null;
		try
		{
			// Because of the create flag, reading a missing store creates an empty one and returns
			// null.
			recordStore = RecordStore.openRecordStore(recordName, true);
			if (recordStore.getNumRecords() > 0)
				data = recordStore.getRecord(1);
		}
		catch (RecordStoreNotFoundException e) {}
		catch (RecordStoreException e) {}
		finally
		{
			try
			{
				if (recordStore != null)
					recordStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {}
		  	  catch (RecordStoreException e) {};
		}
		return data;
	}
	
	public void delete()
	{
		try
		{
			// A store that does not exist is ignored, so delete can be called repeatedly.
			RecordStore.deleteRecordStore(recordName);
		}
		catch (RecordStoreNotFoundException e) {}
		catch (RecordStoreException e) {}
	}
	
}
