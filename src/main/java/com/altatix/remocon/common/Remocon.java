package com.altatix.remocon.common;

import android.content.Context;

import com.altatix.remocon.controller.RemoconManager;

/**
 * Enum singleton handing out one shared RemoconManager, created lazily from the first non-null
 * context; a null context before that returns null.
 */
public enum  Remocon
{
	INSTANCE;

	private static RemoconManager mRemoconManager = null;

	public RemoconManager getRemoconManagerInstance(Context context) {
		if(mRemoconManager == null && context != null) {
			mRemoconManager = new RemoconManager(context);
		}
		return mRemoconManager;
	}
}
