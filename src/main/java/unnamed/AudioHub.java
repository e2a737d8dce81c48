package unnamed;

/**
 * Lazily created singleton that owns the one AudioThread and starts it on its own thread the
 * first time it is asked for.
 */
public final class AudioHub {

    private static AudioHub instance = null;

    private AudioThread player = new AudioThread();

    private AudioHub() {
        // The player thread starts here, so it runs from the first getInstance call on.
        new Thread(player).start();
    }

    public static AudioHub getInstance() {
        // Created on the first call; later calls return this same hub and its one player.
        if (instance == null) {
            instance = new AudioHub();
        }
        return instance;
    }

    public final AudioThread getPlayer() {
        return player;
    }
}
