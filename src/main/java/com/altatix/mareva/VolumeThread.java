/*
 * Sends one remote command a given number of times on a background thread, to the TV or to the
 * set-top box depending on the mode given at construction.
 */
package com.altatix.mareva;

import android.content.Context;
import android.util.Log;

public class VolumeThread extends Thread {
	private int mVoiceMode = Voice.VOICE_MODE_TV;
	private int mVolume = 0;
	private int mCommand = 0;
	private Context mContext = null;
	
	/**
	 * Pause in milliseconds after each send, including the last one.
	 */
	private static final long WAIT_DELEY = 350; 
	
	public VolumeThread( Context context , int voiceMode , int nCommand , int nVolume ) {
		mVoiceMode = voiceMode;
		mVolume = nVolume;
		mCommand = nCommand;
		mContext = context;
	}
	
	private void waitForDelay( long time ) {
		try {
			sleep( time );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override 
    public void run() {
		Log.d("Remocon", "Channel Thread Started!!!!!!!");
		
		// 100 is the TV voice mode; everything else goes to the STB
		if( mVoiceMode == Voice.VOICE_MODE_TV ) {
			// Sends mVolume times: with 3, the command goes out three times over about 1050 ms,
			// and zero or a negative count sends nothing.
			for( int count = 0; count < mVolume ; count++ ) {
				Voice.doTVCommand( mContext , mCommand );
				waitForDelay( WAIT_DELEY );
			}
		}
		else {
			for( int count = 0; count < mVolume ; count++ ) {
				Voice.doSTBCommand( mContext , mCommand );
				waitForDelay( WAIT_DELEY );
			}
		}
		
        super.run();
    }
}
