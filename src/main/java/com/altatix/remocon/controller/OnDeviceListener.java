package com.altatix.remocon.controller;

/**
 * 디바이스 전송에 대하여 Callback 을 받아야 하는 곳에서 사용된다.
 *
 */
public interface OnDeviceListener
{
	/**
	 * Result callback for a command sent with this listener.
	 */
	void onResponseReceived(boolean isSuccess);
	
	/**
	 * 학습기능에 대한 부분
	 */
	void onLearningReceived(byte device, byte keyValue, byte learnCount, boolean isFirstButtonPushed);
}
