/*
 * Shows the device type and code number that the auto-scan wizard passes in, and saves that code
 * once the user confirms. initLayout reads the "device_type" and "code_number" extras, which must
 * both be present. On Yes, save sends a save command to the room device, deletes the
 * added-learning database entries for this room and device, and opens RoomActivity.
 */
package com.altatix.remocon.autoscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.smarthome.cn.apsys.R;

public class AutoScanResultActivity extends BaseActivity implements OnDeviceListener {

	private static final String TAG = "AutoScanResultActivity";

	private DeviceType mDeviceType;
	private String mCodeNumber;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_autoscan_result);
		initLayout();
	}

	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_save).setOnClickListener(mOnClick);

		Bundle extras = getIntent().getExtras();
		String device_type = extras.getString("device_type");
		mCodeNumber = extras.getString("code_number");

		// Turns the string made by DeviceType.toString in the wizard back into the enum.
		// mDeviceType is later used by save for both the device byte and the database calls.
		mDeviceType = DeviceType.getDeviceType(device_type);

		TextView device = (TextView) findViewById(R.id.txt_device);
		device.setText(mDeviceType.getStringId());

		TextView code = (TextView) findViewById(R.id.txt_code);
		code.setText(mCodeNumber);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				Utils.callActivityType2(AutoScanResultActivity.this, RoomActivity.class);
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_save:
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanResultActivity.this);
				alt_bld.setMessage(getString(R.string.Would_you_like_to_save)).setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							// Order here is save first, then navigate to the room screen and
							// finish, so leaving never happens before the command and the
							// deletions.
							public void onClick(DialogInterface dialog, int id) {
								save();
								Utils.callActivityType2(AutoScanResultActivity.this, RoomActivity.class);
								finish();
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = alt_bld.create();
				alert.show();
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
	}

	public void onResponseReceived(boolean isAck) {
		
	}

	private void save() {
		// 0x06 is the only command saveCode handles, which is what makes it set dc[1] to the save
		// code.
		byte device = mDeviceType.getDevice();
		saveCode(device, (byte) 0x06);

		Log.d(TAG, "Save autoscan result Device: " + getString(mDeviceType.getStringId()) + " code: " + mCodeNumber);

		DBManager db = DBManager.getInstance(mActivity);
		// Air conditioners use their own delete call. Every other type is deleted twice, once with
		// the flag false and once true, so both kinds of entry are removed.
		if (mDeviceType == DeviceType.DEVICE_AIRCON) {
			db.deleteAirconAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice());
		} else {
			db.deleteAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice(), false);
			db.deleteAddLearnWithUserRoom(mRoomCode, mDeviceType.getDevice(), true);
		}
		Utils.callActivityType2(this, RoomActivity.class);
	}

	private void saveCode(byte deviceType, byte command) {
		// cmd[0] gets the per-type code chosen below, and dc[1] is set only for command 0x06.
		byte[] dc = DeviceController.getDCByteArray();
		byte[] cmd = DeviceController.getCommandByteArray();
		byte device = P.EAR_DEVICE_PMODE;

		// Only device type bytes 65, 67, 68, 83 and 84 set cmd[0]. Any other leaves it as
		// DeviceController returned it.
		switch (deviceType) {
		case P.EAR_DEVICE_AIRCON:
			cmd[0] = 23;
			break;
		case P.EAR_DEVICE_AUDIO:
			cmd[0] = 19;
			break;
		case P.EAR_DEVICE_DVD:
			cmd[0] = 20;
			break;
		case P.EAR_DEVICE_STB:
			cmd[0] = 17;
			break;
		case P.EAR_DEVICE_TV:
			cmd[0] = 18;
			break;
		}

		switch (command) {
		case 0x06:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_SAVE;
			break;
		}
		// When mRoomCode is 0 no command is sent, but save still goes on to delete the database
		// entries.
		if (mRoomCode != 0) {
			DeviceController.sendcommand(mRoomCode, device, dc, cmd, this);
		}
	}

}
