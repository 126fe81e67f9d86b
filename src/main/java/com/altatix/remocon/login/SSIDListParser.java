/*
 * Turns the hub's site-survey reply, one key=value pair per line, into SSIDInfo entries. An
 * ap_index line opens a new entry, later ap_ssid, ap_channel and ap_encrypt lines fill it, and a
 * line without '=' or the end of the text closes it; lines before the first ap_index are ignored.
 */
package com.altatix.remocon.login;

import java.util.ArrayList;

public class SSIDListParser {

	public ArrayList<SSIDInfo> doPrase(String parsingStr) {
		// parsing
		String[] xmlLine = parsingStr.split("\n");
		SSIDInfo ssid = null;

		ArrayList<SSIDInfo> ssidlist = new ArrayList<SSIDInfo>();

		for (int i = 0; i < xmlLine.length; i++) {
			String item = xmlLine[i];
			// A key with an empty value, such as a hidden network's name, keeps its entry open
			String[] keyValue = item.split("=", -1);
			if (keyValue.length < 2) {
				if (ssid != null) {
					ssidlist.add(ssid);
					ssid = null;
				}
				continue;
			}
			if (item.indexOf("ap_index") >= 0) {
				ssid = new SSIDInfo();
			} else if (item.indexOf("ap_ssid") >= 0) {
				if (ssid != null) {
					ssid.mSsid = keyValue[1];
				}
			} else if (item.indexOf("ap_channel") >= 0) {
				if (ssid != null) {
					// Falls back to channel 1 when the value is not a number, as in
					// ap_channel=auto.
					int channel = 1;
					try {
						channel = Integer.parseInt(keyValue[1]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					ssid.mChannel = channel;
				}
			} else if (item.indexOf("ap_encrypt") >= 0) {
				if (ssid != null) {
					ssid.mEncrypt = keyValue[1];
				}
			}

		}

		if (ssid != null) {
			ssidlist.add(ssid);
		}

		return ssidlist;

	}
}
