/*
 * Shows a room thermostat's current and set temperatures and lets the user step the set point by
 * half degrees or switch humidity on and off. On create it registers a status listener with
 * RemoconManager, wires the buttons and asks for the device status. Each request shows a loading
 * popup that a background thread hides once the listener reports a matching ack or the wait times
 * out; both sides share mStatusAckEvent. Temperatures travel as a byte whose low seven bits are
 * whole degrees and whose high bit adds half a degree.
 */
package com.altatix.remocon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.OnDeviceStatusListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class ThermostatActivity extends BaseActivity implements OnDeviceListener {
	/**
	 * Milliseconds the loading popup waits for a status ack before closing on its own.
	 */
	private final long TIME_ACK_RECV = 1500;
	/**
	 * Highest whole degree the up button steps from; at 99 with no half bit, up resends 99
	 * unchanged.
	 */
	private final byte MAX_TEMPERATURE = (byte)99;
	private final byte CMD_SET_TEMPERATURE = (byte)5;
	private final byte CMD_HUMIDITY = (byte)6;
	private final byte STATE_ON = (byte)1;
	private final byte STATE_OFF = (byte)0;	
	/**
	 * Monitor shared by the waiting popup thread and the status listener, whose notifyAll ends the
	 * wait early.
	 */
	private Object mStatusAckEvent = new Object();
	
	private byte mCurrentTemp = 0;
	/**
	 * Last set point reported by the device, in the half-degree byte format; the up and down
	 * buttons step from this value, not from what they last sent.
	 */
	private byte mSettingTemp = 0;
	private byte mHumdityState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_thermostat);
		
		// The listener is registered before requestStatus so the reply to the first request can be
		// handled; onDestroy removes it.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if (rm != null) {
			rm.setStatusListener(mStatusListener);
		}
		
		initLayout();
		
		requestStatus();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pair, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		T.d("onOptionsItemSelected");
		switch (item.getItemId()) {		
		case R.id.menu_setting:
			startActivity(new Intent(this, SettingActivity.class));			
			break;	
		case R.id.menu_pair:
			doPairing(8, 0);
			break;
		}
		
		return true;
	}	

	private void initLayout() {
		findViewById(R.id.thermostat_btn_tempup).setOnClickListener(mOnClick);
		findViewById(R.id.thermostat_btn_tempdown).setOnClickListener(mOnClick);
		findViewById(R.id.thermostat_btn_humidityon).setOnClickListener(mOnClick);
		findViewById(R.id.thermostat_btn_humidityoff).setOnClickListener(mOnClick);

	}

	/**
	 * Splits the byte into whole degrees and a half flag and draws tens, units and half digits
	 * from AirconTemp.Numbers. For example 0x96 has the high bit set and low bits 22, so it shows
	 * 2, 2 and a half digit of 5; 0x05 shows only 5 with the tens hidden. Exceptions from the
	 * lookups are caught and printed.
	 */
	private void setCurrentDegitalNum(byte temp) {
		// The high bit marks an extra half degree
		boolean isHalfDegree = ((temp & 0x80) > 0);
		byte bTemp = (byte)(temp & 0x7f);
		
		final int _half = (isHalfDegree == true)?(5):(0); 
		final int num = (int)bTemp;

		ImageView v2 = (ImageView) findViewById(R.id.current_img_num_2nd);
		ImageView v1 = (ImageView) findViewById(R.id.current_img_num_1st);
		ImageView v3 = (ImageView) findViewById(R.id.current_img_half_c);

		if (num == 0 && _half == 0) {
			v2.setVisibility(View.INVISIBLE);
			v2.setBackgroundResource(AirconTemp.Numbers[0]);
			v1.setBackgroundResource(AirconTemp.Numbers[0]);
			v3.setBackgroundResource(AirconTemp.Numbers[0]);
		} else {
			int _2nd = num / 10;
			int _1st = num % 10;
			try {
				if (_2nd == 0)
					v2.setVisibility(View.INVISIBLE);
				else {
					v2.setVisibility(View.VISIBLE);
					v2.setBackgroundResource(AirconTemp.Numbers[_2nd]);
				}
				v1.setBackgroundResource(AirconTemp.Numbers[_1st]);
				v3.setBackgroundResource(AirconTemp.Numbers[_half]);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same rendering as setCurrentDegitalNum, drawn into the set-point image views.
	 */
	private void setSettingDegitalNum(byte temp) {	
		boolean isHalfDegree = ((temp & 0x80) > 0);
		byte bTemp = (byte)(temp & 0x7f);
		
		final int _half = (isHalfDegree == true)?(5):(0); 
		final int num = (int)bTemp;

		ImageView v2 = (ImageView) findViewById(R.id.setting_img_num_2nd);
		ImageView v1 = (ImageView) findViewById(R.id.setting_img_num_1st);
		ImageView v3 = (ImageView) findViewById(R.id.setting_img_half_c);

		if (num == 0 && _half == 0) {
			v2.setVisibility(View.INVISIBLE);
			v2.setBackgroundResource(AirconTemp.Numbers[0]);
			v1.setBackgroundResource(AirconTemp.Numbers[0]);
			v3.setBackgroundResource(AirconTemp.Numbers[0]);
		} else {
			int _2nd = num / 10;
			int _1st = num % 10;
			try {
				if (_2nd == 0)
					v2.setVisibility(View.INVISIBLE);
				else {
					v2.setVisibility(View.VISIBLE);
					v2.setBackgroundResource(AirconTemp.Numbers[_2nd]);
				}
				v1.setBackgroundResource(AirconTemp.Numbers[_1st]);
				v3.setBackgroundResource(AirconTemp.Numbers[_half]);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	
	

	@Override
	protected void onResume() {
		super.onResume();
		
		RoomType roomType = getRoomType();
		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.thermostat);				
		setTitleBar(title, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so status packets stop reaching this
		// activity.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if (rm != null) {
			rm.removeStatusListener();
		}
		
		super.onDestroy();
	}

	@Override
	public void onResponseReceived(boolean isAck) {

	}

	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {

	}
	
	/**
	 * Shows the loading dialog, then starts a thread that waits on mStatusAckEvent for at most
	 * timeMillis and posts the dismissal to the UI thread. A notifyAll from the status listener
	 * ends the wait early; an interrupt is printed and also ends it.
	 */
	private void showPopup(long timeMillis) {
		showLoading(true, false, R.string.Please_wait);
		new Thread(new Runnable() {
			public void run() {
				synchronized (mStatusAckEvent) {
					Trace.d("Waiting Status Ack ===========");
					try {
						mStatusAckEvent.wait(timeMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Trace.d("Finished Status Ack waiting ===========");
					runOnUiThread(new Runnable() {
						public void run() {
							showLoading(false, true, 0);
						}
					});
				}
			}
		}).start();
	}
	
	
	/**
	 * Asks for the thermostat's status through the status device, with dc[0] naming the
	 * thermostat, dc[1] zero and cmd left as returned; the reply arrives through mStatusListener.
	 */
	private void requestStatus() {
		showPopup(TIME_ACK_RECV);
		
		byte room = DeviceController.toRoom(getRoomType());
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		dc[0] = P.EAR_STATUS_THERMOSTAT;
		dc[1] = 0;
		
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if (rm != null) {
			rm.sendPacketEx(room, P.EAR_DEVICE_STATUS, dc, cmd, this, true);
		}
		
	}	

	/**
	 * Packs room, command and state into cmd[0..2] and sends them to the thermostat device with dc
	 * left as returned.
	 */
	private void sendThermostatCommand(byte command, byte state) {
		showPopup(TIME_ACK_RECV);
		
		byte room = DeviceController.toRoom(getRoomType());
		
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		cmd[0] = room;
		cmd[1] = command;
		cmd[2] = state;
		
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		rm.sendPacketEx(room, P.EAR_DEVICE_THERMOSTAT, dc, cmd, this, true);
	}
	
	/**
	 * Same packet layout as sendThermostatCommand, sent to the humidity device.
	 */
	private void sendHumidityCommand(byte command, byte state) {
		showPopup(TIME_ACK_RECV);
		
		byte room = DeviceController.toRoom(getRoomType());
		
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		cmd[0] = room;
		cmd[1] = command;
		cmd[2] = state;
		
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		rm.sendPacketEx(room, P.EAR_DEVICE_HUMIDITY, dc, cmd, this, true);
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.thermostat_btn_tempup:
					byte temp = mSettingTemp;
					// Up from a half value drops the half bit and adds one, so 0x96 (22.5) becomes
					// 23; up from a whole value below 99 only sets the half bit, so 22 becomes
					// 22.5.
					if((byte)(temp & 0x80) == (byte)0x80) {
						byte bTmp = (byte)(temp & 0x7f);
						bTmp += 1;
						temp = bTmp;
					} else if(temp < MAX_TEMPERATURE) {
						temp |= 0x80;		
						Trace.e("Temperature3 = " + (int)temp);
					}
					sendThermostatCommand(CMD_SET_TEMPERATURE, temp);
					break;
					
				case R.id.thermostat_btn_tempdown:
					temp = mSettingTemp;
					// Down from a half value clears the half bit (22.5 to 22); from a whole value
					// it subtracts one and sets the half bit (22 to 21.5); zero stays zero.
					if((byte)(temp & 0x80) == (byte)0x80) {
						byte bTmp = (byte)(temp & 0x7f);
						temp = bTmp;
					} else if(temp == 0) {
						temp = 0;
					} else {
						byte bTmp = (byte)(temp - 1);
						temp = (byte)(bTmp | 0x80);
					}
					sendThermostatCommand(CMD_SET_TEMPERATURE, temp);
					break;
					
				case R.id.thermostat_btn_humidityon:
					sendHumidityCommand(CMD_HUMIDITY, STATE_ON);
					break;
					
				case R.id.thermostat_btn_humidityoff:
					sendHumidityCommand(CMD_HUMIDITY, STATE_OFF);
					break;
			}
		}
	};	

	/**
	 * Reads up to byte 8, so packets shorter than nine bytes are ignored. A packet counts only
	 * when byte 0 is the status ack and byte 1 is this room; byte 2 then picks thermostat or
	 * humidity.
	 */
	private OnDeviceStatusListener mStatusListener = new OnDeviceStatusListener() {
		@Override
		public void onStatusReceive(byte[] data, int nDataLength) {
			
			Trace.d("Gas valve Status Received !!!!!");		
			
			if (nDataLength >= 9) {
				byte room = DeviceController.toRoom(getRoomType());
				
				// Check Device 
				if (data[0] == P.EAR_RSP_STATUS_ACK && data[1] == room && data[2] == P.EAR_DEVICE_THERMOSTAT) {
					// Byte 7 is the set point and byte 8 the current temperature, both in
					// half-degree format; redrawing is posted to the UI thread along with waking
					// the popup thread.
					mSettingTemp = data[7];
					mCurrentTemp = data[8];
					
					runOnUiThread(new Runnable() {
						public void run() {
							// Dismiss pop up
							synchronized (mStatusAckEvent) {
								// notifyAll must be called while holding the monitor, hence the
								// synchronized block.
								mStatusAckEvent.notifyAll();
							}
							
							setCurrentDegitalNum(mCurrentTemp);
							setSettingDegitalNum(mSettingTemp);
						}
					});
				} else if (data[0] == P.EAR_RSP_STATUS_ACK && data[1] == room && data[2] == P.EAR_DEVICE_HUMIDITY) {
					
					// Set humidity status data
					mHumdityState = data[4];
					
					// Humidity replies store byte 4 and only wake the popup; no view is redrawn.
					runOnUiThread(new Runnable() {
						public void run() {							
							synchronized (mStatusAckEvent) {
								mStatusAckEvent.notifyAll();
							}
						}
					});
				}
			}
		}
	};
}
