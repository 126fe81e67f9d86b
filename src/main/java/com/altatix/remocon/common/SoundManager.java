/*
 * Enum singleton that loads one sound into a SoundPool under index 0 and plays or stops it on
 * demand. Both play and stop are gated by the "com.altatix.remocon.sound.key" preference, which
 * defaults to on. initSoundManager must run before addSound or play, because it creates the pool
 * and the index map. The stream id from each play is kept per index so stopSound can stop that
 * stream.
 */
package com.altatix.remocon.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.altatix.smarthome.cn.apsys.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum SoundManager {

    INSTANCE;

    private Context context;
    private SoundPool soundPool;
    /**
     * Maps a caller's index to the sample id returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> map;
    // play runs on the connection's threads too
    private Map<Integer, Integer> streams = new ConcurrentHashMap<Integer, Integer>();
    private Preference mConfig = null;

    public void initSoundManager(Context context) {
        if (this.context == null)
            this.context = context;
        if (map == null)
            map = new HashMap<Integer, Integer>();
        if (soundPool == null) {
            // Allows up to 5 simultaneous streams on the music audio stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            addSound(0, R.raw.es040);
        }
        // Reassigned on every call, always with the application context.
        mConfig = Preference.getInstance(context.getApplicationContext());
    }

    public void addSound(int index, int resId) {
        // load returns the sample id at once while decoding continues in the background.
        int id = soundPool.load(context, resId, 1);
        map.put(index, id);
    }

    public void play(int index) {
        if (mConfig != null && mConfig.getBoolean("com.altatix.remocon.sound.key", true)) {
            // Arguments are full left and right volume, priority 1, no looping and normal rate. A
            // newer play overwrites the stream id kept for the same index.
            streams.put(index, soundPool.play(map.get(index), 1, 1, 1, 0, 1));
        }
    }

    public void stopSound(int index) {
        // Gated by the same sound flag as play. Stops the stream the last play of the index
        // started; stream 0 is none.
        if (mConfig != null && mConfig.getBoolean("com.altatix.remocon.sound.key", true)) {
            soundPool.stop(streams.getOrDefault(index, 0));
        }
    }

}
