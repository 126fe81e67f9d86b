/*
 * Shows the devices of the room chosen through BaseActivity's room type as a swipeable pager of
 * device grids, eight cells per page. Each resume rebuilds the title bar, the page count and a new
 * adapter. The adapter creates a RoomDeviceListView per page and keeps it in mDeviceListView so
 * that resume and pager updates can reload it. For the Wi-Fi extender product, back asks before
 * leaving, and destroying the activity stops the remote-control manager.
 */
package com.altatix.remocon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.altatix.remocon.common.DeviceType;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class RoomActivity extends BaseActivity implements OnDeviceListener {
	private static final String TAG = "RoomActivity";
	
	private Context mContext = null;
	/**
	 * One slot per page the adapter builds; instantiateItem fills positions 0 and 1, and
	 * initLayout clears both before each new adapter.
	 */
	private RoomDeviceListView[] mDeviceListView = new RoomDeviceListView[2];
	
	private ViewPager mPager;
	/**
	 * Read by the adapter's getCount when the pager asks, so it is set before setAdapter.
	 */
	private int mPageCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_pager_device);
	    
	    mContext = this;
	}// end of onCreate
	
	/**
	 * Runs on every resume rather than once in onCreate, so the room name and device selection are
	 * read again each time the activity returns to the foreground.
	 */
	private void initLayout() {
		if(Profile.productId == Profile.ID_SMART_HOME) {
			String roomName = mConfig.getRoomName(getRoomType());
			setTitleBar(roomName, TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_ADD_DEVICE | TitleView.TITLE_RBTN_VOICE);
		} else {
			setTitleBar(mActivity.getString(R.string.app_name_extender), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_RBTN_ADD_DEVICE | TitleView.TITLE_RBTN_VOICE);
		}
		
		for(int i = 0; i < mDeviceListView.length; i++)
			mDeviceListView[i] = null;

		int count = mConfig.getSelectedDeviceCount(getRoomType());
		// RoomDeviceListView shows the door lock only in the living room.
		if(getRoomType() != RoomType.ROOM_LIVING && mConfig.getDeviceList(getRoomType()).optBoolean(DeviceType.DEVICE_DOORLOCK.toString()))
			count--;
		
		// Ceiling division with a floor of one page. Nine devices give div 1 and remainder 1, so 2
		// pages; eight give exactly 1; zero still gives 1, so an empty room shows a blank grid.
		int div = count / 8;
		int val = count - 8 * div;
		if(val > 0)
			div += 1;
		
		if(div == 0)
			div = 1;
		
		mPageCount = div;
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
	}
	
	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		initLayout();
		// Reloads the visible page's devices only if that page's view has already been created.
		if(mDeviceListView[mPager.getCurrentItem()] != null) {
			mDeviceListView[mPager.getCurrentItem()].initView();
		}
	    super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Only the extender product stops the manager; the stop runs on its own thread, so
		// onDestroy does not wait for it.
		if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
			new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
					rm.stop();
		        }
		    }).start();
		}
	    super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
		// Because setCancelable(false) is set, the dialog closes only through its buttons. Yes
		// finishes the activity, which reaches the stop in onDestroy; No only dismisses the
		// dialog.
		if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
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
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Each page object it returns is the page's View itself, which isViewFromObject relies on.
	 */
	private class BkPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

	    public BkPagerAdapter(Context c) {
			super();
	        mInflater = LayoutInflater.from(c);
	    }

		@Override
		public int getCount() {
			return mPageCount;
		}

	    @Override
	    public Object instantiateItem(View pager, int position) {
			View v = null;
			switch(position) {
			case 0:
				Log.e(TAG, "RoomDeviceListView page #0");
				mDeviceListView[0] = new RoomDeviceListView(0, RoomActivity.this, mInflater);
				v = mDeviceListView[0].initView();
				break;
	        case 1:
				Log.e(TAG, "RoomDeviceListView page #1");
				mDeviceListView[1] = new RoomDeviceListView(1, RoomActivity.this, mInflater);
				v = mDeviceListView[1].initView();
				break;
			default:
				break;
			}
	        ((ViewPager)pager).addView(v, position);
	        return v;
	    }

	    @Override
	    public void destroyItem(View pager, int position, Object view) {
	        ((ViewPager)pager).removeView((View)view);
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }

	    /**
	     * Each update pass reloads the current page's device list from the stored configuration.
	     */
	    @Override public void startUpdate(View container) {
			if(mDeviceListView[mPager.getCurrentItem()] != null) {
				mDeviceListView[mPager.getCurrentItem()].initView();
			}
		}
	    @Override public void finishUpdate(View container) {}
	    @Override public void restoreState(Parcelable state, ClassLoader loader) {}
	    @Override public Parcelable saveState() { return null; }

	}

	/**
	 * Device callbacks are accepted but ignored on this screen.
	 */
	@Override
	public void onResponseReceived(boolean isOk) {}

	@Override
	public void onLearningReceived(byte type, byte row, byte cmd, boolean isOk) {}
}// end of RoomActivity class
