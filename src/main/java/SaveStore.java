import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps single ints in records of a record store. Record 1 of "DoomsDay" is the score table,
 * record 2 the highest level reached.
 */
public final class SaveStore
{
  /**
   * Throws the RMS exceptions when the store or the record is not there.
   */
  public static int readRecord(String name, int id) throws RecordStoreException {
    RecordStore store = RecordStore.openRecordStore(name, false);
    try {
      byte[] b = store.getRecord(id);
      // Big-endian, the order writeInt uses in save. The & 0xFF stops negative bytes from
      // sign-extending over the higher bytes.
      return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
    } finally {
      // Closes the store even when getRecord throws.
      store.closeRecordStore();
    }
  }

  /**
   * Writes value into the record, adding it when the store has not reached that id yet.
   */
  public static void save(String name, int id, int value) throws IOException, RecordStoreException {
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    new DataOutputStream(bs).writeInt(value);
    byte[] b = bs.toByteArray();
    RecordStore store = RecordStore.openRecordStore(name, true);
    try {
      // Ids below getNextRecordID have been given out. Otherwise addRecord takes the next id, so
      // id lands there only when it is the next one.
      if (store.getNextRecordID() > id) {
        store.setRecord(id, b, 0, b.length);
      } else {
        store.addRecord(b, 0, b.length);
      }
    } finally {
      store.closeRecordStore();
    }
  }
}
