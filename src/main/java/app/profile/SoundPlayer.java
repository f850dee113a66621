package app.profile;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/*
 * Plays notification sounds.
 */
public class SoundPlayer {

    /*
     * The set of sounds used in the app, in play() order.
     */
    private static final int[] soundIds = {
        StyleIds.styleG,
        StyleIds.styleA,
        StyleIds.styleJ,
        StyleIds.styleE,
        StyleIds.styleD,
        StyleIds.styleB,
        StyleIds.styleF
    };

    /*
     * Number of distinct sounds.
     */
    public static final int soundCount = soundIds.length;

    /*
     * Sound ID to SoundPool ID map.
     */
    private final int[] loadedSoundIds;

    /*
     * System sound pool.
     */
    private final SoundPool soundPool;

    /*
     * Load the sounds and get the SoundPool ids from it.
     */
    public SoundPlayer(Context context) {

        /*
         * Up to 6 simultaneous streams on the notification stream.
         */
        soundPool = new SoundPool(6, AudioManager.STREAM_NOTIFICATION, 0);

        /*
         * Array to map sound IDs to SoundPool sound IDs.
         */
        loadedSoundIds = new int[soundCount];
        // Slot n of loadedSoundIds belongs to soundIds[n], so play(n) plays the nth listed sound.
        // SoundPool loads asynchronously, so a play right after construction may be silent.
        for (int n = 0; n < soundCount; n++) {
            loadedSoundIds[n] = soundPool.load(context, soundIds[n], 1);
        }
    }

    /*
     * Plays the specified sound and returns the
     * SoundPool stream ID.
     */
    public int play(int soundIndex) {
        // soundIndex must be 0 to soundCount-1, otherwise the array access throws. The call plays
        // at full left and right volume, priority 1, no loop, normal rate, and returns 0 if
        // playback failed.
        return soundPool.play(loadedSoundIds[soundIndex],
                1.0f, 1.0f, 1, 0, 1.0f);
    }

    /*
     * Stops the specified stream.
     */
    public void stop(final int streamId) {
        // Takes the value returned by play(), not a sound index.
        soundPool.stop(streamId);
    }
}
