/*
 * Callback handed a pairing byte buffer together with a length.
 */
package com.altatix.remocon.controller;

public interface OnDevicePairingListener
{
	void onPairingReceived(byte[] pElem, int nLength);
}
