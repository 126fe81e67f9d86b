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
	 * Vibrates for 100 ms only when the stored flag is on. mVibrator is assigned only in
	 * setEnable, so setEnable must have run earlier in this process.
	 */
	public static void viatate( Context context )
	{
		Preference preference = Preference.getInstance( context.getApplicationContext() );
		boolean vibrate = preference.getBoolean("com.altatix.remocon.sound.vibrate", false);
		
		if(vibrate)
			mVibrator.vibrate(100);
	}
}
