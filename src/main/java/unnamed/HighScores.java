/*
 * Keeps a five-entry high-score table as name/score string pairs, ranked from slot 1 (highest) to
 * slot 5, and persists it as record 1 of the RMS store GAMEREM. The private constructor, run once
 * through getInstance, opens the store and either reads the five entries back or, on an empty
 * store, appends the default table so record 1 exists. addScore places a new score, shifts lower
 * entries down and rewrites record 1; the getters expose each slot. Storage errors are printed,
 * not thrown.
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

public final class HighScores {

    /**
     * Static and shared with saveRecords; it stays null if opening fails.
     */
    private static RecordStore store = null;

    private static HighScores instance = null;

    private String recordName = "GAMEREM";

    /**
     * Each slot defaults to name N/A and score "0". Scores are kept as decimal strings and parsed
     * with Integer.parseInt when compared, so a stored score that is not an int makes addScore
     * throw NumberFormatException.
     */
    private String name1 = "N/A";

    private String score1 = "0";

    private String name2 = "N/A";

    private String score2 = "0";

    private String name3 = "N/A";

    private String score3 = "0";

    private String name4 = "N/A";

    private String score4 = "0";

    private String name5 = "N/A";

    private String score5 = "0";

  
  
    public static HighScores getInstance() {
        // The first call runs the constructor and its store I/O; instance is assigned only after
        // the constructor returns.
        if (instance == null) {
            instance = new HighScores();
        }
        return instance;
    }

    private HighScores() {
        String errorList = "";
        try {
            if (store == null) {
                store = RecordStore.openRecordStore(recordName, true);
            }
            // 初始化记录
            int num = store.getNumRecords();
            System.out.println("[NUM]" + num);
            
            // A non-empty store is taken to hold the table in record 1; with zero records the
            // defaults are written instead.
            if (num > 0) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            store.getRecord(1));
                    /* Read the scores from the store; each entry is "name|score". */
                    DataInputStream dis = new DataInputStream(bais);
                    // readUTF reads a two-byte length and then modified UTF-8, matching writeUTF
                    // in saveRecords; the five reads must keep the same order as the five writes.
                    String temp = dis.readUTF();   
                    // Splits at the last '|', as the score never holds one, so a name may contain
                    // '|'. A missing '|' makes lastIndexOf return -1 and substring throw, which
                    // none of these catches handle.
                    name1 = temp.substring(0, temp.lastIndexOf("|"));
                    score1 = temp.substring(temp.lastIndexOf("|") + 1);                
                    // If a read fails part way, slots already parsed keep the stored values and
                    // later slots keep their defaults.
                    temp = dis.readUTF();
                    name2 = temp.substring(0, temp.lastIndexOf("|"));
                    score2 = temp.substring(temp.lastIndexOf("|") + 1); 
                    temp = dis.readUTF();
                    name3 = temp.substring(0, temp.lastIndexOf("|"));
                    score3 = temp.substring(temp.lastIndexOf("|") + 1);
                    temp = dis.readUTF();
                    name4 = temp.substring(0, temp.lastIndexOf("|"));
                    score4 = temp.substring(temp.lastIndexOf("|") + 1);
                    temp = dis.readUTF();
                    name5 = temp.substring(0, temp.lastIndexOf("|"));
                    score5 = temp.substring(temp.lastIndexOf("|") + 1);                 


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
                saveRecords(true);
                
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

    /**
     * Inserts the entry and shifts the lower entries down one slot, dropping the old fifth.
     * tempName and tempScore act as a carry: when tempScore is non-empty, each following slot takes
     * the carried pair and passes its own pair on. Ties do not displace an entry, so an equal score
     * goes below. For example, with scores 90, 70, 50, 30, 10, adding 60 gives 90, 70, 60, 50, 30.
     * Stored scores are never empty, so an entry whose name is "" is carried like any other.
     */
    public final void addScore(String name, int score) {
        // A score of 0 or below never enters a default slot, because each comparison is strict and
        // the defaults are "0".
        String tempName = "";
        String tempScore = "";        
        // Trace on an all-default table: addScore("A", 5) takes slot 1 and carries N/A and "0",
        // which each later slot takes while passing its own default on, so slots 2 to 5 still read
        // N/A 0.
        if ( (score > Integer.parseInt(score1)) ) {
            tempName = name1;
            tempScore = score1;
            name1 = name;
            score1 = String.valueOf(score);
        }//最高得分
        if ( !tempScore.equals("")) {
            String temp1 = name2;
            String temp2 = score2;
            name2 = tempName;
            score2 = tempScore;
            tempName = temp1;
            tempScore = temp2;
        } else if (score > Integer.parseInt(score2)) {
            tempName = name2;
            tempScore = score2;
            name2 = name;
            score2 = String.valueOf(score);
        }
        if ( !tempScore.equals("")) {
                String temp1 = name3;
                String temp2 = score3;
                name3 = tempName;
                score3 = tempScore;
                tempName = temp1;
                tempScore = temp2;
        } else if (score > Integer.parseInt(score3)) {
            tempName = name3;
            tempScore = score3;
            name3 = name;
            score3 = String.valueOf(score);
        }
        if ( !tempScore.equals("")) {
            String temp1 = name4;
            String temp2 = score4;
            name4 = tempName;
            score4 = tempScore;
            tempName = temp1;
            tempScore = temp2;
        } else if (score > Integer.parseInt(score4)) {
            tempName = name4;
            tempScore = score4;
            name4 = name;
            score4 = String.valueOf(score);
        }
        // Adding 5 to 90, 70, 50, 30, 10 fails every test and carries nothing, leaving the table
        // as it was.
        if ( !tempScore.equals("")) {
            name5 = tempName;
            score5 = tempScore;
        } else if (score > Integer.parseInt(score5)) {
            name5 = name;
            score5 = String.valueOf(score);
        }
     
        
        
        
  
        // Runs even when nothing changed, rewriting record 1 with the same five strings; it relies
        // on record 1 existing, which the constructor's first-run append provides.
        saveRecords(false);
    }

    /**
     * init true appends a record (id 1 in an empty store); false overwrites record 1. Each entry
     * is joined as name|score, so the reader's split at the last '|' recovers it.
     */
    private void saveRecords(boolean init) {
        String errorList = "";
        try {
            /* 初始化bos. */
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // 写记录            
            dos.writeUTF(name1+"|"+score1);     
            dos.writeUTF(name2+"|"+score2);  
            dos.writeUTF(name3+"|"+score3);
            dos.writeUTF(name4+"|"+score4);
            dos.writeUTF(name5+"|"+score5);
            byte[] data = bos.toByteArray();
            if (store == null) {
                throw new RecordStoreNotOpenException(recordName + " is not open");
            }
            if (init) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            /* 释放资源. */
            dos.close();
            bos.close();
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
        // On the first-run save the constructor has not returned, so instance is still null and
        // this prints null.
        System.out.println(instance);
    }

    public final String getName1() {
        return name1;
    }

    /**
     * Scores come back as the stored strings, not ints.
     */
    public final String getScore1() {
        return score1;
    }

    public final String getName2() {
        return name2;
    }

    public final String getScore2() {
        return score2;
    }

    public final String getName3() {
        return name3;
    }

    public final String getScore3() {
        return score3;
    }
    public final String getName4() {
        return name4;
    }

    public final String getScore4() {
        return score4;
    }
    
    public final String getName5() {
        return name5;
    }

    public final String getScore5() {
        return score5;
    }



    /**
     * Five lines of name and score split by a space, with no newline after the last.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name1 + " " + score1 + "\n");
        sb.append(name2 + " " + score2 + "\n");
        sb.append(name3 + " " + score3 + "\n");
        sb.append(name4 + " " + score4 + "\n");
        sb.append(name5 + " " + score5 + "");
        return sb.toString();

    }

}
