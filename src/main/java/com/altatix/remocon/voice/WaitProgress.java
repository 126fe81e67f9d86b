/*
 * Lazily created single device listener that logs acknowledgement results and ignores learning
 * events.
 */
package com.altatix.remocon.voice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altatix.remocon.controller.OnDeviceListener;

public class WaitProgress implements OnDeviceListener {
	private static WaitProgress mWP = null;

	private Context mContext = null;
	private Handler mHandler = null;

	public WaitProgress(Context context) {
		mContext = context;
		mHandler = new Handler();
	}

	/**
	 * Only the first caller's context is kept, and contexts passed later are ignored. The Handler
	 * is bound to the thread of that first call.
	 */
	public static WaitProgress getInstance(Context context) {
		if (mWP == null)
		{
			Log.e("WaitProgress", "WaitProgress instantiated!!!!!");
			mWP = new WaitProgress(context);
		}
		return mWP;
	}

	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
	}

	@Override
	public void onResponseReceived(boolean isAck) {
		Log.e("WaitProgress", "onResponseReceived " + isAck);
	}
}
