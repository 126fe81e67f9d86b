/*
 * Lists the Wi-Fi networks the hub reports from a site survey and sets the hub up as a repeater
 * for the one the user taps. Each HTTP request runs on its own worker thread and reports back only
 * through mHandler, which runs on the main thread and alone shows or dismisses the progress
 * dialog, swaps mSsidList or opens result dialogs. A worker always posts MSG_SHOW_POPUP first and
 * MSG_DISMISS_POPUP last. After a successful setting, a two-minute countdown leads to
 * APSettingActivity.
 */
package com.altatix.remocon.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetix.connector.HttpRequestEx;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class SSIDListActivity extends BaseActivity {

	private final static String TAG = "SSIDListActivity";

	private static final int MSG_SHOW_POPUP = 100;
	private static final int MSG_DISMISS_POPUP = 200;
	private static final int MSG_SHOW_ERROR_POPUP = 300;
	private static final int MSG_ERROR_REPEATER_MODE_POPUP = 400;
	private static final int MSG_SUCCESS_REPEATER_MODE_POPUP = 410;

	private static final int MSG_UPDATE_SSID = 500;

	private static final int PROGRESS_TIME = 5;

	private ProgressDialog mPd = null;

	private ArrayList<SSIDInfo> mSsidList = new ArrayList<SSIDInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_ssid_list);
		// No code in this class changes the result, so a caller waiting for one sees
		// RESULT_CANCELED however this screen is left.
		setResult(RESULT_CANCELED);

		// Kept for the worker threads and dialogs, which need a Context but run outside onCreate.
		mContext = this;

		setTitleBar(getString(R.string.ssid_list_title), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_BTN_NONE);

		// Initialize List Adapter
		mListAdapter = new ListAdapter(R.layout.item_ssid_list);

		ListView ssidListView = (ListView) findViewById(R.id.ssid_list);
		ssidListView.setAdapter(mListAdapter);

		// Row clicks read the network from the row's ViewHolder, not from the adapter's getItem,
		// which returns only the position.
		ssidListView.setOnItemClickListener(mItemClickListener);

		Button scanBtn = (Button) findViewById(R.id.ssid_list_button_scan);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanSsid();
			}
		});

		Button skipBtn = (Button) findViewById(R.id.ssid_list_button_skip);
		skipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runNextActivity();
			}
		});

		// Starts the first survey right away, so the list fills without a tap on Scan.
		scanSsid();

	}

	@Override
	protected void onDestroy() {
		// Closes a progress dialog that is still open so it is not left attached to the window of
		// a destroyed activity.
		dismissProgress();
		super.onDestroy();
	}

	private void runNextActivity() {
		Intent i = new Intent(SSIDListActivity.this, APSettingActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an APSettingActivity already in the back stack is brought
		// forward, the activities above it are finished, and it gets the intent in onNewIntent
		// instead of being created again.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);

	}

	/**
	 * Asks the hub for a site survey and hands the parsed list to the handler; a null response,
	 * meaning the request failed, shows the Wi-Fi-disconnected alert instead and leaves the
	 * current list as it is.
	 */
	private void scanSsid() {

		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(MSG_SHOW_POPUP);
				HttpRequestEx request = new HttpRequestEx(mContext);
				request.setConnectTimeout(10);

				String url = String.format("http://%s/SITE_SURVEY.chipsipcmd", mConfig.getHubAddress());

				String response = request.get(url);

				if (response != null) {
					SSIDListParser listParser = new SSIDListParser();

					// The list is swapped on the UI thread, where the adapter is told of it
					mHandler.obtainMessage(MSG_UPDATE_SSID, listParser.doPrase(response)).sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP,
							Integer.valueOf(R.string.alert_smart_home_wifi_disconnected));

					mHandler.sendMessage(msg);
				}

				// Handler messages run in the order posted, so the list is updated or the error
				// shown before this closes the dialog.
				mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);
			}
		}).start();

	}

	/**
	 * Sends the chosen network, its channel, an encryption type derived from the password, and the
	 * password to the hub in one GET. Fields are joined by dots, so SSID "My Net", channel 6 and
	 * password "a b" give RPT_SSID=My%20Net.RPT_CHN=6.ENC_TYPE= then the type, then
	 * .ENC_PWD=a%20b.set_repeater.chipsipcmd, where Uri.encode turned each space into %20.
	 */
	private void setWiFiRepeaterMode(final SSIDInfo ssid, final String password) {
		new Thread(new Runnable() {
			public void run() {
				mHandler.sendEmptyMessage(MSG_SHOW_POPUP);

				HttpRequestEx request = new HttpRequestEx(mContext);
				request.setConnectTimeout(10);

				int encryptType = ssid.getEncryptType(password);

				String url = String.format("http://%s/RPT_SSID=%s.RPT_CHN=%d.ENC_TYPE=%d.ENC_PWD=%s.set_repeater.chipsipcmd",
						mConfig.getHubAddress(), Uri.encode(ssid.mSsid), ssid.mChannel, encryptType, Uri.encode(password));

				String response = request.get(url);

				if (response != null) {
					Log.e(TAG, "response = " + response);
					// Any response containing "success" in any letter case opens the countdown;
					// any other response shows the invalid-setting popup.
					if (response.toLowerCase().indexOf("success") >= 0) {
						mHandler.sendEmptyMessage(MSG_SUCCESS_REPEATER_MODE_POPUP);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR_REPEATER_MODE_POPUP);
					}
				} else {

					Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP,
							Integer.valueOf(R.string.alert_smart_home_wifi_disconnected));

					mHandler.sendMessage(msg);
				}

				mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);

			}
		}).start();
	}

	/**
	 * Builds the dialog only when none exists, so a second MSG_SHOW_POPUP while one is up reuses
	 * it; the user cannot cancel it, and it stays until dismissProgress runs.
	 */
	private void showProgress(int sec) {
		Log.d(TAG, "Show Progress `!!!!!");
		if (mPd == null) {
			mPd = new ProgressDialog(this);
			mPd.setTitle("");
			mPd.setMessage(getString(R.string.Please_wait));
			mPd.setCancelable(false);
			mPd.setIndeterminate(true);
			mPd.show();

			Log.d(TAG, "Instantiated Progress dialog  !!!!!  " + mPd.toString());

		}
		if (mPd.isShowing() == false) {
			Log.d(TAG, "If not showing, Show Progress dialog  !!!!!" + mPd.toString());
		}
	}

	private void dismissProgress() {
		if (mPd != null) {
			Log.d(TAG, "Dismiss Progress!!!!!" + mPd.toString());
			mPd.dismiss();
			// Cleared so the next showProgress builds and shows a new dialog rather than reusing
			// one already dismissed.
			mPd = null;
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> listview, View v, int position, long id) {
			// The tag was set by getView, which rebinds it on every call, so it holds the network
			// shown in this row.
			ViewHolder holder = (ViewHolder) v.getTag();
			SSIDInfo ssid = holder.ssidInfo;
			// getEncryptType with an empty password tells whether the network needs a key; any
			// result other than SECURITY_NONE asks for one first.
			if (ssid.getEncryptType("") != SSIDInfo.SECURITY_NONE) {
				// Encryption SSID, so display a popup for password input

				SSIDPasswordInputDialog dialog = new SSIDPasswordInputDialog(mContext, ssid.mSsid);
				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored before the request starts because the success dialog, built later
						// by the handler, uses it as its title.
						mSelectedSsid = ssid.mSsid;
						setWiFiRepeaterMode(ssid, dialog.getPassword());
					}
				});

				dialog.show();

			} else {

				// Plain SSID, so directly call the SetWiFiRepeaterMode
				mSelectedSsid = ssid.mSsid;
				setWiFiRepeaterMode(ssid, "");
			}

		}
	};

	/**
	 * Name of the last network sent to the hub; read only when the success countdown opens.
	 */
	private String mSelectedSsid;

	private Context mContext = null;

	/************************
	 * List Adapter *
	 ***********************/
	private ListAdapter mListAdapter;

	/**
	 * Row views and the SSIDInfo bound to them, stored as the row's tag so a recycled row skips
	 * findViewById and a click can find its network.
	 */
	private final class ViewHolder {
		public TextView txt_ssid;
		public TextView txt_ssid_encrypt;
		public TextView txt_ssid_channel;

		public SSIDInfo ssidInfo;
	}

	private class ListAdapter extends BaseAdapter {
		int mLayout;

		public ListAdapter(int layout) {
			mLayout = layout;
		}

		@Override
		public int getCount() {
			// Reads mSsidList on every call, so replacing the list and calling
			// notifyDataSetChanged is enough to refresh the view.
			return mSsidList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(SSIDListActivity.this);
				// With a null parent, the layout_ attributes on the row's root view are not
				// applied.
				convertView = inflater.inflate(mLayout, null);
				holder = new ViewHolder();

				holder.txt_ssid = (TextView) convertView.findViewById(R.id.txt_ssid);

				holder.txt_ssid_encrypt = (TextView) convertView.findViewById(R.id.txt_ssid_encrypt);
				holder.txt_ssid_channel = (TextView) convertView.findViewById(R.id.txt_ssid_channel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind on every call so recycled rows show the item at this position
			holder.ssidInfo = mSsidList.get(position);

			holder.txt_ssid.setText(holder.ssidInfo.mSsid);
			holder.txt_ssid_encrypt.setText(holder.ssidInfo.mEncrypt);
			// Pads to two digits: channel 6 shows CH:06, channel 11 shows CH:11.
			String channel = String.format("CH:%02d", holder.ssidInfo.mChannel);
			holder.txt_ssid_channel.setText(channel);

			return convertView;
		}
	}

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and
	 * every case below runs where views and dialogs may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_POPUP:
				showProgress(PROGRESS_TIME);
				break;
			case MSG_DISMISS_POPUP:
				dismissProgress();
				break;
			case MSG_SHOW_ERROR_POPUP:
				// Closes the progress dialog before the alert so the two are not on screen
				// together; the MSG_DISMISS_POPUP that follows then finds nothing to close.
				dismissProgress();

				// The worker boxed a string resource id as an Integer.
				int resId = (Integer) msg.obj;

				showErrorPopup(resId);
				break;
			case MSG_ERROR_REPEATER_MODE_POPUP:
				// Reached when the hub answered without "success"; the progress dialog is closed
				// by the MSG_DISMISS_POPUP posted right after.
				showErrorPopup("Invalid WiFi setting");

				break;
			case MSG_SUCCESS_REPEATER_MODE_POPUP:

				// Waits 1000 * 60 * 2 = 120000 ms, a two-minute countdown titled with the chosen
				// SSID; OK or the end of the countdown moves on to APSettingActivity, while back
				// only logs.
				TimeWaitDialog timeWaitDialog = new TimeWaitDialog(mContext, mSelectedSsid,
						mContext.getString(R.string.ssid_list_please_wait), 1000 * 60 * 2);
				timeWaitDialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "TimeWaitDialog setPositiveListener callsed");
						runNextActivity();
					}
				});

				timeWaitDialog.setNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "TimeWaitDialog setNegativeListener callsed");
					}
				});

				timeWaitDialog.show();

				break;
			case MSG_UPDATE_SSID:
				// Takes the parser's list as it is; an empty survey gives an empty list and a
				// blank screen.
				mSsidList = (ArrayList<SSIDInfo>) msg.obj;
				if (mSsidList != null) {

					ArrayList<String> ssidList = new ArrayList<String>();
					for (SSIDInfo info : mSsidList) {
						ssidList.add(info.mSsid);
					}

					mListAdapter.notifyDataSetChanged();

				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
