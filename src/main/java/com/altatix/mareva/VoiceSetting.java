/*
 * Reads and writes one int in a private preferences file, through one instance per process that
 * holds only the application context. A read with nothing stored gives the TV mode. A write uses
 * commit, which blocks until the value is on disk, and stores any int as given.
 */
package com.altatix.mareva;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The persisted voice mode: whether channel, volume and shared phrases go to the TV
 * (Voice.VOICE_MODE_TV, the default) or to the set-top box (Voice.VOICE_MODE_STB).
 */
public class VoiceSetting {

	private static final String PREF_NAME = "ALTATIX_VOICE_SETTING";
	private static final String KEY_VOICE_MODE = "com.altatix.voice.mode";

	private static VoiceSetting mThis = null;

	private SharedPreferences mPref;

	public static synchronized VoiceSetting getInstance(Context context) {
		if (mThis == null) {
			mThis = new VoiceSetting(context.getApplicationContext());
		}
		return mThis;
	}

	private VoiceSetting(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public int getVoiceMode() {
		return mPref.getInt(KEY_VOICE_MODE, Voice.VOICE_MODE_TV);
	}

	public void setVoiceMode(int mode) {
		mPref.edit().putInt(KEY_VOICE_MODE, mode).commit();
	}
}
