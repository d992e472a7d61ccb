package maha;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Persistent non-transient storage for simple name-value
 * pairs. The object is saved on explicit call to <tt>save</tt>
 * and loaded automatically during the creation of
 * the <tt>PropertyStorage</tt> object. Current implementation
 * does not have a default constructor and the storage name
 * has to be given when calling <tt>getInstance()</tt>. There can
 * be multiple instances of <tt>PropertyStorage</tt> specified by
 * their names. This class acts as a singleton registry so
 * <tt>getInstance(storageName)</tt> will always return same object
 * whenever it is called using same storage name. In other words
 * there can not be many instances of same storage in runtime.
 */
public class PropertyStorage {
	private Hashtable properties = new Hashtable();
	private String name;
	private static Hashtable storages = new Hashtable();


	/** Instances are created through <tt>getInstance()</tt>. */
	private PropertyStorage (String storageName) {
		this.name = storageName;

		try {
			// A failed load leaves the storage empty instead of failing the caller.
			load();
		}
		catch (Exception e) {
			// ignore and print
			e.printStackTrace();
		}
	}


	public void setProperty (String name, byte[] value) {
		this.properties.put(name, value);
	}

	public void setProperty (String name, String value) {
		// Strings are stored as bytes in the platform default encoding, which getStringProperty
		// also uses to decode.
		setProperty(name, value.getBytes());
	}

	public void setProperty (String name, int value) {
		setProperty(name, String.valueOf(value));
	}

	public void setProperty (String name, boolean value) {
		setProperty(name, String.valueOf(value));
	}

	public byte[] getProperty (String name) {
		return (byte[]) this.properties.get(name);
	}

	public String getStringProperty (String name) {
		byte[] data = getProperty(name);

		if (data != null)
			return new String(data);
		else
			return null;
	}

	public int getIntProperty (String name) {
		String value = getStringProperty(name);

		if (value != null)
			return Integer.parseInt(value);
		else
			throw new NumberFormatException("null");
	}

	public boolean getBooleanProperty (String name) {
		String value = getStringProperty(name);

		if (value != null)
			return value.equals("true");
		else
			return false;
	}


	/** Deletes the record store. */
	public void delete () {
		try {
			RecordStore.deleteRecordStore(this.name);
		}
		catch (Exception e) { /* ignore */ }
	}


	/**
	 * Marshalls the <tt>PropertyStorage</tt> instance to a
	 * record store. Old data is erased.
	 */
	public void save () throws RecordStoreException, RecordStoreFullException,
			RecordStoreNotFoundException, IOException {
		// The whole store is rewritten each time, so records never hold stale or duplicate
		// properties.
		delete();
		RecordStore rs = RecordStore.openRecordStore(this.name, true);
		Enumeration propertyNames = this.properties.keys();

		while (propertyNames.hasMoreElements()) {
			String name = (String) propertyNames.nextElement();
			byte[] nameb = name.getBytes();
			byte[] data = (byte[]) this.properties.get(name);
			// bytes used to store the property name and value
			// "[byte: property name length] [n bytes: property name] [m bytes: property value]"
			byte[] nameandvalue = new byte[1 + nameb.length + data.length];
			// The name length is stored in one byte, so names must be under 128 bytes; longer
			// names come back as a negative length on load.
			nameandvalue[0] = (byte)nameb.length;
			System.arraycopy(nameb, 0, nameandvalue, 1, nameb.length);
			System.arraycopy(data, 0, nameandvalue, 1 + nameb.length,
							 data.length);

			try {
				rs.addRecord(nameandvalue, 0, nameandvalue.length);
			}
			catch (RecordStoreException e) {
				rs.closeRecordStore();
				throw e;
			}
		}

		rs.closeRecordStore();
	}


	/**
	 * Loads <tt>PropertyStorage</tt> instance from a
	 * record store that matches the name given to
	 * constructor.
	 */

	private void load () throws RecordStoreException, RecordStoreFullException,
			RecordStoreNotFoundException {
		RecordStore rs = RecordStore.openRecordStore(this.name, true);

		if (rs.getNumRecords() == 0) {
			rs.closeRecordStore();
			return;
		}

		// Record ids start at 1; this assumes ids 1 to n exist, which holds for a store freshly
		// filled by save.
		for (int i = 1; i <= rs.getNumRecords(); i++) {
			byte[] nameandvalue = rs.getRecord(i);
			byte[] nameb = new byte[nameandvalue[0]];
			// value's length is always (length of whole record) - (length of
			// byte used to hold length of the property's name) - (length of
			// property's name)
			byte[] value = new byte[nameandvalue.length - (nameb.length + 1)];
			System.arraycopy(nameandvalue, 1, nameb, 0, nameb.length);
			// value begins directly at the end of property's name
			System.arraycopy(nameandvalue, 1 + nameb.length, value, 0,
							 value.length);
			this.properties.put(new String(nameb), value);
		}

		rs.closeRecordStore();
	}


	/**
	 * One instance per name, so every caller shares the same property table and in-memory changes.
	 */
	public static synchronized PropertyStorage getInstance (String name) {
		synchronized (storages) {
			PropertyStorage instance = (PropertyStorage) storages.get(name);

			if (instance == null) {
				instance = new PropertyStorage(name);
				storages.put(name, instance);
			}

			return instance;
		}
	}
}
