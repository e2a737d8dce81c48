/*
 * Keeps four integer settings (sound switch, music, audio, play) in static fields and persists
 * them as record 1 of the RMS store named GAMECONFIG. The first getInstance call opens the store,
 * then either reads the four ints back or, on an empty store, appends the defaults so record 1
 * exists. setSoundOnOff later rewrites record 1 with all four values. RMS and stream errors are
 * gathered into a string and printed, not thrown, so callers get the instance back.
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

public final class GameConfig {

    /**
     * Shared by getInstance and saveConfig; it stays null if opening fails and is not closed here.
     */
    private static RecordStore store = null;

    /** 游戏配置类的实例.*/
    private static GameConfig instance = null;

    private static String recordName = "GAMECONFIG";

    /**
     * Defaults, written to the store on first run and kept if reading fails.
     */
    private static int soundOnOff = 1;

    private static int music = 50;
    private static int audio = 50;
    private static int play = 60;
    
    
    private GameConfig() {
    }

    public static GameConfig getInstance() {
        // Only the first call touches the store; instance is assigned before the record is read,
        // so later calls return it even if loading failed.
        if (instance == null) {
            instance = new GameConfig();
            String errorList = "";
            try {
                if (store == null) {
                    store = RecordStore.openRecordStore(recordName, true);
                }
                // getNumRecords tells the first run (0 records) from a later run, where record 1
                // is taken to hold the saved settings.
                int num = store.getNumRecords(); 
                System.out.println("[NUM]" + num); 
                // 不是第一次运行游戏
                if (num > 0) {
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(
                                store.getRecord(1));
                        /* Read the config from the store. */
                        DataInputStream dis = new DataInputStream(bais);
                        // Reads must follow the write order in saveConfig: four big-endian ints,
                        // 16 bytes. If the record is shorter, readInt throws EOFException, an
                        // IOException caught below, and fields read before it keep their new
                        // values.
                        soundOnOff = dis.readInt();
                        music = dis.readInt();
                        audio = dis.readInt();
                        play = dis.readInt();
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
                    saveConfig(true);
                    System.out.println("[rs.getNumRecords()]");
                    System.out.println(store.getNumRecords());
                }
            } catch (RecordStoreFullException rsfe) {
                errorList += rsfe.getMessage() + "\n";
            } catch (RecordStoreNotFoundException rsnfe) {
                errorList += rsnfe.getMessage() + "\n";
            } catch (RecordStoreException rse) {
                errorList += rse.getMessage() + "\n";
            } finally {
                // trim() stops an empty collection from printing; a null message adds the text
                // null plus a newline, which still prints.
                if (!errorList.trim().equals("")) {
                    System.out.println("GAMECONFIG.java RMS : " + errorList);
                }
            }
        }

        return instance;
    }

    /**
     * With init true a new record is appended, which in an empty store becomes id 1; otherwise
     * record 1 is overwritten. When getInstance has not opened the store, nothing is written and
     * the error is printed.
     */
    private static void saveConfig(boolean init) {
        String errorList = "";
        try {
            /* 初始化 */
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            /* Write the config values to the stream. */
            dos.writeInt(soundOnOff);
            dos.writeInt(music);
            dos.writeInt(audio);
            dos.writeInt(play);
            /* Get the byte array from the ByteArrayOutputStream. */
            byte[] buffer = baos.toByteArray();
            /* Put the byte array in the store. */
            if (store == null) {
                throw new RecordStoreNotOpenException(recordName + " is not open");
            }
            if (init) {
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
        // Prints the instance's toString; during the first-run save inside getInstance the
        // instance is already set, so the values show.
        System.out.println(instance);
    }

    /**
     * Static, so it returns the default 1 if getInstance has never run.
     */
    public static int getSoundOnOff() {
        return soundOnOff;
    }

    /**
     * Accepts any int unchecked; the field changes even when saveConfig cannot write it.
     */
    public static void setSoundOnOff(int soundOnOff) {
        GameConfig.soundOnOff = soundOnOff;
        saveConfig(false);
    }

    /**
     * Lists all four values, one per line, for the debug prints.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("game_sound_ONOFF : " + soundOnOff + "\n");
        sb.append("game_music : " + music + "\n");
        sb.append("game_audio : " + audio + "\n");
        sb.append("game_play : " + play + "\n");
        return sb.toString();
    }

}
