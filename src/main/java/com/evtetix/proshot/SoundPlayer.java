/*
 * Plays short sound clips. The constructor loads two countdown beeps into a SoundPool and maps
 * each raw resource id to the sound id the pool returned; play looks that id up, and release frees
 * the pool.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

    private SoundPool soundPool = null;
    private HashMap soundIds = new HashMap();

    public SoundPlayer(Context context) {
        // Up to four clips can play at once, on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);  // maxStreams=4
        //load clips to memory
        soundIds.put(R.raw.countdownbeeplow, soundPool.load(context, R.raw.countdownbeeplow, 1));
        soundIds.put(R.raw.countdownbeephigh, soundPool.load(context, R.raw.countdownbeephigh, 1));
    }

    public void release() {
        soundPool.release();
        soundPool = null;
    }

    public void play(int resourceId) {
        // Get the sound ID.
        int soundID = (Integer)soundIds.get(resourceId);
        // Near-full volume on both channels, priority 0, no loop, normal playback rate.
        soundPool.play(soundID, 0.99f, 0.99f, 0, 0, 1f);
    }
}
