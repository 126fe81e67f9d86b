/*
 * Static, one-call forms of the hub requests: read the site survey, set repeater mode, and check
 * that an outside address answers. Each makes a GET through HttpRequestEx and waits for its reply,
 * then returns the parsed data or a flag.
 */
package com.altatix.remocon.login;

import android.content.Context;
import android.net.Uri;

import com.altatix.remocon.common.Preference;
import com.ralnetix.connector.HttpRequestEx;
import com.ralnetix.tool.Trace;

import java.util.ArrayList;

public class UrlCommand {




	/**
	 * Returns an empty list, never null, when the request fails.
	 */
	public static ArrayList<SSIDInfo> doGetSSIDList(Context context) {

		ArrayList<SSIDInfo> ssidList = new ArrayList<SSIDInfo>();

		HttpRequestEx request = new HttpRequestEx(context);

		String url = String.format("http://%s/SITE_SURVEY.chipsipcmd", Preference.getInstance(context).getHubAddress());

		String response = request.get(url);

		if (response != null) {
			Trace.d("[UrlCommand] GET SSID response = "+response);
			SSIDListParser listParser = new SSIDListParser();
			ssidList = listParser.doPrase(response);
		} 

		return ssidList;
	}

	public static boolean doSetWiFiRepeaterMode(Context context, String ssid, String channel, int encryptType, String password) {

		HttpRequestEx request = new HttpRequestEx(context);

		String url = String.format("http://%s/RPT_SSID=%s.RPT_CHN=%s.ENC_TYPE=%d.ENC_PWD=%s.set_repeater.chipsipcmd",
				Preference.getInstance(context).getHubAddress(), Uri.encode(ssid), channel, encryptType, Uri.encode(password));

		String response = request.get(url);

		// Any reply counts as success; unlike SSIDListActivity, this does not check the reply text
		// for "success".
		if (response != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * True when the fixed external URL returns any reply.
	 */
	public static boolean isInternetConnected(Context context){

		HttpRequestEx request = new HttpRequestEx(context);

		String url = "http://dyna.dnsever.com/getip.php";

		String response = request.get(url);

		if (response != null) {
			return true;
		} else {
			return false;
		}


	}
}
