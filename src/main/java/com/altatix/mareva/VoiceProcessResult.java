/*
 * Starts as no match with empty text; callers set the public fields directly.
 */
package com.altatix.mareva;

/**
 * What Voice.doVoiceCommand made of the recogniser's answer: whether a phrase matched, and the
 * text to show for it.
 */
public class VoiceProcessResult {

	public boolean mIsMatch = false;
	public String mVoiceCommand = "";
}
