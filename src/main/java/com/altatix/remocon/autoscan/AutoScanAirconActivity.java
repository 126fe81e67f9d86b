/*
 * Walks the user through an automatic scan for an air conditioner remote code, as a four-step flow
 * held in mMode: start, stop, temperature up, temperature down. Each press of btn_next sends an
 * auto-scan request through sendAutoScan. From the stop step on, it also plays a one-second scan
 * animation and asks in a dialog whether the unit responded; a yes advances mMode and relabels
 * txt_area and btn_next. The back button and the hardware back key step mMode back one stage, and
 * only close the screen from start. After the last yes, RemoconManager.autoScanCount, reset in
 * onCreate, is passed to AutoScanResultActivity as the code number.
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
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class AutoScanAirconActivity extends Activity implements OnDeviceListener {
	
	/**
	 * States for mMode, compared with equals; the flow only moves start, stop, temperature_up,
	 * temperature_down and back again.
	 */
	private static final String MODE_START = "start";
	private static final String MODE_STOP = "stop";
	private static final String MODE_TEMPUP = "temperature_up";
	private static final String MODE_TEMPDOWN = "temperature_down";
	
	private Button btn_next;
	private TextView txt_area;
	private String mMode = MODE_START;
	
	/**
	 * Bound when the activity is constructed; it runs the animation posted from learning callbacks
	 * and the delayed animation stop.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_autoscan_device);
		
		// Reset for each scan session; the value at the end is read back as the code number for
		// the result screen.
		RemoconManager.autoScanCount = 0;
		
		initLayout();
	}
	/**
	 * Binds the views and listeners, and shows the prompt and button label that belong to the
	 * start step.
	 */
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.auto_scan));
		findViewById(R.id.bg_device).setBackgroundResource(R.drawable.auto_aircon);
		
		txt_area = (TextView)findViewById(R.id.txt_area);
		
    	btn_next = (Button)findViewById(R.id.btn_next);
    	btn_next.setOnClickListener(mOnClick);       	 	
    	findViewById(R.id.btn_left).setOnClickListener(mOnClick);	
    	findViewById(R.id.btn_back).setOnClickListener(mOnClick);
    	
    	txt_area.setText(getString(R.string.Aircon_power_is_turned_off_please_press_the_STOP_button));	// power on/off text
    	btn_next.setText(getString(R.string.btn_start)); // on/off button text
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_left:
				// Only in the stop step has a start request gone out without a stop, so only there
				// is a stop request sent before switching to the room screen.
				if (mMode.equals(MODE_STOP)) {
					sendAutoScan((byte)2);
				}
				Utils.callActivityType2(AutoScanAirconActivity.this, RoomActivity.class);
				break;
			case R.id.btn_next:
				
				if (mMode.equals(MODE_START)) {
					// First press sends the start request (type 1) and waits for the user to press
					// STOP next.
					sendAutoScan((byte)1);
					mMode = MODE_STOP;
					
					txt_area.setText(R.string.Aircon_power_is_turned_off_please_press_the_STOP_button);
					btn_next.setText(getString(R.string.btn_stop));
				} else if (mMode.equals(MODE_STOP)) {
					// Stop request with animation; the dialog cannot be cancelled, so the user
					// must answer. No resends the start request and keeps mMode at stop, so the
					// next press retries the stop; yes moves to temperature up.
					sendAutoScan((byte)2);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAirconActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
									mMode = MODE_TEMPUP;
									txt_area.setText(R.string.Pleae_press_the_TEMP_UP_button);
									btn_next.setText(getString(R.string.btn_temp_up));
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
				} else if (mMode.equals(MODE_TEMPUP)) {
					// Type 4 sends the start code with the temperature-up key in cmd[1]; no only
					// closes the dialog, leaving mMode at temperature_up so the press can be
					// repeated.
					sendAutoScan((byte)4);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAirconActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									mMode = MODE_TEMPDOWN;
									txt_area.setText(R.string.Pleae_press_the_TEMP_DOWN_button);
									btn_next.setText(getString(R.string.btn_temp_down));
								}
							}).setNegativeButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});					
					AlertDialog alert = alt_bld.create();
					alert.show();
				} else if (mMode.equals(MODE_TEMPDOWN)) {
					// On yes, the current autoScanCount goes out as a string extra, e.g. a count
					// of 7 becomes "7", together with the aircon device type; this activity stays
					// open underneath.
					sendAutoScan((byte)5);
					animate();
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(AutoScanAirconActivity.this);					
					alt_bld.setTitle(getString(R.string.Report)).setMessage(getString(R.string.Did_the_normal_operation)).setCancelable(
							false).setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {									
									
									Intent i = new Intent(AutoScanAirconActivity.this, AutoScanResultActivity.class);
									i.putExtra("device_type", DeviceType.DEVICE_AIRCON.toString());
									i.putExtra("code_number", ""+RemoconManager.autoScanCount);
									AutoScanAirconActivity.this.startActivity(i);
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
			// From stop or temperature_up, back returns to start, sending a stop request only from
			// stop; from temperature_down it returns to temperature_up; from start it closes the
			// screen.
			case R.id.btn_back:
				if (mMode.equals(MODE_START)) {
					finish();
				} else if (mMode.equals(MODE_STOP) || mMode.equals(MODE_TEMPUP)) {					
					if (mMode.equals(MODE_STOP)) {
						sendAutoScan((byte)2);
					}
					mMode = MODE_START;
					txt_area.setText(R.string.Aircon_power_is_turned_off_please_press_the_STOP_button);
					btn_next.setText(getString(R.string.btn_start));
				} else if (mMode.equals(MODE_TEMPDOWN)) {
					mMode = MODE_TEMPUP;
					txt_area.setText(R.string.Pleae_press_the_TEMP_UP_button);
					btn_next.setText(getString(R.string.btn_temp_up));
				}
				
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Gives the hardware back key the same handling as btn_back on ACTION_DOWN and consumes it by
	 * returning true; other keys and actions go to the superclass.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {

		boolean isCalled = false;
		boolean rst = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				
				if (mMode.equals(MODE_START)) {
					finish();
				} else if (mMode.equals(MODE_STOP) || mMode.equals(MODE_TEMPUP)) {
					
					if (mMode.equals(MODE_STOP)) {
						sendAutoScan((byte)2);
					}
					mMode = MODE_START;
					txt_area.setText(R.string.Aircon_power_is_turned_off_please_press_the_STOP_button);
					btn_next.setText(getString(R.string.btn_start));
					
				} else if (mMode.equals(MODE_TEMPDOWN)) {
					mMode = MODE_TEMPUP;
					txt_area.setText(R.string.Pleae_press_the_TEMP_UP_button);
					btn_next.setText(getString(R.string.btn_temp_up));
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

	// _type: 1 start, 2 stop, 4 temperature up, 5 temperature down
	private void sendAutoScan(byte _type) {
		// dc[1] selects start or stop, and cmd[0] is 23 for every type; types 4 and 5 also put a
		// key code in cmd[1]. Types 1, 4 and 5 all use the start code.
		byte[] dc = DeviceController.getDCByteArray();
		byte[] cmd = DeviceController.getCommandByteArray();
		byte device = P.EAR_DEVICE_PMODE;

		switch (_type) {
		case 1:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 23;
			break;
		case 2:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_STOP;
			cmd[0] = 23;
			break;
		case 4:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 23;
			cmd[1] = P.EAR_CODE_AIR_TEMP_UP;
			break;
		case 5:
			dc[1] = P.EAR_PMODE_DEVICE_CODE_START;
			cmd[0] = 23;
			cmd[1] = P.EAR_CODE_AIR_TEMP_DOWN;
			break;
		default:
			break;
		}
		
		// The room code comes from BaseActivity's room type; if that room is in Zigbee mode, the
		// AIRCON_ZIGBEE bit is ORed into it.
		Preference config = Preference.getInstance(getApplicationContext());
		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		boolean isZigbee = config.getAirconZigbeeMode(BaseActivity.getRoomType());
		if(isZigbee) {
			// mark the room code for zigbee mode
			room = (byte) (room | P.AIRCON_ZIGBEE);
		}
		
		// With a zero room code nothing is sent and the caller is not told.
		if(room != 0)
			DeviceController.sendcommand(room, device, dc, cmd, this);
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
	 * Response results are ignored; only learning callbacks affect the screen.
	 */
	@Override
	public void onResponseReceived(boolean success) {
		
	}
	@Override
	public void onLearningReceived(byte device, byte category, byte flag, boolean isFirst) {
		
		// Posting through mHandler runs animate, which touches views, on the handler's thread
		// instead of the caller's.
		mHandler.post(new Runnable() {
			
			public void run() {
				animate();
			}
		});
		
	}
	
	/**
	 * Sets the frame animation on img_remote_ani, starts it and schedules its stop 1000 ms later,
	 * so each call shows about one second of animation; calls close together each schedule their
	 * own stop.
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
