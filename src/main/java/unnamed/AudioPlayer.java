/*
 * Plays one of three looping MIDI tracks from the /sound/ resources. Players live in a static
 * array shared by every instance, and playSound builds a player for an index on first use through
 * loadPlayer, then rewinds and starts it. stopAll stops, frees and nulls every player, so the next
 * playSound loads its track again. Valid indexes are 0 to 2, the length of the arrays.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class AudioPlayer {

	/**
	 * An array to hold music and audio
	 */
	private static javax.microedition.media.Player[] players = new javax.microedition.media.Player[3];
	
	/**
	 * Track, volume and loop count for one player share its index; a loop count of -1 repeats
	 * without end, and volume levels run from 0 to 100.
	 */
	private static String[] trackFiles = { "bg_audio_0.mid", "bg_audio_1.mid", "bg_audio_2.mid" };

	private static int[] volumes = { 50, 50, 50 };
	private static int[] loopCounts = { -1, -1, -1 };
	
	private synchronized InputStream openTrack(int index) {
		/* Build the path for the audio track */
		String path = "/sound/" + trackFiles[index];
		/* Load the resource */
		return Thread.currentThread().getClass().getResourceAsStream(path);
	}

	private synchronized void loadPlayer(int assetID) {
		System.out.println("AudioPlay.java createSound()");

		InputStream is;
		String audioType = "audio/midi";
		switch (assetID) {
		case 0:
			audioType = "audio/midi";
			break;
		}
		try {
			if ((is = openTrack(assetID)) != null) {
				players[assetID] = javax.microedition.media.Manager
						.createPlayer(is, audioType);
				
				// Realizing and prefetching here leaves start() less work when the sound is
				// played.
				players[assetID].realize();
				players[assetID].prefetch();
				players[assetID].setLoopCount(loopCounts[assetID]);

				javax.microedition.media.control.VolumeControl control;
				if ((control = (javax.microedition.media.control.VolumeControl) players[assetID]
							.getControl("VolumeControl")) != null)					
					control.setLevel(volumes[assetID]);
					
			} else
				System.out.println("AudioPlay.java createSound() [ Error ] : music "
								+ (assetID) + " is NULL");
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (javax.microedition.media.MediaException me) {
			me.printStackTrace();
		}
	}

	private synchronized void releasePlayers() {
		try {
			// Each player is stopped on its own and then closed, so an exception from one still
			// releases the others.
			for (int i = 0; i < players.length; i++)
				if (players[i] != null) {
					try {
						players[i].stop();
					} catch (javax.microedition.media.MediaException me) {
						me.printStackTrace();
					}
					players[i].deallocate();
					players[i].close();
					// Clearing the slot makes playSound load a fresh player next time.
					players[i] = null;
				}
		} finally {
			System.gc();
		}
	}

	public final synchronized void stopAll() {
		releasePlayers();
	}

	public final synchronized void playSound(int assetID) {
		System.out.println("AudioPlay.java playSound(int index)");
		try {

			if (players[assetID] == null) loadPlayer(assetID);
			// Rewinding lets a reused player replay its track from the start.
			players[assetID].setMediaTime(0);
			players[assetID].start();
	
		} catch (javax.microedition.media.MediaException me) {
			System.out.println("AudioPlay.java playSound() [ Error ] : " + me.getMessage());
		}
	}
}
