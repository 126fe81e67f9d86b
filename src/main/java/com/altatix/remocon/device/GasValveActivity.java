/*
 * Shows the gas valve state for the current room and lets the user close the valve. On creation it
 * registers a status listener with the remote-control manager and sends a status request, then
 * shows a wait popup. A background thread hides that popup when a matching status ack arrives or
 * after seven seconds. The listener reads the ack, records whether the valve is open, and paints
 * the off button red while it is open. Pressing the button sends a close command through the same
 * packet path and wait popup, and onDestroy clears the listener.
 */
package com.altatix.remocon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.OnDeviceStatusListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class GasValveActivity extends BaseActivity implements OnDeviceListener {

	private final byte 		EAR_GASVALVE_OPEN = 0x01;
	private final byte 		EAR_GASVALVE_CLOSE = 0x02;
	/**
	 * Milliseconds the wait popup stays up when no status ack wakes the waiting thread.
	 */
	private final long TIME_ACK_RECV = 7000;
	
	/**
	 * Written from the status byte of an ack: 0x01 sets true, 0x02 sets false, and any other value
	 * leaves it unchanged.
	 */
	private boolean mGasvalveStatus = false;
	/**
	 * Monitor shared by the popup's waiting thread and the status listener; notifyAll on it ends
	 * the wait before the timeout.
	 */
	private Object mStatusAckEvent = new Object();
	
	private Button mOffButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gasvalve);
        
        // set listener to receive device status
     	RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
     	if(rm != null)
     		rm.setStatusListener(mStatusListener);
     	
     	requestStatus();
        
		initLayout();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pair, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		T.d("onOptionsItemSelected");
		switch(item.getItemId()) {
		
		case R.id.menu_setting:
			startActivity(new Intent(this, SettingActivity.class) );
			break;
			
		case R.id.menu_pair:
			doPairing(7, 0);
			break;
		}
		
		return true;
	}
		
	private void initLayout() {
		
		TextView	areaName =  (TextView) findViewById(R.id.txt_area_name);
		ImageView	areaIcon = (ImageView) findViewById(R.id.img_area_icon);
		
		mOffButton = (Button) findViewById(R.id.gasvalve_btn_off);
		mOffButton.setOnClickListener(mOnClick);
		
		RoomType room = getRoomType();
		// The WiFi extender product shows only the room icon with an empty room name.
		if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
			
			areaName.setText("");
			areaIcon.setImageResource(room.getImgId());
		}
		else {		
			String roomName = mConfig.getRoomName(room);
			areaName.setText(roomName);
			areaIcon.setImageResource(room.getImgId());
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		RoomType roomType = getRoomType();
		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.gasvalve);
		
		setTitleBar(title, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		// Clears the listener that onCreate set through setStatusListener.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if(rm != null)
			rm.removeStatusListener();
		super.onDestroy();
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.gasvalve_btn_off:
				sendCommand(false);
				break;
			}
		}
	};

	
	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
	}

	@Override
	public void onResponseReceived(boolean isAck) {
	}
	
	/**
	 * Shows the loading view, then waits on mStatusAckEvent on a new thread for up to timeMillis
	 * ms; either a notifyAll or the timeout ends the wait, and the view is hidden on the UI
	 * thread. An interrupt prints the stack trace and then hides the view the same way a timeout
	 * does.
	 */
	private void showPopup(final long timeMillis) {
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
						@Override
						public void run() {
							showLoading(false, true, 0);
						}
					});
				}
	        }
	    }).start();
	}

	
	private OnDeviceStatusListener mStatusListener = new OnDeviceStatusListener() {
		 
		@Override
		public void onStatusReceive(final byte[] data, int nDataLength) {
			Trace.d("Gas valve Status Received !!!!!");
	       				
			// Packets shorter than 5 bytes are dropped before any index is read; byte 0 is the
			// response type, 1 the room, 2 the device and 4 the valve state, and byte 3 is not
			// read.
			if(nDataLength < 5)
				return;
			
			byte room = DeviceController.toRoom(getRoomType());
			if(data[0] != P.EAR_RSP_STATUS_ACK)
				return;
			if(data[1] != room)
				return;
			if(data[2] != P.EAR_DEVICE_GASVALVE)
				return;
			
			byte state = data[4];
			// For example, {STATUS_ACK, this room, GASVALVE, any, 0x01} marks the valve open, and
			// the button gets the red background.
			if(state == 0x02) {
				mGasvalveStatus = false;
			}
			else if(state == 0x01) {
				mGasvalveStatus = true;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					if(mGasvalveStatus == true) {
						mOffButton.setBackgroundResource(R.drawable.btn_on_line_red_select);
					} else {
						mOffButton.setBackgroundResource(R.drawable.btn_off_select);
					}
					
					// The notify runs inside the UI runnable, so the popup closes only after the
					// button has been repainted.
					synchronized (mStatusAckEvent) {
						mStatusAckEvent.notifyAll();
					}
				}
			});

		}
	};

	
	/**
	 * The popup starts before the packet is sent, so its wait is already running. Here dc carries
	 * the gas valve status code followed by 0x00, and cmd is sent as obtained with device type
	 * EAR_DEVICE_STATUS.
	 */
	private void requestStatus() {
		
		showPopup(TIME_ACK_RECV);
				
		byte room = DeviceController.toRoom(getRoomType());
		
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		dc[0] = P.EAR_STATUS_GASVALVE;
		dc[1] = (byte)0x00;
		
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if(rm != null) {
			rm.sendPacketEx(room, 
					P.EAR_DEVICE_STATUS, 
					dc, 
					cmd, 
					this, true);
		}
	}
	
	
	/**
	 * cmd[0] holds the room and cmd[1] holds the open or close code, and the command goes out with
	 * device type EAR_DEVICE_GASVALVE. The only caller passes false, so this screen sends only the
	 * close code.
	 */
	private void sendCommand(boolean isOn) {
		
		showPopup(TIME_ACK_RECV);
		
		byte room = DeviceController.toRoom(getRoomType());
		
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		cmd[0] = room;
		
		if(isOn) {
			cmd[1] = EAR_GASVALVE_OPEN;			
		}
		else {
			cmd[1] = EAR_GASVALVE_CLOSE;			
		}
		
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if(rm != null) {
			rm.sendPacketEx(room, 
					P.EAR_DEVICE_GASVALVE, 
					dc, 
					cmd, 
					this, true);
		}
	}

}
