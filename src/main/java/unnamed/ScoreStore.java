package unnamed;

/**
 * The ScoreStore Class stores and reads scores from a
 * RecordStore, it uses a RecordStore with only one
 * record which holds various strings for
 * the names and scores.
 */
public final class ScoreStore {

	/**
	 * Create a static RecordStore, that can be used
	 * instead of creating multiple instances of the
	 * RecordStore
	 */
	private static javax.microedition.rms.RecordStore rs = null;

	/**
	 * Create a static ScoreStore instance
	 */
	private static ScoreStore instance;

	/**
	 * Define the name of the RecordStore
	 */
	private String recName = "GCFFREM";

	/**
	 * The instance of a ScoreStore will hold all the
	 * scores, using six fields for names
	 * and six fields for scores
	 */

	private String name1 = "N/A";
	/**
	 * Scores are kept as decimal strings; insertScore parses each slot with Integer.parseInt, so
	 * every slot must always hold a parseable integer.
	 */
	private String score1 = "0";

	private String name2 = "N/A";
	private String score2 = "0";

	private String name3 = "N/A";
	private String score3 = "0";

	private String name4 = "N/A";
	private String score4 = "0";

	private String name5 = "N/A";
	private String score5 = "0";

	private String name6 = "N/A";
	private String score6 = "0";

	/**
	 * Private Constructor, so that instances can only
	 * be created through getInstance(). Opens the
	 * RecordStore and loads the stored scores, or
	 * writes the default scores if it is empty.
	 */
	private ScoreStore() {
		// Collects messages from every caught exception so that they are printed once, in the
		// finally block.
		String logMasg = "";

		try {
			// The record store is static and shared, so it is opened at most once even if the
			// constructor ran again.
			if (rs == null)
				rs = javax.microedition.rms.RecordStore.openRecordStore(
						recName, true);
			int nRecs = rs.getNumRecords();
			System.out.println("[NUM]" + nRecs);

			// The whole table lives in record 1, written by saveRecords as six writeUTF strings of
			// the form name|score, in rank order.
			if (nRecs > 0) {
				try {
					byte[] buffer = rs.getRecord(1);
					java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
							buffer);
					java.io.DataInputStream dis = new java.io.DataInputStream(
							bais);
					// Each entry is split at the last '|', as the score never holds one, so a name
					// may contain '|'. Example: "A|B|120" gives name "A|B" and score "120".
					String record = dis.readUTF();
					name1 = record.substring(0, record.lastIndexOf("|"));
					score1 = record.substring(record.lastIndexOf("|") + 1);

					record = dis.readUTF();
					name2 = record.substring(0, record.lastIndexOf("|"));
					score2 = record.substring(record.lastIndexOf("|") + 1);

					record = dis.readUTF();
					name3 = record.substring(0, record.lastIndexOf("|"));
					score3 = record.substring(record.lastIndexOf("|") + 1);

					record = dis.readUTF();
					name4 = record.substring(0, record.lastIndexOf("|"));
					score4 = record.substring(record.lastIndexOf("|") + 1);

					record = dis.readUTF();
					name5 = record.substring(0, record.lastIndexOf("|"));
					score5 = record.substring(record.lastIndexOf("|") + 1);

					record = dis.readUTF();
					name6 = record.substring(0, record.lastIndexOf("|"));
					score6 = record.substring(record.lastIndexOf("|") + 1);

					// If any read fails, fields read so far keep their loaded values and the rest
					// keep their defaults.
					dis.close();
					bais.close();
				} catch (javax.microedition.rms.RecordStoreNotOpenException rsnoe) {
					logMasg += rsnoe.getMessage() + "\n";
				} catch (javax.microedition.rms.InvalidRecordIDException iride) {
					logMasg += iride.getMessage() + "\n";
				} catch (javax.microedition.rms.RecordStoreException rse) {
					logMasg += rse.getMessage() + "\n";
				} catch (java.io.IOException ioe) {
					logMasg += ioe.getMessage() + "\n";
				}

			} else
				saveRecords(true);

		} catch (javax.microedition.rms.RecordStoreFullException rsfe) {
			logMasg += rsfe.getMessage() + "\n";
		} catch (javax.microedition.rms.RecordStoreNotFoundException rsnfe) {
			logMasg += rsnfe.getMessage() + "\n";
		} catch (javax.microedition.rms.RecordStoreException rse) {
			logMasg += rse.getMessage() + "\n";
		} finally {
			if (!logMasg.trim().equals(""))
				System.out.println("GAMECONFIG.java RMS : " + logMasg);
		}
	}

	/**
	 * getInstance() is an static accessor that will
	 * create an instance if one is not defined
	 * and return the instance
	 * 
	 * @return ScoreStore single instance
	 */
	public static ScoreStore getInstance() {
		// Lazy creation without synchronization, so the first call should come from one thread.
		if (null == instance)
			instance = new ScoreStore();
		return instance;
	}

	/**
	 * insertScore() will try to insert a name and score
	 * into the fields holding the names and scores
	 * 
	 * @param n
	 *            : the players name to be inserted
	 * @param s
	 *            : the players score to be inserted
	 */
	public final void insertScore(String n, int s) {
		String tmp_name = "";
		String tmp_score = "";

		// Ties do not displace an existing entry; only a strictly higher score moves in. Example:
		// with scores 500,400,300,200,100,50, inserting 350 lands in slot 3 and pushes 300 down to
		// 4, 200 to 5, 100 to 6, and 50 drops off.
		if (s > Integer.parseInt(score1)) {
			tmp_name = name1;
			tmp_score = score1;

			name1 = n;
			score1 = String.valueOf(s);

		}

		// A non-empty tmp_score means an entry was displaced above, so every lower slot shifts down
		// by one instead of being compared with s. Stored scores are never empty, so an entry with
		// an empty name shifts like any other.
		if (!tmp_score.equals("")) {
			String tmp_name2 = name2;
			String tmp_score2 = score2;

			name2 = tmp_name;
			score2 = tmp_score;

			tmp_name = tmp_name2;
			tmp_score = tmp_score2;

		} else {
			if (s > Integer.parseInt(score2)) {
				tmp_name = name2;
				tmp_score = score2;

				name2 = n;
				score2 = String.valueOf(s);
			}
		}

		if (!tmp_score.equals("")) {
			String tmp_name2 = name3;
			String tmp_score2 = score3;

			name3 = tmp_name;
			score3 = tmp_score;

			tmp_name = tmp_name2;
			tmp_score = tmp_score2;

		} else if (s > Integer.parseInt(score3)) {
			tmp_name = name3;
			tmp_score = score3;

			name3 = n;
			score3 = String.valueOf(s);
		}

		if (!tmp_score.equals("")) {
			String tmp_name2 = name4;
			String tmp_score2 = score4;

			name4 = tmp_name;
			score4 = tmp_score;

			tmp_name = tmp_name2;
			tmp_score = tmp_score2;

		} else if (s > Integer.parseInt(score4)) {
			tmp_name = name4;
			tmp_score = score4;

			name4 = n;
			score4 = String.valueOf(s);
		}

		if (!tmp_score.equals("")) {
			String tmp_name2 = name5;
			String tmp_score2 = score5;

			name5 = tmp_name;
			score5 = tmp_score;

			tmp_name = tmp_name2;
			tmp_score = tmp_score2;

		} else if (s > Integer.parseInt(score5)) {
			tmp_name = name5;
			tmp_score = score5;

			name5 = n;
			score5 = String.valueOf(s);
		}
		
		// The last slot just takes the displaced entry, so the previous sixth entry is dropped.
		if (!tmp_score.equals("")) {
			name6 = tmp_name;
			score6 = tmp_score;

		} else if (s > Integer.parseInt(score6)) {
			name6 = n;
			score6 = String.valueOf(s);
		}

		// Always rewrites record 1, even when the score did not place.
		saveRecords(false);
	}

	/**
	 * Saves the records to the RecordStore
	 * 
	 * @param b :
	 *            set to true if there is no records in the RecordStore
	 */
	private void saveRecords(boolean b) {
		// Collects messages from every caught exception for one print in the finally block.
		String logMasg = "";

		try {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);

			/* Write each name and score pair into the record */
			dos.writeUTF(name1 + "|" + score1);
			// This write order must match the read order in the constructor.
			dos.writeUTF(name2 + "|" + score2);
			dos.writeUTF(name3 + "|" + score3);
			dos.writeUTF(name4 + "|" + score4);
			dos.writeUTF(name5 + "|" + score5);
			dos.writeUTF(name6 + "|" + score6);
			byte[] buffer = baos.toByteArray();
			if (rs == null)
				throw new javax.microedition.rms.RecordStoreNotOpenException(recName + " is not open");
			// True only for the very first write into an empty store; otherwise record 1 is
			// overwritten.
			if (b)
				rs.addRecord(buffer, 0, buffer.length);
			else
				rs.setRecord(1, buffer, 0, buffer.length);

			dos.close();
			baos.close();
		} catch (java.io.IOException ioe) {
			logMasg += ioe.getMessage() + "\n";
		} catch (javax.microedition.rms.RecordStoreNotOpenException rsnoe) {
			logMasg += rsnoe.getMessage() + "\n";
		} catch (javax.microedition.rms.RecordStoreFullException rsfe) {
			logMasg += rsfe.getMessage() + "\n";
		} catch (javax.microedition.rms.RecordStoreException rse) {
			logMasg += rse.getMessage() + "\n";
		} finally {
			if (!logMasg.trim().equals(""))
				System.out.println("GAMECONFIG.java save : " + logMasg);
		}
		System.out.println(instance);
	}

	/******************************************************/
	/**** BEGIN ACCESSOR METHODS ****************************/
	/*****************************************************/
	public final String getName1() {
		return name1;
	}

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

	public final String getName6() {
		return name6;
	}

	public final String getScore6() {
		return score6;
	}

	/******************************************************/
	/**** END ACCESSOR METHODS ****************************/
	/*****************************************************/

	/**
	 * 
	 * @return the string Representation of the scores
	 */
	public final String toString() {
		// Only the first five entries are included; the sixth is left out.
		return name1 + " " + score1 + "\n" + name2 + " " + score2 + "\n"
				+ name3 + " " + score3 + "\n" + name4 + " " + score4 + "\n"
				+ name5 + " " + score5;
	}
}
