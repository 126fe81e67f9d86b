/*
 * Shows the device, brand and code chosen in the code search steps. Once the user confirms saving,
 * it sends a save command for that code and clears learned entries for the room and device. The
 * values arrive as intent extras from the code step, and the device type arrives as a string that
 * DeviceType.getDeviceType resolves. The save button opens a confirmation dialog whose Yes branch
 * runs save, which sends the command through saveCode before touching the database. It then opens
 * the room screen and closes this one.
 */
package com.altatix.remocon.codesearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class CodeSearchResultActivity extends Activity {

	private String mDeviceName;
	private String mBrandName;
	private String mCodeName;

	/**
	 * Set from the code_index extra; save does nothing while it is negative.
	 */
	private int mCodeIndex = -1;
	
	private Context mContext;

	private DeviceType mDeviceType;
	
	/**
	 * Room byte for the current room type, computed once at creation and used for the database
	 * deletions in save.
	 */
	private byte mRoomCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_code_search_result);
		mContext = this;
		mRoomCode = DeviceController.toRoom(BaseActivity.getRoomType());
		initLayout();
	}

	private void initLayout() {

		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.code_search));

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_save).setOnClickListener(mOnClick);

		Bundle extras = getIntent().getExtras();
		// Resolved from the string the code step built with DeviceType.toString; save skips
		// everything when this is null.
		mDeviceType = DeviceType.getDeviceType(extras.getString("device_type"));
		mDeviceName = extras.getString("device_name");
		mBrandName = extras.getString("brand_name");

		mCodeIndex = extras.getInt("code_index");
		mCodeName = extras.getString("code_name");

		TextView device = (TextView) findViewById(R.id.txt_device);
		device.setText(mDeviceName);

		TextView brand = (TextView) findViewById(R.id.txt_brand);
		brand.setText(mBrandName);

		TextView code = (TextView) findViewById(R.id.txt_code);
		code.setText(mCodeName);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void save() {
		if (mDeviceType != null && mCodeIndex >= 0) {
			// The command is sent before the database deletions; mCodeName holds the code text and
			// is trimmed before parsing.
			saveCode(mDeviceType, Integer.parseInt(mCodeName.trim()));
			DBManager db = DBManager.getInstance(mContext);
			
			// Aircon entries are removed by their own call; every other device type is cleared
			// with one call for each boolean value.
			if(mDeviceType == DeviceType.DEVICE_AIRCON){
				db.deleteAirconAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice());
			}else{
				db.deleteAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice(), false);
				db.deleteAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice(), true);	
			}
			
		}
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_left:
					Utils.callActivityType2(CodeSearchResultActivity.this, RoomActivity.class);
					break;
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_save:
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(CodeSearchResultActivity.this);
					alt_bld.setMessage(getString(R.string.Would_you_like_to_save))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											save();
											Utils.callActivityType2(CodeSearchResultActivity.this, RoomActivity.class);
											finish();
											dialog.dismiss();
										}
									}
							).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.show();

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the same frame as the code step's search command, but with the save action in
	 * command[1]. The code is split big-endian into dc, so 1234 gives dc[0] 0x04 and dc[1] 0xD2,
	 * and command[0] is the code search base ORed with the flag for the device type.
	 */
	private void saveCode(DeviceType deviceType, int code) {

		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		byte device = P.EAR_DEVICE_PMODE;
		byte[] dc = DeviceController.getDCByteArray();
		byte[] command = DeviceController.getCommandByteArray();
		// The cast keeps the low 16 bits of the parsed code.
		short deviceCode = (short) code;

		dc[0] = (byte) ((deviceCode >> 8) & 0xFF);
		dc[1] = (byte) (deviceCode & 0xFF);

		// Index
		command[0] = P.EAR_CODE_PMODE_CODESEARCH_BASE;
		if (deviceType == DeviceType.DEVICE_TV) {
			command[0] |= P.EAR_CODE_PMODE_TV;
		} else if (deviceType == DeviceType.DEVICE_DVD) {
			command[0] |= P.EAR_CODE_PMODE_DVD;
		} else if (deviceType == DeviceType.DEVICE_STB) {
			command[0] |= P.EAR_CODE_PMODE_STB;
		} else if (deviceType == DeviceType.DEVICE_AUDIO) {
			command[0] |= P.EAR_CODE_PMODE_AUDIO;

		} else if (deviceType == DeviceType.DEVICE_AIRCON) {
			command[0] |= P.EAR_CODE_PMODE_AIRCON;

			Preference config = Preference.getInstance(getApplicationContext());

			if (config.getAirconZigbeeMode(BaseActivity.getRoomType())) {
				// ORs 0x40 into room, setting bit 6 when getAirconZigbeeMode is true for the room
				// type, as the code step does for the search command.
				room |= (byte) 0x1 << 6;
			}
		}
		command[1] = P.EAR_PMODE_CODE_SEARCH_SAVE;

		// Nothing is sent while room is still 0.
		if (room != 0) {
			T.d("[sendCodeSearch] Code: " + deviceCode);
			DeviceController.sendcommand(room, device, dc, command, null);
		}
	}
}
