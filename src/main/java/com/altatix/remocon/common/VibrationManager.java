package com.altatix.remocon.common;

import android.content.Context;
import android.os.Vibrator;

public class VibrationManager
{
	private static Vibrator 	mVibrator;
	
	public static void setEnable( Context context, boolean bEnable )
	{
		mVibrator = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE );
		Preference preference = Preference.getInstance( context.getApplicationContext() );
		preference.setBoolean( "com.altatix.remocon.sound.vibrate", bEnable );
	}
	
	/**
	 * Vibrates for 100 ms only when the stored flag is on. The flag outlives the process, so the
	 * vibrator is looked up here when setEnable has not run in this one.
	 */
	public static void viatate( Context context )
	{
		Preference preference = Preference.getInstance( context.getApplicationContext() );
		boolean vibrate = preference.getBoolean("com.altatix.remocon.sound.vibrate", false);
		
		if(mVibrator == null)
			mVibrator = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE );
		if(vibrate)
			mVibrator.vibrate(100);
	}
}
