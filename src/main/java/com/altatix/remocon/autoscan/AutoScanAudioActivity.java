/*
 * Runs an automatic scan for an audio device remote code as a four-step flow held in mMode:
 * "start", "stop", "mute", "play". btn_next sends the request for the current step through
 * sendAutoScan. From "stop" on, it also asks in a non-cancellable dialog whether the device
 * responded; yes advances the step and no stays. Back, from the button or the hardware key, steps
 * one stage back and only closes the screen from "start". The room code is resolved once in
 * onCreate and reused for every request, and after the final yes RemoconManager.autoScanCount is
 * handed to AutoScanResultActivity as the code number.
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

public class AutoScanAudioActivity extends BaseActivity implements OnDeviceListener {
	
	private Button btn_next;
	private TextView txt_area;
	/**
	 * Current step, one of the literals "start", "stop", "mute" or "play"; it begins at "start".
	 */
	private String mMode = "start";
	/**
	 * Computed once in onCreate; while it is zero, sendAutoScan sends nothing.
	 */
	private byte mRoomCode = 0;
	
	/**
	 * Bound at construction; it runs animations posted from the learning callback and the delayed
	 * animation stop.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_autoscan_device);
		
		// Reset per scan; read back as the code number passed to the result screen.
		RemoconManager.autoScanCount = 0;
		
		// getRoomType is inherited from BaseActivity; no Zigbee bit is added here, unlike the
		// aircon flow.
		mRoomCode = DeviceController.toRoom(getRoomType());
		
		initLayout();
	}
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));
		findViewById(R.id.bg_device).setBackgroundResource(R.drawable.auto_audio);
		
		txt_area = (TextView)findViewById(R.id.txt_area);
		
    	btn_next = (Button)findViewById(R.id.btn_next);
    	btn_next.setOnClickListener(mOnClick);       	 	
    	findViewById(R.id.btn_back).setOnClickListener(mOnClick);
    	findViewById(R.id.btn_left).setOnClickListener(mOnClick);
    	
    	txt_area.setText(getString(R.string.Audio_power_is_turned_off_please_press_the_STOP_button));	// power on/off text
    	btn_next.setText(getString(R.string.btn_start)); // on/off button text
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_left:
				// Only in "stop" is a start request left without a stop, so only there is a stop
				// request sent before going to the room screen.
				if (mMode.equals("stop")) {
					sendAutoScan((byte)2);
				}
				Utils.callActivityType2(AutoScanAudioActivity.this, RoomActivity.class);
				break;
			case R.id.btn_next:
				
				if (mMode.equals("start")) {
					sendAutoScan((byte)1);
					mMode = "stop";
					
					txt_area.setText(getString(R.string.Audio_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_stop));
				} else if (mMode.equals("stop")) {
					// Stop request with animation; no resends start (type 1) and keeps "stop", so
					// the next press retries the stop; yes moves on to mute.
					sendAutoScan((byte)2);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAudioActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
									mMode = "mute";
									txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button));
									btn_next.setText(getString(R.string.btn_mute));
								}
							}).setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									sendAutoScan((byte)1);
								}
							});					
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else if (mMode.equals("mute")) {
					// Type 4 carries the mute key; no only closes the dialog, so the same step can
					// be pressed again.
					sendAutoScan((byte)4);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAudioActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = "play";
									txt_area.setText(getString(R.string.Pleae_press_the_PLAY_button));
									btn_next.setText(getString(R.string.btn_play));
								}
							}).setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});					
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else if (mMode.equals("play")) {
					// Type 5 carries the play key; yes opens the result screen with the audio
					// device type and autoScanCount as a string, e.g. 3 becomes "3".
					sendAutoScan((byte)5);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAudioActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
									
									Intent i = new Intent(AutoScanAudioActivity.this, AutoScanResultActivity.class);
									i.putExtra("device_type", DeviceType.DEVICE_AUDIO.toString());
									i.putExtra("code_number", ""+RemoconManager.autoScanCount);
									AutoScanAudioActivity.this.startActivity(i);
								}
							}).setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});					
					AlertDialog alert = alt_bld.create();
					alert.show();
				}
				
				break;

			// From "stop" or "mute", back returns to "start", sending stop only from "stop"; from
			// "play" it returns to "mute"; from "start" the screen closes.
			case R.id.btn_back:
				
				if (mMode.equals("start")) {
					finish();
				} else if (mMode.equals("stop") || mMode.equals("mute")) {					
					if (mMode.equals("stop")) {
						sendAutoScan((byte)2);
					}
					mMode = "start";
					txt_area.setText(getString(R.string.Audio_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
				} else if (mMode.equals("play")) {
					mMode = "mute";
					txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button));
					btn_next.setText(getString(R.string.btn_mute));
				}
				
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Handles the hardware back key like btn_back on ACTION_DOWN and returns true; other keys and
	 * actions go to BaseActivity.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {

		boolean isCalled = false;
		boolean rst = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				
				if (mMode.equals("start")) {
					finish();
				} else if (mMode.equals("stop") || mMode.equals("mute")) {
					
					if (mMode.equals("stop")) {
						sendAutoScan((byte)2);
					}
					mMode = "start";
					txt_area.setText(getString(R.string.Audio_power_is_turned_off_please_press_the_STOP_button));
					btn_next.setText(getString(R.string.btn_start));
					
				} else if (mMode.equals("play")) {
					mMode = "mute";
					txt_area.setText(getString(R.string.Pleae_press_the_MUTE_button));
					btn_next.setText(getString(R.string.btn_mute));
					
				}
				
				isCalled = true;

				break;
			}
		}

		if (!isCalled) {
			rst = super.onKeyDown(keycode, event);
		} else {
			rst = true;
		}

		return rst;
	}

	// _type: 1 start, 2 stop, 4 mute, 5 play
	private void sendAutoScan(byte _type) {
		// Types 1, 4 and 5 all send the start code in dc[1], and type 2 sends stop; cmd[0] is 19
		// for every type, and types 4 and 5 add the key in cmd[1].
		byte[] dc = DeviceController.getDCByteArray();
		byte[] cmd = DeviceController.getCommandByteArray();
		byte device = P.EAR_DEVICE_PMODE;

		switch (_type) {
		case 1:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 19;
			break;
		case 2:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_STOP;
			cmd[0] = 19;
			break;
		case 4:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 19;
			cmd[1] = P.EAR_CODE_AUDIO_MUTE;
			break;
		case 5:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 19;
			cmd[1] = P.EAR_CODE_AUDIO_PLAY;
			break;
		default:
			break;
		}
		// No request goes out while mRoomCode is zero, and the caller is not told.
		if(mRoomCode != 0)
			DeviceController.sendcommand(mRoomCode, device, dc, cmd, this);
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

	/**
	 * Responses are ignored; the screen reacts only to learning callbacks.
	 */
	@Override
	public void onResponseReceived(boolean success) {
		
	}
	@Override
	public void onLearningReceived(byte device, byte category, byte flag, boolean isFirst) {
		
		// Posted through mHandler so that animate, which touches views, runs on the handler's
		// thread instead of the callback's.
		mHandler.post(new Runnable() {			
			public void run() {
				animate();
			}
		});
		
	}
	
	/**
	 * Starts the scan animation on img_remote_ani and schedules its stop 1000 ms later; repeated
	 * calls each schedule their own stop.
	 */
	private void animate()
	{
		ImageView imgView = (ImageView)findViewById(R.id.img_remote_ani);
		imgView.setBackgroundResource(R.drawable.auto_scan_ani);
		
		final AnimationDrawable frameAnimation =
		  (AnimationDrawable) imgView.getBackground();
		frameAnimation.start();
		
		mHandler.postDelayed(new Runnable() {
			
			public void run() {
				frameAnimation.stop();
			}
		}, 1000);
	}
}
