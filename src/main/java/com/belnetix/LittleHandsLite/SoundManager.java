/*
 * Keeps one static SoundPool holding three raw sounds, mapped from resource id to pool sample id.
 * initSounds must run before load, play or unloadAll, since all of them use sndPool. play does
 * nothing until a load-complete callback has set the shared loaded flag.
 */
package com.belnetix.LittleHandsLite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import java.util.HashMap;
import java.util.Map;

// single-ton class to manage sounds (only need one of them)
public enum SoundManager {
    INSTANCE;

    private static SoundPool sndPool;
    /**
     * Maps a raw resource id to the sample id returned by SoundPool.load.
     */
    private static Map<Integer, Integer> soundPoolMap;
    // Conant variables used as hard coded filenames and state.
    public final static int timesup = R.raw.timesup;
    public final static int buttonclickSound = R.raw.bottonclick;
    public final static int waterdrop = R.raw.waterdrop;
    // Context used to load the sounds.
    private static Context pContext;
    /**
     * A single flag for all sounds; it turns true on the first load-complete callback, whichever
     * sample that is.
     */
    private static boolean loaded;

    /**
     * Prepares the sound pool and sounds in order to be used. Also, stores the
     * context for later use.
     *
     * @param appContext
     *            The application context
     */
    public static void initSounds(Context appContext) {
        pContext = appContext;
        // Up to seven streams can play at once on the music stream; the quality argument 0 is the
        // default.
        sndPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(timesup, load(timesup));
        soundPoolMap.put(buttonclickSound, load(buttonclickSound));
        soundPoolMap.put(waterdrop, load(waterdrop));

    }

    /**
     * Loads a specific raw audio file into the sound pool and registers an
     * event listener in order to keep track when it has been loaded. this
     * registration is needed to avoid sound playing before it is loaded and
     * this listener will set the loaded boolean, so that the sound can be
     * played later on.
     *
     * @param sound_id
     *            the hard coded name of a sound
     * @return the sound pool identifier of the loaded sound
     */
    public static int load(int sound_id) {
        // Each call replaces the pool's listener; every listener does the same thing, so the last
        // one registered stays in effect.
        sndPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        return sndPool.load(pContext, sound_id, 1);

    }

    /**
     * Plays a specific sound if it was properly loaded. Play events received
     * before loading has completed are ignored.
     *
     * @param sound_id
     *            the hard coded name of a sound that we receive here
     */
    public static void play(int sound_id) {
        // Plays at full left and right volume, priority 1, no loop and normal rate. An id not
        // registered in initSounds yields null, and unboxing it throws NullPointerException.
        if (loaded)
            sndPool.play(soundPoolMap.get(sound_id), 1, 1, 1, 0, 1f);// priority
        // 0
        // is
        // the
        // least

    }

    // needs to be called from any activity in which it was loaded when that
    // activity is destroyed.
    public static void unloadAll() {
        // After release the pool cannot play or load, but loaded stays true, so initSounds must
        // run again before play.
        sndPool.release();
    }

}
