/*
 * Shows the app version, the protocol version and, when Profile.isUpdateFirmware is set, the
 * device's firmware version beside the one from FwUpgrade.getAssetFwVersion, with a button that
 * starts an FwUpgrade. onResume asks the RemoconManager for the device version; the listener
 * stores the three bytes, formats them and reruns initLayout on the UI thread so the labels
 * refresh. FwUpgrade reports through mProgressHandler messages that show, advance and finish a
 * progress dialog, and its OK button requests the version again 500 ms later.
 */
package com.altatix.remocon.setup;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class AppInfomationActivity extends BaseActivity {

	TextView txt_current_ver;
	TextView txt_firmware_ver;
	TextView txt_protocol_ver;
	TextView txt_software_ver;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Stays empty until the version listener fills it, and initLayout shows 00-00-00 while it is
	 * empty.
	 */
	private String mFwVersion = "";
	private byte[] mFw = new byte[3];
	private byte[] mAppFw = new byte[3];
	
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity and the
	 * dialog is touched only there.
	 */
	public Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case FwUpgrade.MSG_PROGRESS_SHOW: // show progress dialog
				showProgress();
				break;
			case FwUpgrade.MSG_PROGRESS_DISMISS: // dismiss progress dialog
				dismissProgress();
				break;
			case FwUpgrade.MSG_PROGRESS_INCREMENT: // advance progress
				// Needs MSG_PROGRESS_SHOW to have come first, because mProgressDialog is only
				// created in showProgress.
				mProgressDialog.incrementProgressBy(1);
				break;
			case FwUpgrade.MSG_SET_MESSAGE: // update dialog message and enable OK button
			{
				Bundle bundle = msg.getData();
				// A missing bundle or message key leaves the dialog as it was, with OK still
				// disabled.
				if (bundle == null) {
					break;
				}
				final String msgstr = bundle.getString("DIALOG_MESSAGE");
				if (msgstr == null) {
					break;
				}
				mProgressDialog.setMessage(msgstr);
				// Enabling OK is the only way out of the non-cancelable dialog.
				Button btnProgress = mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				btnProgress.setEnabled(true);
				btnProgress.setVisibility(View.VISIBLE);
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_infomation);
		initLayout();
	}
	
	/**
	 * Runs from onCreate and again after each version response, so listeners and labels are set
	 * afresh each time.
	 */
	private void initLayout() { 
		
		Arrays.fill(mAppFw, (byte)0);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		txt_software_ver = (TextView) findViewById(R.id.txt_software_ver);
		txt_protocol_ver = (TextView) findViewById(R.id.txt_protocol_ver);
		txt_software_ver.setText(getAppVersion());
		txt_protocol_ver.setText(getString(R.string.protocol_ver));
		
		if(Profile.isUpdateFirmware) 
		{
			txt_firmware_ver = (TextView) findViewById(R.id.txt_firmware_ver);
			txt_current_ver = (TextView) findViewById(R.id.txt_current_ver);
			findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Preference config = Preference.getInstance(mActivity);
					// The upgrade starts only in direct-connection mode; otherwise only the toast
					// appears.
					if(config.getDirectConnet() == false) {
						Toast.makeText(mActivity, R.string.alret_fw_upgrade, Toast.LENGTH_SHORT).show();
					} else {
						RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
						if (rm != null) {
							// Keeps the screen on so the upgrade is not cut short by the display
							// sleeping.
							getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							Toast.makeText(mActivity, R.string.alret_fw_upgrade, Toast.LENGTH_SHORT).show();
							FwUpgrade doUpdate = new FwUpgrade(getApplicationContext(), mProgressHandler);
							RoomType room = BaseActivity.getRoomType();
							// The current room type is turned into the room byte that Start uses.
							byte roomCode = DeviceController.toRoom(room);
							doUpdate.Start(roomCode);
						}
					}
				}
			});
			
			if (mFwVersion.length() == 0) {
				txt_firmware_ver.setText("Current : " + "00-00-00");
			} else {
				txt_firmware_ver.setText("Current : " + mFwVersion);
			}

			byte[] versionArray = FwUpgrade.getAssetFwVersion(this);
			txt_current_ver.setText("Latest : " + (getFwVersionString(versionArray)));
		} else {
			findViewById(R.id.layout_firmware_update).setVisibility(View.GONE);
		}
	}
	
	OnDeviceListener mFwVersionListener = new OnDeviceListener() {
		
		@Override
		public void onResponseReceived(boolean bAck) {
		}
		
		@Override
		public void onLearningReceived(byte fw1, byte fw2, byte fw3,
				boolean isFirstInput) {
			mFw[0] = fw1;
			mFw[1] = fw2;
			mFw[2] = fw3;
			
			// For example, bytes 0x01, 0x0A and 0xFF give "01-0A-FF".
			mFwVersion = getFwVersionString(mFw);
			
			// The callback may arrive off the main thread, and views may only be changed on it.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initLayout();
				}
			});

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Profile.isUpdateFirmware) {
			RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
			if (rm != null) {
				rm.sendFirmwareVersion(mFwVersionListener);
			}
		}
	}
	
	/**
	 * Builds a new dialog each time; its range runs from 0 to FwUpgrade.MAX_UPDATE_COUNT, advanced
	 * by one per MSG_PROGRESS_INCREMENT.
	 */
	public void showProgress()	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Firmware updating...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(FwUpgrade.MAX_UPDATE_COUNT);
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mProgressDialog.dismiss();
				// After 500 ms the version is requested again, and mFwVersionListener refreshes
				// the "Current" label.
				mProgressHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							FwUpgrade.requestFirmwareVersion(mFwVersionListener);
						}
					}, 500);
			}
		});
		mProgressDialog.show();
		
		// getButton returns a button only once the dialog is shown, so this has to follow show().
		Button btnProgress = mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		btnProgress.setEnabled(false);
		
	}
	
	public void dismissProgress()
	{
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private String getAppVersion() {
		String appPackageName = getPackageName();
		PackageManager pm = getPackageManager();
		String appVersion = "";
		try {
			PackageInfo info = pm.getPackageInfo(appPackageName, 0);
			// If the lookup throws, the label is left as an empty string.
			appVersion = info.versionName;
		} catch (Exception e) {
		}
		return appVersion;
	}
	
	/**
	 * Reads the first three bytes only, so the array must hold at least three.
	 */
	private String getFwVersionString(byte[] version) {
		return String.format("%02X-%02X-%02X",
				version[0], version[1], version[2]);
	}
}
