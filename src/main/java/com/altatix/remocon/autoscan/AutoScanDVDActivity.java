/*
 * Runs a four-step DVD auto-scan wizard against a room device. Each press of Next sends the
 * protocol command for the current step, and a Yes on the report dialog moves on through start,
 * stop, play and stop2. The step lives in mMode, which the Next, back-button and back-key handlers
 * all read and change. At creation the shared RemoconManager.autoScanCount is reset to 0, and its
 * value after the last step is passed to AutoScanResultActivity as the code number.
 */
package com.altatix.remocon.autoscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class AutoScanDVDActivity extends BaseActivity implements OnDeviceListener {

	private static final String MODE_START = "start";
	private static final String MODE_STOP = "stop";
	private static final String MODE_PLAY = "play";
	private static final String MODE_STOP2 = "stop2";

	/**
	 * Holds one of the four MODE_ constants and is compared with equals, so any other value makes
	 * every handler below do nothing.
	 */
	private String mMode = MODE_START;
	private TextView txt_area;
	private Button btn_next;
	private Handler mHandler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_autoscan_device);
		// Resets the shared counter before the run, so the code number handed on at the end
		// reflects only this run.
		RemoconManager.autoScanCount = 0;
		initLayout();
	}

	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));

		findViewById(R.id.bg_device).setBackgroundResource(R.drawable.auto_dvd);

		txt_area = (TextView) findViewById(R.id.txt_area);
		btn_next = (Button) findViewById(R.id.btn_next);

		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		txt_area.setText(getString(R.string.DVD_power_is_turned_off_please_press_the_STOP_button));
		btn_next.setText(getString(R.string.btn_start));
		btn_next.setOnClickListener(mOnClick);
	}

	/**
	 * Mirrors the btn_back case in mOnClick and consumes the key in every mode. From stop or play
	 * it returns to start, and from stop2 it steps back one step to play.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mMode.equals(MODE_START)) {
					finish();
				} else if (mMode.equals(MODE_STOP) || mMode.equals(MODE_PLAY)) {
					
					if(mMode.equals(MODE_STOP)){
						// Only in stop mode is a scan running, so a stop command (0x02) ends it
						// before the wizard resets.
						sendAutoScan((byte) 0x02);
					}
					mMode = MODE_START;
					txt_area.setText(getString(R.string.DVD_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if (mMode.equals(MODE_STOP2)) {
					mMode = MODE_PLAY;
					txt_area.setText(getString(R.string.Pleae_press_the_PLAY_button));
					btn_next.setText(getString(R.string.btn_play));
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One listener serves btn_left, btn_back and btn_next, dispatching on the view id.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				// Leaving for the room screen while in stop mode first sends 0x02 so the scan does
				// not keep running.
				if(mMode.equals(MODE_STOP)){
					sendAutoScan((byte) 0x02);
				}
				Utils.callActivityType2(AutoScanDVDActivity.this, RoomActivity.class);
				break;
			case R.id.btn_back:
				if (mMode.equals(MODE_START)) {
					finish();
				} else if (mMode.equals(MODE_STOP) || mMode.equals(MODE_PLAY)) {
					if(mMode.equals(MODE_STOP)){
						sendAutoScan((byte) 0x02);
					}
					mMode = MODE_START;
					txt_area.setText(getString(R.string.DVD_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if (mMode.equals(MODE_STOP2)) {
					mMode = MODE_PLAY;
					txt_area.setText(getString(R.string.Pleae_press_the_PLAY_button));
					btn_next.setText(getString(R.string.btn_play));
				}
				break;
			case R.id.btn_next:
				// From start it sends 0x01 and switches to stop mode. The prompt text is
				// unchanged; only the button label becomes Stop.
				if (mMode.equals(MODE_START)) {
					sendAutoScan((byte) 0x01);
					mMode = MODE_STOP;
					txt_area.setText(getString(R.string.DVD_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_stop));
				} else if (mMode.equals(MODE_STOP)) {
					// Yes moves to play mode. No resends 0x01 and stays in stop mode, so the next
					// Next press sends 0x02 and asks again.
					sendAutoScan((byte) 0x02);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanDVDActivity.this);
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_PLAY;
									txt_area.setText(getString(R.string.Pleae_press_the_PLAY_button));
									btn_next.setText(getString(R.string.btn_play));
								}
							}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									sendAutoScan((byte) 0x01);
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else if (mMode.equals(MODE_PLAY)) {
					// Sends 0x04 for play. No leaves mMode as play, so pressing Next again resends
					// play and reopens the dialog.
					sendAutoScan((byte) 0x04);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanDVDActivity.this);
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_STOP2;
									txt_area.setText(getString(R.string.Pleae_press_the_STOP_button));
									btn_next.setText(getString(R.string.btn_stop_en));
								}
							}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else if (mMode.equals(MODE_STOP2)) {
					// Yes starts the result screen without finishing this one, so returning from
					// it lands here again in stop2 mode.
					sendAutoScan((byte) 0x05);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanDVDActivity.this);
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(AutoScanDVDActivity.this, AutoScanResultActivity.class);
									intent.putExtra("device_type", DeviceType.DEVICE_DVD.toString());
									// The int counter becomes a string here because
									// AutoScanResultActivity reads it with getString.
									intent.putExtra("code_number", "" + RemoconManager.autoScanCount);
									startActivity(intent);
								}
							}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alt_bld.create();
					alert.show();
				}
				break;
			}
		}
	};

	// command: 0x01 start, 0x02 stop, 0x04 play, 0x05 stop after play
	private void sendAutoScan(byte command) {
		// cmd[0] is set to 20 for every known command, and dc[1] to the start or stop code. Only
		// 0x04 and 0x05 set cmd[1], to the DVD play or stop key; 0x01 and 0x02 leave it as
		// DeviceController returned it.
		byte[] dc = DeviceController.getDCByteArray();
		byte[] cmd = DeviceController.getCommandByteArray();
		byte device = P.EAR_DEVICE_PMODE;

		switch (command) {
		case 0x01:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 20;
			break;
		case 0x02:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_STOP;
			cmd[0] = 20;
			break;
		case 0x05:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 20;
			cmd[1] = P.EAR_CODE_DVD_STOP;
			break;
		case 0x04:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 20;
			cmd[1] = P.EAR_CODE_DVD_PLAY;
			break;			
		}
		// When mRoomCode is 0 nothing is sent, though the callers still change mode and show
		// dialogs.
		if (mRoomCode != 0) {
			DeviceController.sendcommand(mRoomCode, device, dc, cmd, this);
		}
	}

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
		// The post runs animate on the thread whose looper mHandler was created with, which is the
		// thread that built the activity.
		mHandler.post(new Runnable() {
			public void run() {
				animate();
			}
		});

	}

	/**
	 * Acknowledgements are ignored; the wizard advances only on the user's answer in the dialog.
	 */
	public void onResponseReceived(boolean isAck) {

	}

	/**
	 * Each call re-sets the frame-animation background, starts it and stops it 1000 ms later on a
	 * new Handler.
	 */
	private void animate() {
		ImageView imgView = (ImageView) findViewById(R.id.img_remote_ani);
		imgView.setBackgroundResource(R.drawable.auto_scan_ani);
		final AnimationDrawable frameAnimation = (AnimationDrawable) imgView.getBackground();

		Handler handler = new Handler();
		frameAnimation.start();
		handler.postDelayed(new Runnable() {
			public void run() {
				frameAnimation.stop();

			}
		}, 1000);
	}
}
