/*
 * Hosts the main screen as a two-page ViewPager: page 0 is a RoomListView and page 1 is a
 * LampModeView, both built by the adapter when the pager asks for them. onCreate registers a
 * receiver for the voice action, acquires a partial wake lock, and, when Profile.isUpdateFirmware
 * is set, asks the hub for its firmware version. The version reply fills mFw; checkFirmware then
 * compares it on the UI thread with the firmware bundled in the assets and offers an update when
 * the bundled one is higher. Pages are refreshed through initView in onResume and in startUpdate.
 * onDestroy unregisters the receiver, releases the lock and stops the manager.
 */
package com.altatix.remocon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.lampmode.LampModeActivity;
import com.altatix.remocon.setup.AppInfomationActivity;
import com.altatix.remocon.setup.FwUpgrade;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class MainPagerActivity extends BaseActivity implements OnDeviceListener 
{
	private static final String TAG = "MainPagerActivity";
	/**
	 * Keeps the CPU running while this activity exists; acquired in onCreate and released in
	 * onDestroy.
	 */
	PowerManager.WakeLock mWakeLock;
	private Context mContext = null;
	  
	/**
	 * Set to 2 in initLayout and returned by getCount, so it must be assigned before the adapter
	 * is attached.
	 */
	private int 			mPageCount;
	private ViewPager 		mPager;	
	
	private VoiceReceiver 	mVoiceReceiver;	
	/**
	 * Both page objects stay null until the pager builds that page, which is why every refresh
	 * checks for null first.
	 */
	private RoomListView 	mRoomListView 	= null;
	private LampModeView 	mLampModeView 	= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.setContentView(R.layout.activity_pager_room);

		mContext = this;
		initLayout();
		// With the firmware update enabled, the hub's version answer offers a newer bundled firmware.
		if (Profile.isUpdateFirmware)
			getFirmwareVersion();
		
		// This receiver must be unregistered in onDestroy; registering it without that leaks the
		// receiver.
		IntentFilter myFilter = new IntentFilter("com.altatix.smarthome.VOICE_ACTION");
		mVoiceReceiver = new VoiceReceiver();
		registerReceiver(mVoiceReceiver, myFilter);

	    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	    if (pm != null) {
	    	mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmartHome");
	    }
	    
	    if (mWakeLock != null) {
	    	// Acquired with no timeout, so the lock stays held until onDestroy releases it.
	    	mWakeLock.acquire();
	    }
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
		RemoconManager manager = I.R.getRemoconManagerInstance(getApplicationContext());
		if(manager != null)
			manager.sendFirmwareVersion(mFwVersionListener);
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
    	mPageCount = 2;
    	mPager = (ViewPager) findViewById(R.id.pager);
    	// The adapter's inflater is built from the application context, not from this activity.
    	mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
    }
    
    private class BkPagerAdapter extends PagerAdapter
    {
		private LayoutInflater mInflater;

		public BkPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}
		
		/**
		 * Builds a fresh page object each time the pager needs that position and replaces the
		 * field, so later refreshes act on the newest page.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View view = null;
			switch (position) {
			case 0:
				Log.e(TAG, "RoomListView");
				mRoomListView = new RoomListView(MainPagerActivity.this, mInflater);
				view = mRoomListView.initView();
				break;
			case 1:
				Log.e(TAG, "LampModeView");
				mLampModeView = new LampModeView(MainPagerActivity.this, mInflater);
				view = mLampModeView.initView();
				break;
			}
			
			((ViewPager) pager).addView(view, position);
	        
			return view;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check is enough to
			// match them.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state; pages are rebuilt from preferences instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			// The pager calls this before it changes the shown pages; the page at the current item
			// rebuilds its views from saved data.
			switch (mPager.getCurrentItem()) {
			case 0:
				if (mRoomListView != null)
					mRoomListView.initView();
				break;
			case 1:
				if (mLampModeView != null)
					mLampModeView.initView();
				break;
			}
		}
    }

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		// Refreshes the pages so changes made in other activities show; the page under the current
		// item is rebuilt by the checks that follow.
		if (mRoomListView != null)
			mRoomListView.initView();

		if (mPager.getCurrentItem() == 0) {
			if (mRoomListView != null)
				mRoomListView.initView();
		} else if (mPager.getCurrentItem() == 1) {
			if (mLampModeView != null)
				mLampModeView.initView();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(mVoiceReceiver);

		if (mWakeLock != null) {
			mWakeLock.release();
		}
		
		// The manager is stopped off the UI thread, and destruction continues without waiting for
		// it.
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
		// On the lamp-mode page, back returns to the room list; the exit dialog appears only from
		// page 0.
		if (mPager.getCurrentItem() == 1) {
			mPager.setCurrentItem(0);
		} else {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle(getString(R.string.alert_alert));
			ab.setMessage(getString(R.string.alert_want_to_disconnet));
			ab.setCancelable(false);
			ab.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			ab.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = ab.create();
			alert.show();
		}
	}

	/**
	 * Holds the hub's three version bytes; mFwVersionListener writes them and checkFirmware reads
	 * them.
	 */
	private byte[]	mFw = new byte[3];
	
	/**
	 * Takes the version reply through the onLearningReceived signature: the three bytes are the
	 * version, and the boolean is ignored.
	 */
	OnDeviceListener mFwVersionListener = new OnDeviceListener() {
		@Override
		public void onResponseReceived(boolean success) {
		}

		@Override
		public void onLearningReceived(byte fw1, byte fw2, byte fw3, boolean fgRequestMicomVersion) {
			mFw[0] = fw1;
			mFw[1] = fw2;
			mFw[2] = fw3;

			checkFirmware();
		}
	};

	private void checkFirmware() {
		// Posted to the UI thread because the dialog below must be shown there, whatever thread
		// delivered the reply.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				byte[] assetVer = FwUpgrade.getAssetFwVersion(mContext);
				// Only FW_RES_VERSION_HIGHER, meaning the bundled firmware is newer than the
				// hub's, leads to the prompt; any other result shows nothing.
				int ret = FwUpgrade.compareVersion(assetVer, mFw);
				
				if (ret == FwUpgrade.FW_RES_VERSION_HIGHER) {
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(mContext);
					alt_bld.setMessage(getString(R.string.firmware_update_exist))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Yes opens AppInfomationActivity through Utils.callActivityType2
								// and then closes the prompt.
								Utils.callActivityType2(mContext, AppInfomationActivity.class);
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//Action for "Cancel".
								dialog.dismiss();
							}
						});

					AlertDialog alert = alt_bld.create();
					alert.show();
				}	
			}
		});
	}
	
	
}
