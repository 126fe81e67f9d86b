/*
 * Home screen that shows one tile per selected room, plus a menu that opens the lamp-mode or
 * settings screen. onCreate sets the title bar and asks the RemoconManager for the firmware
 * version, passing this activity as listener. onResume rebuilds the title bar and the tiles each
 * time from mConfig. Tapping a tile stores its RoomType through setRoomType and opens
 * RoomActivity; a long press opens ChangeRoomNameActivity. Back asks for confirmation before
 * finishing, and onDestroy stops the manager on a separate thread.
 */
package com.altatix.remocon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altatix.remocon.common.I;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.lampmode.LampModeActivity;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class MainActivity extends BaseActivity implements OnDeviceListener {
	private static final String TAG = "MainActivity";
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 1;
    /**
     * Both request codes are matched in onActivityResult, and neither branch takes any action.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.setContentView(R.layout.activity_main);
		
		setTitleBar(getString(R.string.app_name), TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_ADD_ROOM);
		initLayout();
		getFirmwareVersion();
		T.d("Main : onCreate");
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lampmode, menu);
        return true;
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
    	
    	T.d("onOptionsItemSelected");
        // Returns true for every item, including ids that match neither case.
        switch (item.getItemId()) {
        case R.id.menu_lamp_mode:
        	startActivity(new Intent(this, LampModeActivity.class));
        	break;
        case R.id.menu_setting:
        	startActivity(new Intent(this, SettingActivity.class));
        	break;
        }
        return true;
    }
    
	public void getFirmwareVersion()
	{
		// When no manager instance is returned, no version request is sent.
		RemoconManager manager = I.R.getRemoconManagerInstance(getApplicationContext());
		// This activity's onLearningReceived and onResponseReceived bodies are empty, so the reply
		// is not used here.
		if(manager != null)
			manager.sendFirmwareVersion(this);
	}

	@Override
	public void finish() {
		T.d("finish()");
		T.setEnableToast(null, false);
		super.finish();
	}

	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirstInput) {
		
	}

	@Override
	public void onResponseReceived(boolean isAck) {
		
	}
    
    private void initLayout()
    {
    }

    private void setLayoutAreas()
    {
    	// The order of this list sets the tile order: room 0 fills area 1, room 1 fills area 2,
    	// and so on.
    	RoomType[] arRoomList = mConfig.getSelectedRoomList();
    	T.d("arRoomList.length = " + arRoomList.length);
    	// The title, button and container arrays are parallel; the same index picks the three
    	// views of one tile, 13 tiles in all.
    	final int[] arTitle = { 
				R.id.txt_area_1, R.id.txt_area_2, 
				R.id.txt_area_3, R.id.txt_area_4, 
				R.id.txt_area_5, R.id.txt_area_6, 
				R.id.txt_area_7, R.id.txt_area_8, 
				R.id.txt_area_9, R.id.txt_area_10, 
				R.id.txt_area_11, R.id.txt_area_12, 
				R.id.txt_area_13 
    	};

    	final int[] arButton = { 
				R.id.btn_area_1, R.id.btn_area_2, 
				R.id.btn_area_3, R.id.btn_area_4, 
				R.id.btn_area_5, R.id.btn_area_6, 
				R.id.btn_area_7, R.id.btn_area_8, 
				R.id.btn_area_9, R.id.btn_area_10, 
				R.id.btn_area_11, R.id.btn_area_12, 
				R.id.btn_area_13 
    	};

    	final int[] arView = { 
				R.id.layout_area_1, R.id.layout_area_2, 
				R.id.layout_area_3, R.id.layout_area_4, 
				R.id.layout_area_5, R.id.layout_area_6, 
				R.id.layout_area_7, R.id.layout_area_8, 
				R.id.layout_area_9, R.id.layout_area_10, 
				R.id.layout_area_11, R.id.layout_area_12,
				R.id.layout_area_13 
    	};
    	
    	// Hides the first eight containers before refilling, so rooms no longer selected
    	// disappear; only slots below the list length are shown again.
    	for (int nIndex=0; nIndex<8; nIndex++) {
    		View view = findViewById(arView[nIndex]);
    		view.setVisibility(View.INVISIBLE);
		}
    	
		// For 3 selected rooms, indexes 0 to 2 get an image, a name and listeners, and the rest
		// stay hidden.
		for (int nIndex=0; nIndex<arRoomList.length; nIndex++) {
			RoomType room = arRoomList[nIndex];
			findViewById(arButton[nIndex]).setBackgroundResource(room.getImgId());
			
			TextView txt = (TextView)findViewById(arTitle[nIndex]);
			// The name comes from the config rather than the enum, so a room renamed in
			// ChangeRoomNameActivity shows its new name.
			String roomName = mConfig.getRoomName(room);						
			txt.setText(roomName);
			
			View view = findViewById(arView[nIndex]);
			// A missing container is logged and skipped, so that tile gets no tag and no
			// listeners.
			if (view == null) {
				Log.e(TAG, "[MainActivity] view is null !!!!! => index = " + nIndex);
				continue;
			}
			
			// Both listeners cast this tag back to RoomType, so every tile that has a listener
			// must carry a RoomType.
			view.setTag(room);
			view.setOnClickListener(mOnArea);
			view.setOnLongClickListener(mOnLongClick);
		}
		
		// Containers are made visible in a separate pass, after every tile has been filled.
		for (int nIndex=0; nIndex<arRoomList.length; nIndex++) {
    		View view = findViewById(arView[nIndex]);
    		view.setVisibility(View.VISIBLE);
		}
    }
    
    private View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
        	Intent intent = new Intent(mActivity, ChangeRoomNameActivity.class);
        	RoomType roomType = (RoomType)v.getTag();
			// The room is passed as its toString text under the extra key "RoomType".
			intent.putExtra("RoomType", roomType.toString());
			startActivity(intent);
            return true;
		}
	};
    
	private View.OnClickListener mOnArea = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			T.d("v.getTag() = " + v.getTag());
			Intent intent;
			intent = new Intent(MainActivity.this, RoomActivity.class);

			// The room is handed over through the static setRoomType, not an intent extra, and
			// must be set before RoomActivity starts.
			MainActivity.setRoomType((RoomType) v.getTag());
			startActivity(intent);
		}
	};	
    
	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume lets room names and selections changed in other screens show
		// on return.
		setTitleBar(getString(R.string.app_name), TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_ADD_ROOM);
		setLayoutAreas();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The stop call runs on a new thread, and onDestroy returns without waiting for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RemoconManager manager = I.R.getRemoconManagerInstance(getApplicationContext());					
				manager.stop();
			}
		}).start();
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave at once; the dialog cannot be cancelled, Yes calls the finish
		// override above, and No only closes the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(getString(R.string.alert_alert));
		ab.setMessage(getString(R.string.alert_want_to_disconnet));
		ab.setCancelable(false);
		ab.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		ab.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = ab.create();
		alert.show();
	}		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_INSECURE:
			break;
		case REQUEST_ENABLE_BT:
			break;
		}
	}

}
