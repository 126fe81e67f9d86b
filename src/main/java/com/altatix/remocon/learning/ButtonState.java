/*
 * Lists play and pause button states, each paired with a disabled variant.
 */
package com.altatix.remocon.learning;

public enum ButtonState {
	PLAY_DISABLE,
	PLAY,
	PAUSE_DISABLE,
	PAUSE
}
