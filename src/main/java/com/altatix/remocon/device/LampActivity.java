/*
 * Shows one room's lamps as pages of up to four buttons, sends toggle commands for single lamps or
 * all lamps, and keeps a local on/off cache filled from status replies. onCreate registers a
 * status listener, asks the device for the room's lamp status and builds the pager. Each button
 * press or status request first shows a loading popup that a background thread hides after at most
 * TIME_ACK_RECV ms, or sooner when a matching status reply wakes it. Status replies update
 * mLampStatus and call notifyDataSetChanged, which rebuilds every page so button images and names
 * match the cache.
 */
package com.altatix.remocon.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.NumberDialog;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.OnDeviceStatusListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.lampmode.SelectLampActivity;
import com.altatix.remocon.setup.SettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class LampActivity extends BaseActivity implements OnDeviceListener {

	/**
	 * Request code for the pairing screen; onActivityResult re-queries lamp status only when this
	 * code returns RESULT_OK.
	 */
	public static final int LAMP_PAIR_RESULT = 1234;
	public static String LAMP_INDEX = "LAMP_INDEX";
	public LampActivity() {
		super();
	}

	/**
	 * All-lamps toggle direction shared by every instance because it is static; it flips on each
	 * all-lamps press and is not read back from mLampStatus, so the first press after the process
	 * starts sends ALL_ON.
	 */
	static boolean onOff = false;
	
	private int mLampCount=0;							// Lamp의 개수를 퀵으로 가지고 있는다.
	/**
	 * Every lamp button across the 1-, 2-, 3- and 4-lamp panel layouts; each gets the click and
	 * long-click listeners, and each carries an integer tag set in initLayoutPanel.
	 */
	private int mLampButtonId[] = {
			R.id.btn_lamp_1_all,
			R.id.btn_lamp_2_all,
			R.id.btn_lamp_3_all,
			R.id.btn_lamp_4_all,
			R.id.btn_lamp_2_num1,
			R.id.btn_lamp_3_num1,
			R.id.btn_lamp_4_num1,
			R.id.btn_lamp_2_num2,
			R.id.btn_lamp_3_num2,
			R.id.btn_lamp_4_num2,
			R.id.btn_lamp_3_num3,
			R.id.btn_lamp_4_num3,
			R.id.btn_lamp_4_num4
	};
	/**
	 * On/off cache indexed by lamp number, so slot 0 is unused by numbered lamps; a value of 1
	 * means on, anything else is treated as off.
	 */
	private byte mLampStatus[] = new byte[13];

	private ViewPager mPager = null;
	private BkPagerAdapter mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lamp);
		setTitleBar(getString(R.string.lamp), TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
		
		// The listener is registered before requestLampStatus sends its request, so the reply can
		// reach mStatusListener.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if( rm != null) {
			rm.setStatusListener(mStatusListener);
		}
		
		for( int i=0; i < mLampStatus.length; i++ ) {
			mLampStatus[i] = 0;
		}
		
		// The status request goes out before initLayout, so the first pages are built from the
		// all-zero cache and are redrawn when the reply arrives.
		requestLampStatus();
		initLayout();
	}
	
	/**
	 * Reads the room's lamp count from config, fills the header and replaces the pager adapter; it
	 * also runs again after the lamp-count dialog, so it must rebuild everything from config.
	 */
	private void initLayout() {
		findViewById(R.id.btn_setting).setOnClickListener(mOnDeviceMenu);
		TextView areaName = (TextView) findViewById(R.id.txt_area_name);
		TextView lampCount = (TextView) findViewById(R.id.txt_lamp_count);
		ImageView areaIcon = (ImageView) findViewById(R.id.img_area_icon);
		RoomType room = getRoomType();
		mLampCount = mConfig.getLampCount(room);
		
		// A stored count of zero is raised to one and saved, so mLampCount is at least 1
		// afterwards and getCount returns at least one page.
		if( mLampCount == 0 ) {
			mLampCount = 1;
			mConfig.setLampCount(getRoomType(), mLampCount);
		}
		
		if(Profile.productId == Profile.ID_WiFi_EXTENDER)
			areaName.setText("");
		else {
			String roomName = mConfig.getRoomName(room);
			areaName.setText(roomName);
		}
		lampCount.setText(" " + mLampCount);
		areaIcon.setImageResource(room.getImgId());

		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new BkPagerAdapter(getApplicationContext());
		mPager.setAdapter(mAdapter);
		
		// Five or more lamps need a second page, so only then is the page indicator shown.
		if(mLampCount > 4) {
			findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Off-state images indexed by lamp number; slot 0 holds 0 so that lamp n uses entry n
	 * directly, matching the tags set in initLayoutPanel.
	 */
	private int []mLampOffSelect={
			0,
			R.drawable.btn_lamp_num1_select,
			R.drawable.btn_lamp_num2_select,
			R.drawable.btn_lamp_num3_select,
			R.drawable.btn_lamp_num4_select,
			R.drawable.btn_lamp_num5_select,
			R.drawable.btn_lamp_num6_select,
			R.drawable.btn_lamp_num7_select,
			R.drawable.btn_lamp_num8_select,
			R.drawable.btn_lamp_num9_select,
			R.drawable.btn_lamp_num10_select,
			R.drawable.btn_lamp_num11_select,
			R.drawable.btn_lamp_num12_select,
			R.drawable.btn_lamp_num13_select,
			R.drawable.btn_lamp_num14_select,
			R.drawable.btn_lamp_num15_select
	}; 
	
	/**
	 * On-state images with the same index rule as mLampOffSelect.
	 */
	private int []mLampOnSelect={
	0,
	R.drawable.btn_lamp_num1_on_select,
	R.drawable.btn_lamp_num2_on_select,
	R.drawable.btn_lamp_num3_on_select,
	R.drawable.btn_lamp_num4_on_select,
	R.drawable.btn_lamp_num5_on_select,
	R.drawable.btn_lamp_num6_on_select,
	R.drawable.btn_lamp_num7_on_select,
	R.drawable.btn_lamp_num8_on_select,
	R.drawable.btn_lamp_num9_on_select,
	R.drawable.btn_lamp_num10_on_select,
	R.drawable.btn_lamp_num11_on_select,
	R.drawable.btn_lamp_num12_on_select,
	R.drawable.btn_lamp_num13_on_select,
	R.drawable.btn_lamp_num14_on_select,
	R.drawable.btn_lamp_num15_on_select
}; 


	/**
	 * Builds one panel per group of four lamps, creating a fresh view for each page and never
	 * reusing one.
	 */
	private class BkPagerAdapter extends PagerAdapter {

    	private LayoutInflater mInflater; 

        public BkPagerAdapter(Context c) {
        	mInflater = LayoutInflater.from(c);
		}

    	/**
    	 * Page count is the lamp count divided by four, rounded up.
    	 */
    	@Override
        public int getCount() {
    		
    		int count = 0;
    		
    		// For example, 9 lamps gives 9 / 4 = 2 full pages, and 9 % 4 = 1 adds one more, so 3
    		// pages.
    		count = (mLampCount / 4);
    		count += (mLampCount % 4 > 0 ) ? 1 : 0;
    		
    		return count;
        }

        /**
         * The inflated view is returned as the page key, which isViewFromObject compares by
         * identity.
         */
        @Override 
        public Object instantiateItem(View pager, int postion) { 
            View view = null; 
        	view = mInflater.inflate(R.layout.lamp_panel, null);
        	initLayoutPanel(view, postion);
        	// Tags and images are set before names, though the two steps touch different views and
        	// do not depend on each other.
        	settingButtonName(postion, view);

            ((ViewPager)pager).addView(view, 0);
            
            return view; 
        } 

        @Override 
        public void destroyItem(View pager, int postion, Object view) { 
            ((ViewPager)pager).removeView((View)view);
        } 

        @Override    
        public void startUpdate(View container) {}    
        /**
         * Picks the indicator child from the current page and the total lamp count; children 0–1
         * serve two-page sets, 2–4 three-page sets and 5–8 four-page sets.
         */
        @Override    
        public void finishUpdate(View container) {
    		ViewFlipper vf = (ViewFlipper)findViewById(R.id.vf_page_indicator);
        	// For example, 10 lamps on page 1 falls into the "<= 12" branch and shows child 3; 14
        	// lamps on page 3 shows child 8.
        	switch(mPager.getCurrentItem()){
        	case 0:
        		if(mLampCount <= 8)
        			vf.setDisplayedChild(0);
        		else if(mLampCount <= 12)
        			vf.setDisplayedChild(2);
        		else
        			vf.setDisplayedChild(5);
    			break;
        	case 1:
        		if(mLampCount <= 8)
        			vf.setDisplayedChild(1);
        		else if(mLampCount <= 12)
        			vf.setDisplayedChild(3);
        		else
        			vf.setDisplayedChild(6);
    			break;
        	case 2:
        		if(mLampCount <= 12)
        			vf.setDisplayedChild(4);
        		else
        			vf.setDisplayedChild(7);
    			break;
        	case 3:
        		vf.setDisplayedChild(8);
    			break;
        	}
    	}    
        @Override    
        public void restoreState(Parcelable state, ClassLoader loader) {}    
        @Override    
        public Parcelable saveState() {return null; }    

        // PagerAdapter.POSITION_NONE: 데이터가 변경되었을 때 뷰를 갱신한다.
        @Override     
        public int getItemPosition(Object object) {   
                // onResume and the status listener call notifyDataSetChanged, so this return makes
                // every page get destroyed and re-inflated with the current cache and names.
                return POSITION_NONE;   
        } 
		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The page key is the view itself, so an identity check is enough.
			return v == o;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pair, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ids not handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		T.d("onOptionsItemSelected");
		switch (item.getItemId()) {
		case R.id.menu_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.menu_pair:
			Intent intent = new Intent(this, SelectLampActivity.class);
			// Started for a result so that a successful pairing triggers a fresh status request in
			// onActivityResult.
			startActivityForResult(intent, LAMP_PAIR_RESULT);
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the pages on return, so names edited in MakeNameButtonActivity show up.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The status listener is removed before super.onDestroy, so status replies no longer reach
		// this activity.
		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if( rm != null) {
			rm.removeStatusListener();
		}

		super.onDestroy();
	}

	// 램프 개수 변경
	View.OnClickListener m_clSetting = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog tag is a zero-based choice, since the dialog was opened with mLampCount -
			// 1, so the saved count is the tag plus one; initLayout then reloads mLampCount from
			// config and rebuilds the pager.
			mLampCount = (Integer)v.getTag();
			mConfig.setLampCount(getRoomType(), mLampCount+1);
			initLayout();
		}
	};

	/**
	 * Sets up one page: shows the layout that fits how many lamps land on this page, tags each
	 * button with its lamp number, and picks its on/off image from the cache.
	 */
	private void initLayoutPanel(View v, int page_no) {

		for( int i=0; i < mLampButtonId.length; i++) {
			v.findViewById(mLampButtonId[i]).setOnClickListener(mOnDeviceMenu);
			v.findViewById(mLampButtonId[i]).setOnLongClickListener(mOnLongClick);
		}

		// All four layouts start hidden so that exactly one is shown below.
		v.findViewById(R.id.layout_lamp_1).setVisibility(View.GONE);
		v.findViewById(R.id.layout_lamp_2).setVisibility(View.GONE);
		v.findViewById(R.id.layout_lamp_3).setVisibility(View.GONE);
		v.findViewById(R.id.layout_lamp_4).setVisibility(View.GONE);
		
		// A page is full when the lamp count reaches the end of it; for example, 6 lamps make page
		// 0 full (6 >= 4) but not page 1 (6 < 8), which then shows layout_lamp_2 because 6 % 4 is
		// 2.
		if( mLampCount >= (page_no + 1) * 4) {
			v.findViewById(R.id.layout_lamp_4).setVisibility(View.VISIBLE);

		} else {
			// A remainder of 1 with more than one lamp reuses the 2-lamp layout and hides its
			// second slot with INVISIBLE, which keeps the spacing; a lone lamp uses the single
			// large button.
			if( (mLampCount % 4) == 1 ) {
				if (mLampCount == 1){
					v.findViewById(R.id.layout_lamp_1).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.layout_lamp_2).setVisibility(View.VISIBLE);
					v.findViewById(R.id.layout_lamp_2_num2).setVisibility(View.INVISIBLE);
				}
			} else if( (mLampCount % 4) == 2 ) {
				v.findViewById(R.id.layout_lamp_2).setVisibility(View.VISIBLE);
			} else if( (mLampCount % 4) == 3 ) {
				v.findViewById(R.id.layout_lamp_3).setVisibility(View.VISIBLE);
			}
		}

		
		// A tag of 0 marks an all-lamps button; the click handler reads it as lamp 1 when there is
		// only one lamp, and as all lamps otherwise.
		v.findViewById(R.id.btn_lamp_1_all).setTag(0);
		
		v.findViewById(R.id.btn_lamp_2_all).setTag(0);
		v.findViewById(R.id.btn_lamp_3_all).setTag(0);
		v.findViewById(R.id.btn_lamp_4_all).setTag(0);

		// Numbered buttons get tag page * 4 + slot, so slot 3 on page 2 becomes lamp 11; the same
		// tag goes to that slot in every layout because only one layout is visible.
		v.findViewById(R.id.btn_lamp_2_num1).setTag((page_no * 4) + 1);
		v.findViewById(R.id.btn_lamp_3_num1).setTag( (page_no * 4) + 1 );
		v.findViewById(R.id.btn_lamp_4_num1).setTag( (page_no * 4) + 1 );

		v.findViewById(R.id.btn_lamp_2_num2).setTag((page_no * 4) + 2);
		v.findViewById(R.id.btn_lamp_3_num2).setTag((page_no * 4) + 2);
		v.findViewById(R.id.btn_lamp_4_num2).setTag((page_no * 4) + 2);

		v.findViewById(R.id.btn_lamp_3_num3).setTag((page_no * 4) + 3);
		v.findViewById(R.id.btn_lamp_4_num3).setTag((page_no * 4) + 3);

		v.findViewById(R.id.btn_lamp_4_num4).setTag((page_no * 4) + 4);
		
		// With a single lamp, the all button shows lamp 1's state; otherwise it keeps a neutral
		// image.
		if( mLampCount == 1) {
			if( mLampStatus[1] == 1 ) {
				v.findViewById(R.id.btn_lamp_1_all).setBackgroundResource(R.drawable.btn_lamp_all_on_select);
			} else { 
				v.findViewById(R.id.btn_lamp_1_all).setBackgroundResource(R.drawable.btn_lamp_all_off_select);
			}
		} else {
			v.findViewById(R.id.btn_lamp_1_all).setBackgroundResource(R.drawable.btn_lamp_all_select);
			
			// Each numbered button's image comes from its tag; for example, tag 6 with
			// mLampStatus[6] == 1 uses mLampOnSelect[6].
			for( int i = 0; i < mLampButtonId.length; i++) {
				int nTag = (Integer)v.findViewById(mLampButtonId[i]).getTag();
				if( nTag != 0 ) {
					if( mLampStatus[nTag] == 1 ) {
						v.findViewById(mLampButtonId[i]).setBackgroundResource(mLampOnSelect[nTag]);
					} else {
						v.findViewById(mLampButtonId[i]).setBackgroundResource(mLampOffSelect[nTag]);
					}					
				}
			}
		}

	}

	private View.OnClickListener mOnDeviceMenu = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_setting:
				// The dialog gets the zero-based current choice and calls back into m_clSetting.
				NumberDialog dlNumber = new NumberDialog(mActivity, ConfigData.MAX_LAMP_COUNT_IN_ROOM, mLampCount-1, m_clSetting);
				dlNumber.show();
				break;
				
			case R.id.btn_lamp_1_all:
			case R.id.btn_lamp_2_all:
			case R.id.btn_lamp_2_num1:
			case R.id.btn_lamp_2_num2:
			case R.id.btn_lamp_3_all:
			case R.id.btn_lamp_3_num1:
			case R.id.btn_lamp_3_num2:
			case R.id.btn_lamp_3_num3:
			case R.id.btn_lamp_4_all:
			case R.id.btn_lamp_4_num1:
			case R.id.btn_lamp_4_num2:
			case R.id.btn_lamp_4_num3:
			case R.id.btn_lamp_4_num4:
	
				// Every lamp button carries an Integer tag set in initLayoutPanel, and the tag
				// alone chooses the command, whichever layout the button belongs to.
				int tag = (Integer)v.getTag();
				
				switch( tag ) {
				case 0:
					// A single lamp has no separate all control, so its big button toggles lamp 1
					// instead of sending the all-lamps command.
					if( mLampCount == 1)
					{
						sendLampCommand(P.EAR_CODE_LIGHT_LAMP_1);
					}
					else
					{
						sendLampAllCommand();
					}
					break;
				case 1:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_1);
					break;
				case 2:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_2);
					break;
				case 3:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_3);
					break;
				case 4:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_4);
					break;
				case 5:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_5);
					break;
				case 6:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_6);
					break;
				case 7:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_7);
					break;
				case 8:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_8);
					break;
				case 9:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_9);
					break;
				case 10:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_10);
					break;
				case 11:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_11);
					break;
				case 12:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_12);
					break;
				case 13:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_13);
					break;
				case 14:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_14);
					break;
				case 15:
					sendLampCommand(P.EAR_CODE_LIGHT_LAMP_15);
					break;
				}

				break;

			default:

				break;
			}
		}
	};
	
	/**
	 * Opens the rename screen with a zero-based name index, the current page times four plus the
	 * slot minus one, which is the same index settingButtonName reads; for example, slot 2 on page
	 * 1 passes 5.
	 */
	private View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			Intent intent;
			
			intent = new Intent(mActivity, MakeNameButtonActivity.class);
			
			switch(v.getId()){
			// With more than one lamp no index is added here, but the intent is still started.
			case R.id.btn_lamp_1_all:
				if(mLampCount==1)
					intent.putExtra("button", 0);
				break;
			case R.id.btn_lamp_2_num1:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 0);
				break;
			case R.id.btn_lamp_2_num2:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 1);
				break;
			case R.id.btn_lamp_3_num1:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 0);
				break;
			case R.id.btn_lamp_3_num2:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 1);
				break;
			case R.id.btn_lamp_3_num3:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 2);
				break;
			case R.id.btn_lamp_4_num1:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 0);
				break;
			case R.id.btn_lamp_4_num2:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 1);
				break;
			case R.id.btn_lamp_4_num3:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 2);
				break;
			case R.id.btn_lamp_4_num4:
				intent.putExtra("button", mPager.getCurrentItem()*4 + 3);
				break;
			default:
				// Long presses on the 2-, 3- and 4-lamp all buttons open nothing.
				intent = null;
				break;
			}
			
			if( intent != null)
				startActivity(intent);
			
			// Returns true for every long press, which consumes it so no click (and no lamp
			// command) follows.
			return true;
		}
	};
	

	private OnDeviceStatusListener mStatusListener = new OnDeviceStatusListener() {

		@Override
		public void onStatusReceive(byte[] data, int nDataLength) {
			Trace.d("Lamp Status Received !!!!!");
			// Needs at least the three header bytes plus one key/state pair.
			if( nDataLength >= 5 ) {
				byte room = DeviceController.toRoom(getRoomType());

				// Only an acknowledged light status for this activity's own room is used; any
				// other packet is ignored.
				if( data[0] == P.EAR_RSP_STATUS_ACK && 
					data[1] == room &&
					data[2] == P.EAR_DEVICE_LIGHT ) {

					// 헤더 이후 (키 번호, 상태) 쌍을 읽는다.
					for( int i = 3; i < nDataLength && i+1 < nDataLength; i += 2 ) {
						// Pairs begin at byte 3; for example, a length of 7 reads (data[3],
						// data[4]) and (data[5], data[6]), and the i + 1 check skips a trailing
						// odd byte.
						byte keyNum = data[i];
						byte state = data[i+1];

						// Keys outside 1..12 are skipped and leave the cache as it was.
						if( keyNum >= 1 && keyNum <= 12) {
							mLampStatus[keyNum] = state;
						}
					}
					
					// Both the wake-up and the page refresh run on the UI thread; notifyAll ends
					// the loading popup's wait before its timeout.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized(mStatusAckEvent) {
								mStatusAckEvent.notifyAll();
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	};
	

	/**
	 * Longest time in milliseconds the loading popup stays up while it waits for a status reply.
	 */
	private final long TIME_ACK_RECV = 1500;	

	/**
	 * Monitor shared by the popup thread, which waits on it, and the status listener, which
	 * notifies it.
	 */
	private Object mStatusAckEvent = new Object();

	/**
	 * Shows the loading popup at once, then lets a background thread block on mStatusAckEvent
	 * until notified or until timeMillis passes, and then hide the popup on the UI thread.
	 */
	private void showPopup(final long timeMillis) {
		showLoading(true, false, R.string.Please_wait);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(mStatusAckEvent) {
					Trace.d("Waiting Status Ack ===========");

					try {
						// wait releases the monitor while blocked, so the listener can enter its
						// synchronized block and notify.
						mStatusAckEvent.wait(timeMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Trace.d("Finished Status Ack waiting ===========");
					
					// The popup is hidden even after an interrupt, because the exception is only
					// printed and control continues here.
					runOnUiThread(new Runnable() {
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
	 * Asks the device for the room's light status; the answer arrives in mStatusListener, which
	 * fills the cache and redraws the pages.
	 */
	private void requestLampStatus() {
		showPopup(TIME_ACK_RECV);

		byte room = DeviceController.toRoom(getRoomType());
		byte cmd[] = DeviceController.getCommandByteArray();
		byte dc[] = DeviceController.getDCByteArray();

		// The status request carries the light-status code and 0xFF in the device-code bytes and
		// is sent to the status device, not the light device.
		dc[0] = P.EAR_STATUS_LIGHT;
		dc[1] = (byte)0xFF;

		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if( rm != null) {
			rm.sendPacketEx(room, P.EAR_DEVICE_STATUS, dc, cmd, this, true);
		}
	}
	
	/**
	 * Sends all-on or all-off to the room, based only on the static onOff flag, then flips the
	 * flag for the next press.
	 */
	private void sendLampAllCommand() {
		showPopup(TIME_ACK_RECV);

		byte room = DeviceController.toRoom(getRoomType());
		byte cmd[] = DeviceController.getCommandByteArray();
		byte dc[] = DeviceController.getDCByteArray();
		
		// The device code names the all-lamps key, and the command bytes carry the room and the
		// on/off choice.
		dc[0]=0;
		dc[1]=P.EAR_CODE_LIGHT_ALL;
		
		cmd[0] = room;

		if( onOff == false) {
			cmd[1] = P.EAR_CODE_LIGHT_ALL_ON;
		} else {
			cmd[1] = P.EAR_CODE_LIGHT_ALL_OFF;
		}

		onOff = !onOff;

		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if( rm != null) {
			rm.sendPacketEx(room, P.EAR_DEVICE_LIGHT, dc, cmd, this, true);
		}
	}

	/**
	 * Toggles one lamp by sending the opposite of its cached state; the cache itself changes only
	 * when a status reply arrives.
	 */
	private void sendLampCommand(byte key) {
		showPopup(TIME_ACK_RECV);

		byte room = DeviceController.toRoom(getRoomType());
		byte cmd[] = DeviceController.getCommandByteArray();
		byte dc[] = DeviceController.getDCByteArray();

		dc[0]=0;
		dc[1]=key;
		
		cmd[0] = room;

		// Cached 1 sends OFF, and any other value, including the initial 0, sends ON.
		if( mLampStatus[key] == 1) {
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
		} else {
			cmd[1] = P.EAR_CODE_LIGHT_ON;
		}

		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		if( rm != null) {
			rm.sendPacketEx(room, P.EAR_DEVICE_LIGHT, dc, cmd, this, true);
		}
	}

	@Override
	public void onResponseReceived(boolean isAck) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful pairing can change which lamps answer, so the status is fetched again.
		if(resultCode==RESULT_OK && requestCode==LAMP_PAIR_RESULT){
			requestLampStatus();
		}
	}

	@Override
	public void onLearningReceived(byte device, byte key, byte code,
			boolean isFirst) {
		
	}
	

	/**
	 * Writes stored button names onto one page: page p reads names 4p to 4p+3, and each name goes
	 * to that slot in every layout.
	 */
	private void settingButtonName(int page_no, View v){
		// A stored value equal to the text "null" stands for no name and is shown as empty text.
		String button_name[] = mConfig.getLampButtonNames(getRoomType());
		
		if(page_no==0){
			if(button_name[0].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_1_all)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_2_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num1)).setText("");
			}else{
				// The single-lamp all button shows name 0 only when there is exactly one lamp.
				if(mLampCount==1)
					( (TextView) v.findViewById(R.id.txt_lamp_1_all)).setText(button_name[0]);
				
				TextView text = (TextView) v.findViewById(R.id.txt_lamp_2_num1);
				text.setText(button_name[0]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num1);
				text.setText(button_name[0]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num1);
				text.setText(button_name[0]);
			}
			
			if(button_name[1].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num2)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num2);
				text.setText(button_name[1]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num2);
				text.setText(button_name[1]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num2);
				text.setText(button_name[1]);
			}
			
			if(button_name[2].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_3_num3)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num3)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_3_num3);
				text.setText(button_name[2]);
				
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num3);
				text.setText(button_name[2]);
			}
			
			if(button_name[3].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_4_num4)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_4_num4);
				text.setText(button_name[3]);
			}
			
		}else if(page_no==1){
			// Page 1 reads names 4 to 7 into slots 1 to 4.
			if(button_name[4].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num1)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num1);
				text.setText(button_name[4]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num1);
				text.setText(button_name[4]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num1);
				text.setText(button_name[4]);
			}
			if(button_name[5].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num2)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num2);
				text.setText(button_name[5]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num2);
				text.setText(button_name[5]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num2);
				text.setText(button_name[5]);
			}
			
			if(button_name[6].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_3_num3)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num3)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_3_num3);
				text.setText(button_name[6]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num3);
				text.setText(button_name[6]);
			}
			
			if(button_name[7].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_4_num4)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_4_num4);
				text.setText(button_name[7]);
			}
		}else if(page_no==2){
			// Page 2 reads names 8 to 11 into slots 1 to 4.
			if(button_name[8].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num1)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num1);
				text.setText(button_name[8]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num1);
				text.setText(button_name[8]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num1);
				text.setText(button_name[8]);
			}
			if(button_name[9].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num2)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num2);
				text.setText(button_name[9]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num2);
				text.setText(button_name[9]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num2);
				text.setText(button_name[9]);
			}
			
			if(button_name[10].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_3_num3)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num3)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_3_num3);
				text.setText(button_name[10]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num3);
				text.setText(button_name[10]);
			}
			
			if(button_name[11].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_4_num4)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_4_num4);
				text.setText(button_name[11]);
			}
		}else if(page_no ==3){
			// Page 3 reads names 12 to 14 into slots 1 to 3.
			if(button_name[12].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num1)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num1)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num1);
				text.setText(button_name[12]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num1);
				text.setText(button_name[12]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num1);
				text.setText(button_name[12]);
			}
			if(button_name[13].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_2_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_3_num2)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num2)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_2_num2);
				text.setText(button_name[13]);
				text = (TextView) v.findViewById(R.id.txt_lamp_3_num2);
				text.setText(button_name[13]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num2);
				text.setText(button_name[13]);
			}
			
			if(button_name[14].equals("null")){
				( (TextView) v.findViewById(R.id.txt_lamp_3_num3)).setText("");
				( (TextView) v.findViewById(R.id.txt_lamp_4_num3)).setText("");
			}else{
				TextView text = (TextView)v.findViewById(R.id.txt_lamp_3_num3);
				text.setText(button_name[14]);
				text = (TextView) v.findViewById(R.id.txt_lamp_4_num3);
				text.setText(button_name[14]);
			}
		}
		
	}
}
