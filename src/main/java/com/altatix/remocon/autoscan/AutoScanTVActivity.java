/*
 * Guides the user through an automatic TV code scan as a four-step wizard held in mMode: start,
 * stop, mute, channel up. Each press of the next button sends one scan command through
 * sendAutoScan to the room resolved in onCreate. From the stop step on, each press also plays a
 * one-second animation and asks in a yes/no dialog whether the TV reacted. A yes answer advances
 * the wizard, and the last yes opens the result screen with the scan count. The on-screen back
 * button and the hardware back key walk the same modes in reverse, stopping a running scan first.
 */
package com.altatix.remocon.autoscan;

import android.app.Activity;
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

public class AutoScanTVActivity extends Activity implements OnDeviceListener {
	/**
	 * Current wizard step, compared by equals against the MODE_ constants, so it must only ever
	 * hold one of them. It starts at MODE_START to match initLayout.
	 */
	private String mMode = MODE_START;
	private Button btn_next;
	private TextView txt_area;
	
	private static final String MODE_START 		= "start";
	private static final String MODE_STOP 		= "stop";
	private static final String MODE_MUTE 		= "mute";
	private static final String MODE_CHUP 		= "channel_up";
	
	/**
	 * Bound to the main thread at construction, so onLearningReceived can hand view work to it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Room address for every command. It is set once in onCreate, and while it stays 0
	 * sendAutoScan sends nothing.
	 */
	private byte mRoomCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_autoscan_device);
		// The shared counter is zeroed on every creation, so the code_number handed to the result
		// screen does not carry over a value from an earlier scan.
		RemoconManager.autoScanCount = 0;
		// The room comes from the room type stored by BaseActivity, converted by the controller;
		// it must be set before any button can send.
		mRoomCode = DeviceController.toRoom(BaseActivity.getRoomType());
		initLayout();
	}
	
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));
		
		View layout = findViewById(R.id.bg_device);
		layout.setBackgroundResource(R.drawable.auto_tv);
		
		txt_area = (TextView) findViewById(R.id.txt_area);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		
		// The start and stop steps share this prompt; only the button label differs.
		txt_area.setText(getString(R.string.TV_power_is_turned_off_please_press_the_STOP_button));
		btn_next.setText(getString(R.string.btn_start));
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_left:
				// A stop command goes out only when a scan is running, then the room screen opens.
				if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
				Utils.callActivityType2(AutoScanTVActivity.this, RoomActivity.class);
				break;
				
			case R.id.btn_back:
				// Steps one back. From START it leaves the screen. From STOP or MUTE it returns to
				// START, sending stop only in STOP. From CHUP it returns to MUTE. This must stay
				// in step with onKeyDown.
				if(mMode.equals(MODE_START)) {
					finish();
				} else if(mMode.equals(MODE_STOP) || mMode.equals(MODE_MUTE)) {
					if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
					mMode = MODE_START;
					
					txt_area.setText(getString(R.string.TV_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if(mMode.equals(MODE_CHUP)) {
					mMode = MODE_MUTE;
					txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button2));
					btn_next.setText(getString(R.string.btn_mute));
				}
				break;
				
			case R.id.btn_next:
				// START begins scanning with code 1 and relabels the button stop.
				if(mMode.equals(MODE_START)) {
					sendAutoScan((byte) 1);
					mMode = MODE_STOP;
					
					txt_area.setText(getString(R.string.TV_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_stop));
				} else if(mMode.equals(MODE_STOP)) {
					sendAutoScan((byte) 2);
					animate();
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanTVActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_MUTE;
									
									txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button2));
									btn_next.setText(getString(R.string.btn_mute));
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									sendAutoScan((byte) 1);
								}
							});
							alert = alt_bld.create();
							alert.show();
				} else if(mMode.equals(MODE_MUTE)) {
					sendAutoScan((byte) 4);
					animate();
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanTVActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_CHUP;
									
									txt_area.setText(getString(R.string.Pleae_press_the_CHANNEL_UP_button2));
									btn_next.setText(getString(R.string.btn_channel_up));
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							alert = alt_bld.create();
							alert.show();
				} else if(mMode.equals(MODE_CHUP)) {
					sendAutoScan((byte) 5);
					
					animate();
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanTVActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(AutoScanTVActivity.this, AutoScanResultActivity.class);
									i.putExtra("device_type", DeviceType.DEVICE_TV.toString());
									i.putExtra("code_number", RemoconManager.autoScanCount + "");
									startActivity(i);
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							alert = alt_bld.create();
							alert.show();
				}
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a handled back key sets bRes, so any other key goes to the default handling.
		boolean bRes = false;
		
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			// Returning true for the back key keeps the default handling from also acting on it.
			case KeyEvent.KEYCODE_BACK:
				bRes = true;
				
				if(mMode.equals(MODE_START)) {
					finish();
				} else if(mMode.equals(MODE_STOP) || mMode.equals(MODE_MUTE)) {
					if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
					mMode = MODE_START;
					
					txt_area.setText(getString(R.string.TV_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if(mMode.equals(MODE_CHUP)) {
					mMode = MODE_MUTE;
					txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button2));
					btn_next.setText(getString(R.string.btn_mute));
				}
				break;
			}
		}
		
		if(!bRes) bRes = super.onKeyDown(keyCode, event);
		return bRes;
	}

	// auto_code: 1 = start scanning, 2 = stop, 4 = MUTE key test, 5 = CHANNEL UP key test
	private void sendAutoScan(byte auto_code) {
		// Writes byte 1 of the DC array and bytes 0 and 1 of the command array. For example, code
		// 5 gives dc[1] = START, cmd[0] = 0x12, cmd[1] = TV_CHUP. Codes other than 1, 2, 4 and 5
		// leave both arrays as returned but still send.
		byte dc[] = DeviceController.getDCByteArray();
		byte cmd[] = DeviceController.getCommandByteArray();
		if(auto_code == 1) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x12;
		} else if(auto_code == 2) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_STOP;
			cmd[0] = 0x12;
		} else if(auto_code == 4) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x12;
			cmd[1] = P.EAR_DCODE_TV_MUTE;
		} else if(auto_code == 5) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x12;
			cmd[1] = P.EAR_DCODE_TV_CHUP;
		}
		
		// When the room code is 0 the command is dropped silently and the wizard still changes its
		// text.
		if(mRoomCode != 0) 
			DeviceController.sendcommand(mRoomCode, P.EAR_DEVICE_PMODE, dc, cmd, this);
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
	
	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
		mHandler.post(new Runnable() {
			public void run() {
				animate();
			}
		});
	}

	@Override
	public void onResponseReceived(boolean isAck) {}
	
	/**
	 * Plays the scan animation for 1000 ms. It resets the background to the animation drawable,
	 * starts it, and posts a stop on a new Handler. It must be called on the main thread, because
	 * new Handler() binds to the calling thread's looper.
	 */
	private void animate() {
		ImageView imgView = (ImageView) findViewById(R.id.img_remote_ani);
		imgView.setBackgroundResource(R.drawable.auto_scan_ani);
		AnimationDrawable frameAnimation = (AnimationDrawable) imgView.getBackground();
		
		Handler handler = new Handler();
		frameAnimation.start();
		handler.postDelayed(new Runnable() {
			public void run() {
				frameAnimation.stop();
			}
		}, 1000);
	}
}
