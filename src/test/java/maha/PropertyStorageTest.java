/*
 * Saves one property of each kind into a fresh "test" record store, checks how a record is laid
 * out, then restarts so that a new PropertyStorage instance reads the values back. Missing names
 * give null, false, or a NumberFormatException for an int.
 */
package maha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PropertyStorageTest {
  @Test
  public void savedPropertiesAreReadBackFromTheRecordStore() throws Exception {
    Emulator emu = Emulator.start();
    PropertyStorage saved = PropertyStorage.getInstance("test");
    // Loading the empty store closes it again, so it can be deleted.
    RecordStore.deleteRecordStore("test");
    saved.setProperty("bytes", new byte[] { -1, 0, 3 });
    saved.setProperty("text", "Pelejä");
    saved.setProperty("number", -12);
    saved.setProperty("flag", true);
    saved.save();

    RecordStore store = RecordStore.openRecordStore("test", false);
    assertEquals(4, store.getNumRecords());
    String number = null;
    // Each property is its own record: the first byte is the name's length, followed by the name
    // and then the value as text, so number is stored as number-12.
    for (int id = 1; id <= 4; id++) {
      byte[] record = store.getRecord(id);
      if (new String(record, 1, record[0]).equals("number"))
        number = new String(record, 1, record.length - 1);
    }
    store.closeRecordStore();
    assertEquals("number-12", number);

    emu.restart();
    PropertyStorage loaded = PropertyStorage.getInstance("test");
    // restart drops the cached instances, so this one was loaded from the record store.
    assertNotSame(saved, loaded);
    assertArrayEquals(new byte[] { -1, 0, 3 }, loaded.getProperty("bytes"));
    assertEquals("Pelejä", loaded.getStringProperty("text"));
    assertEquals(-12, loaded.getIntProperty("number"));
    assertTrue(loaded.getBooleanProperty("flag"));

    assertNull(loaded.getStringProperty("missing"));
    assertFalse(loaded.getBooleanProperty("missing"));
    try {
      loaded.getIntProperty("missing");
      fail();
    } catch (NumberFormatException e) {
    }
  }
}
