/*
 * Guides the user through an automatic set-top box code scan as a four-step wizard held in mMode:
 * start, stop, menu, exit. Each press of the next button sends one scan command through
 * sendAutoScan. From the stop step on, each press also plays a short animation and shows a yes/no
 * report dialog, and a yes answer advances the wizard. The on-screen back button and the hardware
 * back key step backwards through the same modes, sending a stop command first when a scan is
 * running. Learning callbacks replay the animation on the main thread, and a final yes opens the
 * result screen with the scan count.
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

public class AutoScanSettopBoxActivity extends BaseActivity  implements OnDeviceListener {
	/**
	 * Current wizard step, compared by equals against the MODE_ constants, so it must only ever
	 * hold one of them. It starts at MODE_START to match the text and label set in initLayout.
	 */
	private String mMode = MODE_START;
	private TextView txt_area;
	private Button btn_next;
	
	private static final String MODE_START 	= "start";
	private static final String MODE_STOP 	= "stop";
	private static final String MODE_MENU 	= "menu";
	private static final String MODE_EXIT	= "exit";
	
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it from
	 * onLearningReceived run where views may be touched.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_autoscan_device);
		// The shared counter is zeroed on every creation, so the code_number later handed to the
		// result screen does not carry over a value from an earlier scan.
		RemoconManager.autoScanCount = 0;
		initLayout();
	}
	
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));
		
		View layout = findViewById(R.id.bg_device);
		layout.setBackgroundResource(R.drawable.auto_settopbox);
	
		txt_area = (TextView) findViewById(R.id.txt_area);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		
		// The start and stop steps share this prompt; only the button label tells them apart.
		txt_area.setText(getString(R.string.Settop_Box_power_is_turned_off_please_press_the_STOP_button));
		btn_next.setText(getString(R.string.btn_start));
		
		btn_next.setOnClickListener(mOnClick);
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// Steps one back. From START it leaves the screen. From STOP or MENU it returns to
			// START, sending the stop command only in STOP. From EXIT it returns to MENU. This
			// must stay in step with the hardware back handling in onKeyDown.
			case R.id.btn_back:
				if(mMode.equals(MODE_START)) {
					finish();
				} else if(mMode.equals(MODE_STOP) || mMode.equals(MODE_MENU)) {
					if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
					mMode = MODE_START;
					
					txt_area.setText(getString(R.string.Settop_Box_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if(mMode.equals(MODE_EXIT)) {
					mMode = MODE_MENU;
					txt_area.setText(getString(R.string.Please_press_the_MENU_button));
					btn_next.setText(getString(R.string.btn_menu));
				}
				break;

			case R.id.btn_left:
				// A running scan is stopped before leaving for the room screen; in any other mode
				// nothing is sent.
				if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
				Utils.callActivityType2(AutoScanSettopBoxActivity.this, RoomActivity.class);
				break;
				
			case R.id.btn_next:
				// START begins scanning with code 1 and switches the label to stop, so the user
				// presses it once the box reacts.
				if(mMode.equals(MODE_START)) {
					sendAutoScan((byte) 1);
					mMode = MODE_STOP;
					
					txt_area.setText(getString(R.string.Settop_Box_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_stop));
				} else if(mMode.equals(MODE_STOP)) {
					sendAutoScan((byte) 2);
					animate();
							
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanSettopBoxActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_MENU;

									txt_area.setText(getString(R.string.Please_press_the_MENU_button));
									btn_next.setText(getString(R.string.btn_menu));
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
				} else if(mMode.equals(MODE_MENU)) {
					sendAutoScan((byte) 4);
					animate();
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanSettopBoxActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_EXIT;

									txt_area.setText(getString(R.string.Please_press_the_EXIT_button));
									btn_next.setText(getString(R.string.btn_exit));
								}
							})
							.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							alert = alt_bld.create();
							alert.show();
				} else if(mMode.equals(MODE_EXIT)) {
					sendAutoScan((byte) 5);
					
					animate();
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanSettopBoxActivity.this);
					AlertDialog alert;
					alt_bld.setTitle(getString(R.string.Report))
							.setMessage(getString(R.string.Did_the_normal_operation))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent i = new Intent(AutoScanSettopBoxActivity.this, AutoScanResultActivity.class);
									i.putExtra("device_type", DeviceType.DEVICE_STB.toString());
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
				break;
			}
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// bRes becomes true only when the back key is handled here, so every other key falls
		// through to the default handling at the end.
		boolean bRes = false;
		
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			// The back key mirrors btn_back in mOnClick. Returning true keeps the default back
			// handling from also acting on the key.
			case KeyEvent.KEYCODE_BACK:
				bRes = true;
				
				if(mMode.equals(MODE_START)) {
					finish();
				} else if(mMode.equals(MODE_STOP) || mMode.equals(MODE_MENU)) {
					if(mMode.equals(MODE_STOP)) sendAutoScan((byte) 2);
					mMode = MODE_START;
					
					txt_area.setText(getString(R.string.Settop_Box_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if(mMode.equals(MODE_EXIT)) {
					mMode = MODE_MENU;
					txt_area.setText(getString(R.string.Please_press_the_MENU_button));
					btn_next.setText(getString(R.string.btn_menu));
				}
				break;
			}
		}
		
		if(!bRes) bRes = super.onKeyDown(keyCode, event);
		return bRes;
	}

	// auto_code: 1 = start scanning, 2 = stop, 4 = MENU key test, 5 = EXIT key test
	private void sendAutoScan(byte auto_code) {
		// Writes byte 1 of the DC array and bytes 0 and 1 of the command array. Codes other than
		// 1, 2, 4 and 5 leave both arrays as returned, yet they are still sent. Example: code 4
		// gives dc[1] = START, cmd[0] = 0x11, cmd[1] = STB_MENU. The first command byte is 0x11 in
		// every case, and only key tests set cmd[1].
		byte dc[] = DeviceController.getDCByteArray();
		byte cmd[] = DeviceController.getCommandByteArray();
		if(auto_code == 1) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x11;
		} else if(auto_code == 2) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_STOP;
			cmd[0] = 0x11;
		} else if(auto_code == 4) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x11;
			cmd[1] = P.EAR_DCODE_STB_MENU;
		} else if(auto_code == 5) {
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 0x11;
			cmd[1] = P.EAR_DCODE_STB_EXIT;
		}
		
		// While mRoomCode is 0 nothing is sent, so the buttons then only change the screen text.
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
	 * Plays the scan animation for 500 ms. It resets the background to the animation drawable,
	 * starts it, and posts a stop on a new Handler. This must run on the main thread, both for
	 * view access and because new Handler() binds to the calling thread's looper.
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
		}, 500);
	}
}
