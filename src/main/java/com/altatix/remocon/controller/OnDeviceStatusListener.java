/*
 * Callback handed a status byte buffer together with a length.
 */
package com.altatix.remocon.controller;

public interface OnDeviceStatusListener
{
	void onStatusReceive(byte[] pElem, int nLength);
}
