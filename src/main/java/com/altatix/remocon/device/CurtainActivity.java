/*
 * Controls the curtain in the current room and shows its state. Three buttons send close, open or
 * stop commands. On creation it registers a status listener, shows a loading popup and requests
 * the curtain status. The listener stores the reported status byte, wakes the thread waiting in
 * showPopup so the popup closes early, and redraws the curtain image; if no reply arrives, the
 * popup closes after TIME_ACK_RECV. The listener is removed in onDestroy.
 */
package com.altatix.remocon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

import java.util.HashMap;

import quavora.util.toastlogger.T;

public class CurtainActivity extends BaseActivity implements OnDeviceListener {
    private ImageView mCurtainImageView;
    
    /**
     * Longest wait for a status reply, in milliseconds, before the loading popup is closed anyway.
     */
    private final long TIME_ACK_RECV = 1500L;
    /**
     * Monitor shared by the waiting thread in showPopup and the UI-thread notify from the status
     * listener.
     */
    private Object mStatusAckEvent = new Object();
	/**
	 * Last status byte, taken from data[4]. It is written on the listener's thread and read on the
	 * UI thread.
	 */
	private byte mStatus = 1;
	
	/**
	 * Static, so it is shared by all instances. Each onCreate puts the same keys again, which
	 * overwrites entries rather than adding new ones.
	 */
	private static HashMap<RoomType, Integer>  mRoomCurtainNameMap = new HashMap<RoomType, Integer>();
    
    /**
     * Command layout: byte 0 is the room code, byte 1 the curtain action and byte 2 is set to 1.
     */
    private View.OnClickListener mOnCurtain = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = DeviceController.getDCByteArray();

			command[0] = mRoomCode;
			command[2] = 1;
			switch (v.getId()) {
			case R.id.btn_left_curtain:
				command[1] = P.EAR_CODE_CURTAIN_CLOSE;
				break;
			case R.id.btn_right_curtain:
				command[1] = P.EAR_CODE_CURTAIN_OPEN;
				break;
			case R.id.btn_stop_curtain:
				command[1] = P.EAR_CODE_CURTAIN_STOP;
				break;
			}

			// An unmatched id leaves command[1] as getCommandByteArray returned it, and only a
			// nonzero action is sent.
			if (command[1] != 0) {
				// 81 is the curtain device type
				byte device = DeviceController.toDevice(P.EAR_DEVICE_CURTAIN);
				DeviceController.sendcommand(mRoomCode, device, dc, command,
						null);
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_curtain);

		setTitleBar(getString(R.string.curtain), TitleView.TITLE_LBTN_HOME,
				TitleView.TITLE_RBTN_VOICE);
		// The listener is registered before requestCurtainStatus so that the status reply can be
		// delivered.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if (rm != null)
			rm.setStatusListener(mStatusListener);
		
		initLayout();
		
		mRoomCurtainNameMap.put(RoomType.ROOM_LIVING, R.string.livingroom_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_BED, R.string.bedroom_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_STUDY, R.string.study_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_KITCHEN, R.string.kitchen_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_LOBBY, R.string.lobby_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_BALCONY, R.string.balcony_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_CORRIDOR, R.string.corridor_curtain);
		mRoomCurtainNameMap.put(RoomType.ROOM_TABLE, R.string.table_curtain);
		
		TextView curtainName = (TextView)findViewById(R.id.txt_curtain_name);
		ImageView curtainIcon = (ImageView)findViewById(R.id.img_curtain_room);
		mCurtainImageView = (ImageView)findViewById(R.id.img_curtain);
		
		String roomName = mConfig.getRoomName(getRoomType());
		curtainName.setText(roomName);
		curtainIcon.setBackgroundResource(getRoomType().getImgId());
		// The WiFi extender product shows no room name.
		if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
			curtainName.setText("");
		}
		
		// Status is requested only at creation; onResume only resets the title.
		requestCurtainStatus();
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
			doPairing(2, 0);
			break;
		}

		return true;
	}

    private void initLayout() {
		findViewById(R.id.btn_left_curtain).setOnClickListener(mOnCurtain);
		findViewById(R.id.btn_stop_curtain).setOnClickListener(mOnCurtain);
		findViewById(R.id.btn_right_curtain).setOnClickListener(mOnCurtain);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleBar(getString(R.string.curtain), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
    }
    

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// The listener is removed before teardown so the manager stops calling into this activity.
    	RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if (rm != null)
			rm.removeStatusListener();
    	super.onDestroy();
    }

	@Override
	public void onLearningReceived(byte device, byte key, byte code,
			boolean isFirst) {
	}
	
	@Override
	public void onResponseReceived(boolean isAck) {
		
	}
	
	private OnDeviceStatusListener mStatusListener = new OnDeviceStatusListener() {
		@Override
		public void onStatusReceive(byte[] data, int nDataLength) {
			
			Trace.d("Curtain Status Received !!!!!");
			
			// Packets shorter than 5 bytes are dropped, because data[4] is read below.
			if (nDataLength < 5)
				return;
			
			byte room = DeviceController.toRoom(getRoomType());
			
			// Only a curtain status packet for this room is handled
			if(data[0] != P.EAR_RSP_STATUS_ACK || data[1] != room || data[2] != P.EAR_DEVICE_CURTAIN)
				return;
			
			mStatus = data[4];
			
			// notifyAll must run while holding the monitor's lock. The image update must run on
			// the UI thread because it touches views.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					synchronized (mStatusAckEvent) {
						mStatusAckEvent.notifyAll();
					}
					setCurtainStatus(mStatus);						
				}
			});
		}
	};

	/**
	 * Status 1 shows the open image, 2 the closed image and 3 the middle image. Any other value
	 * leaves the image unchanged.
	 */
	private void setCurtainStatus(byte status) {
		switch(status){
		case 1: // Open
			mCurtainImageView.setBackgroundResource(R.drawable.icon_curtain_big_open);
			break;
		case 2: // Close
			mCurtainImageView.setBackgroundResource(R.drawable.icon_curtain_big_close);
			break;
		case 3:
			mCurtainImageView.setBackgroundResource(R.drawable.icon_curtain_big_mid);
			break;
		}
	}
	
	/**
	 * A background thread waits on mStatusAckEvent for up to timeMillis. Either the listener's
	 * notify or the timeout wakes it, and the loading popup is then hidden on the UI thread.
	 */
	private void showPopup(final long timeMillis) {
		showLoading(true, false, R.string.Please_wait);

		Thread t = new Thread(new Runnable(){
			public void run() {
				synchronized (mStatusAckEvent) {
					Trace.d( "Waiting Status Ack ===========");
					try {
						mStatusAckEvent.wait(timeMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Trace.d( "Finished Status Ack waiting ===========");
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showLoading(false, true, 0);
						}
					});
				}
			}
		});
		t.start();
	}
	/**
	 * The popup is started before the request is sent. dc[0] selects the curtain status, and the
	 * packet goes to the status device type with this activity passed as the listener.
	 */
	private void requestCurtainStatus() {
		showPopup(TIME_ACK_RECV);
		
		byte room     = DeviceController.toRoom(getRoomType());
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		dc[0] = P.EAR_STATUS_CURTAIN;
		dc[1] = 0;
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		rm.sendPacketEx(room, P.EAR_DEVICE_STATUS, dc, cmd, this, true);
	}
}
