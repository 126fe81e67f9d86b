package com.altatix.remocon.common;

/**
 * Short names for the app's two singletons: I.R holds the RemoconManager, I.S plays the sounds.
 */
public final class I {

	public static final Remocon R = Remocon.INSTANCE;
	public static final SoundManager S = SoundManager.INSTANCE;

	private I() {
	}
}
