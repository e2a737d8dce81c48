/*
 * Keeps two integer values in an instance array and persists them as record 1 of the RMS store
 * THREEINONEGAMESHOP. The private constructor, run once through getInstance, calls loadValues,
 * which opens the store and reads the ints back or, on an empty store, appends the current zeros
 * so record 1 exists. setValue changes one entry and rewrites the whole record; getValue reads
 * from memory only. Storage errors are printed, not thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ShopData {

    /**
     * Static and shared by loadValues and saveValues; it stays null if opening the store fails.
     */
    private static RecordStore store = null;

    /** 商店数据类的实例.*/
    private static ShopData instance = null;

    private static String recordName = "THREEINONEGAMESHOP";

    /**
     * Its length sets the record format: two ints, 8 bytes. Java starts the entries at 0, which
     * are the values saved on first run.
     */
    private int[] values = new int[2];

    private ShopData() {
        loadValues();
    }

    public static ShopData getInstance() {
        if (instance == null) {
            instance = new ShopData();
        }
        return instance;
    }

    private void loadValues() {
        String errorList = "";
        try {
            // Only the first load opens the store; it is then kept open for later saves.
            if (store == null) {
                store = RecordStore.openRecordStore(recordName, true);
            }
            int num = store.getNumRecords(); 
            // 不是第一次运行游戏
            if (num > 0) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            store.getRecord(1));
                    /* Read the values from the store. */
                    DataInputStream dis = new DataInputStream(bais);
                    // Reads as many ints as values holds; a shorter record raises EOFException, an
                    // IOException caught below, and the entries not yet read stay 0.
                    for (int i = 0; i < values.length; i++) {
                        values[i] = dis.readInt();
                    }
                    /* Close the data input stream. */
                    dis.close();
                    /* Close the byte array input stream. */
                    bais.close();
                } catch (RecordStoreNotOpenException rsnoe) {
                    errorList += rsnoe.getMessage() + "\n";
                } catch (InvalidRecordIDException irie) {
                    errorList += irie.getMessage() + "\n";
                } catch (RecordStoreException rse) {
                    errorList += rse.getMessage() + "\n";
                } catch (IOException ioe) {
                    errorList += ioe.getMessage() + "\n";
                }
            } else {
                // 初次运行游戏 写入记录
                saveValues(true);
                
            }
        } catch (RecordStoreFullException rsfe) {
            errorList += rsfe.getMessage() + "\n";
        } catch (RecordStoreNotFoundException rsnfe) {
            errorList += rsnfe.getMessage() + "\n";
        } catch (RecordStoreException rse) {
            errorList += rse.getMessage() + "\n";
        } finally {
            if (!errorList.trim().equals("")) {
                System.out.println("GAMECONFIG.java RMS : " + errorList);
            }
        }
    }

    private void saveValues(boolean init) {
        String errorList = "";
        try {
            /* 初始化 */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            /* Write the values to the stream. */
            for (int i = 0; i < values.length; i++) {
                dos.writeInt(values[i]);
            }
            /* Get the byte array from the ByteArrayOutputStream. */
            byte[] buffer = baos.toByteArray();
            /* Put the byte array in the store. */
            if (init) {
                // init true appends, giving id 1 in an empty store; false overwrites record 1,
                // which must already exist, or InvalidRecordIDException, a RecordStoreException,
                // is caught and printed.
                store.addRecord(buffer, 0, buffer.length);
            } else {
                store.setRecord(1, buffer, 0, buffer.length);
            }

            /* Close the data output stream. */
            dos.close();
            /* Close the byte array output stream. */
            baos.close();
        } catch (IOException ioe) {
            errorList += ioe.getMessage() + "\n";
        } catch (RecordStoreNotOpenException rsnoe) {
            errorList += rsnoe.getMessage() + "\n";
        } catch (RecordStoreFullException rsfe) {
            errorList += rsfe.getMessage() + "\n";
        } catch (RecordStoreException rse) {
            errorList += rse.getMessage() + "\n";
        } finally {
            if (!errorList.trim().equals("")) {
                System.out.println("GAMECONFIG.java save : " + errorList);
            }
        }
    }

    /**
     * Out-of-range positions are ignored and nothing is saved; a valid one is written to the store
     * at once, even if the number is unchanged.
     */
    public final void setValue(int position, int num) {
        if (position >= 0 && position < values.length) {
            values[position] = num;
            saveValues(false);
        }
    }

    /**
     * Returns 0 for a position outside the array, which cannot be told apart from a stored 0.
     */
    public final int getValue(int position) {
        if (position >= 0 && position < values.length) {
            return values[position];
        }
        return 0;
    }
}
