package unnamed;

/**
 * The CompactScoreStore Class stores and reads scores from a
 * RecordStore, it uses a RecordStore with only one
 * record which holds various strings for
 * the names and scores.
 */
public final class CompactScoreStore {

	/**
	 * Create a static RecordStore, that can be used
	 * instead of creating multiple instances of the
	 * RecordStore
	 */
	private static javax.microedition.rms.RecordStore rs = null;

	/**
	 * Create a static CompactScoreStore instance
	 */
	private static CompactScoreStore instance;

	/**
	 * Define the name of the RecordStore
	 */
	private String recName = "GCGDREM";

	/**
	 * The instance of a CompactScoreStore will hold all the
	 * scores, using five fields for names
	 * and five fields for scores
	 */

	private String name1 = "N/A";
	/**
	 * Scores are kept as decimal strings and parsed by insertScore, so every slot must always hold
	 * a parseable integer.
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

	/**
	 * Private Constructor, so that instances can only
	 * be created through getInstance(). Opens the
	 * RecordStore and loads the stored scores, or
	 * writes the default scores if it is empty.
	 */
	private CompactScoreStore() {
		// Collects messages from every caught exception for one print in the finally block.
		String logMasg = "";

		try {
			// The static store is opened at most once.
			if (rs == null)
				rs = javax.microedition.rms.RecordStore.openRecordStore(
						recName, true);
			int nRecs = rs.getNumRecords();
			System.out.println("[NUM]" + nRecs);

			// Record 1 holds five writeUTF strings of the form name|score in rank order, as
			// written by saveRecords.
			if (nRecs > 0) {
				try {
					byte[] buffer = rs.getRecord(1);
					java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
							buffer);
					java.io.DataInputStream dis = new java.io.DataInputStream(
							bais);
					String record = dis.readUTF();
					// Each entry is split at the last '|', as the score never holds one, so a name
					// may contain '|'.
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

					// On a read failure, the fields not yet read keep their defaults.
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
	 * @return CompactScoreStore single instance
	 */
	public static CompactScoreStore getInstance() {
		// Lazy creation without synchronization, so the first call should come from one thread.
		if (null == instance)
			instance = new CompactScoreStore();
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

		// Only a strictly higher score enters the table. Example: with 500,400,300,200,100,
		// inserting 250 takes slot 4, moves 200 to 5, and drops 100.
		if (s > Integer.parseInt(score1)) {
			tmp_name = name1;
			tmp_score = score1;

			name1 = n;
			score1 = String.valueOf(s);

		}

		// Once an entry has been displaced, each lower slot shifts down rather than being compared
		// with s.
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

		// The displaced former fourth entry replaces the fifth, which is dropped.
		if (!tmp_score.equals("")) {
			name5 = tmp_name;
			score5 = tmp_score;

		} else if (s > Integer.parseInt(score5)) {
			name5 = n;
			score5 = String.valueOf(s);
		}

		// Record 1 is rewritten on every call.
		saveRecords(false);
	}

	/**
	 * Saves the records to the RecordStore
	 * 
	 * @param b :
	 *            set to true if there is no records in the RecordStore
	 */
	private void saveRecords(boolean b) {
		String logMasg = "";

		try {
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);

			/* Write each name and score pair into the record */
			dos.writeUTF(name1 + "|" + score1);
			// This order must match the read order in the constructor.
			dos.writeUTF(name2 + "|" + score2);
			dos.writeUTF(name3 + "|" + score3);
			dos.writeUTF(name4 + "|" + score4);
			dos.writeUTF(name5 + "|" + score5);
			byte[] buffer = baos.toByteArray();
			if (rs == null)
				throw new javax.microedition.rms.RecordStoreNotOpenException(recName + " is not open");
			// True only when the store was empty; otherwise record 1 is overwritten.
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

	/******************************************************/
	/**** END ACCESSOR METHODS ****************************/
	/*****************************************************/

	/**
	 * 
	 * @return the string Representation of the scores
	 */
	public final String toString() {
		return name1 + " " + score1 + "\n" + name2 + " " + score2 + "\n"
				+ name3 + " " + score3 + "\n" + name4 + " " + score4 + "\n"
				+ name5 + " " + score5;
	}
}
