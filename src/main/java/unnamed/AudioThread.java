package unnamed;

public final class AudioThread implements Runnable {
	private boolean running = false;
	private volatile boolean pending = false;
	private volatile int soundIndex = 0;

	private AudioPlayer player = new AudioPlayer();

	/*
	 * mark the thread loop as running
	 */
	public AudioThread() {
		running = true;
	}

	/* cancel any pending sound and release the players */
	public final synchronized void stop() {
		// Clears a queued request so that the loop does not start it after the stop.
		pending = false;
		player.stopAll();
	}

	/*
	 * request a sound to be played by the thread loop, stopping whatever is
	 * currently playing
	 */
	public final synchronized void play(int index) {
		// Releasing first means the loop builds a fresh player for the new index.
		player.stopAll();
		this.soundIndex = index;
		pending = true;
	}

	/*
	 * the thread method
	 */
	public final void run() {
		// running is never cleared in this class, so the loop runs for the life of the thread.
		while (running) {
			/* get a start time for calculating sleep time */
			long startTime = System.currentTimeMillis();
			/* if there is a sound come, then play it */
			// The request is taken before it is played, so a play() made meanwhile stays pending.
			if (pending) {
				pending = false;
				try {
					player.playSound(this.soundIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			long elapsed = System.currentTimeMillis() - startTime;
			try {
				final long sleepms = 100;
				/*
				 * each round lasts 100 ms, so sleep for 100ms minus the time
				 * spent on the work done in this round
				 */
				if (elapsed < sleepms)
					Thread.sleep(sleepms - elapsed);
			} catch (InterruptedException e) {
			}
		}

	}
}
