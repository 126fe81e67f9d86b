/*
 * Carries the device, key value, learn counter and first-input flag of one learning step, all set
 * in the constructor.
 */
package com.altatix.remocon.controller;

public class LearningData 
{
	public byte			mDevice;
	public byte			mKeyVal;
	public byte			mLearnCounter;
	public boolean		mIsFirstInput;
	
	public LearningData( byte mDevice, byte mKeyVal, byte mLearnCounter, boolean mIsFirstInput)
	{
		this.mDevice = mDevice;
		this.mKeyVal = mKeyVal;
		this.mLearnCounter = mLearnCounter;
		this.mIsFirstInput = mIsFirstInput;
	}
}
