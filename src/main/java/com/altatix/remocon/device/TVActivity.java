/*
 * Shows a paged TV remote for the current room and turns each button press into a TV command sent
 * through DeviceController. On every resume the activity sets the title bar and rebuilds the
 * pager. Page 0 holds the channel, volume and function keys and page 1 the number pad. A third
 * page of added buttons appears only when the database holds such buttons for this room and the
 * TV. The adapter's finishUpdate keeps the page indicator flipper in step with the current page,
 * and two click handler classes each build and send one command byte per press.
 */
package com.altatix.remocon.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.addbutton.AddButtonPageView;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class TVActivity extends BaseActivity implements OnDeviceListener {
	private static final String TAG = "TVActivity";
	
	private ViewPager mPager;
	/**
	 * Number of pages the adapter reports: 2 without added buttons, 3 with them; finishUpdate also
	 * reads it to pick the indicator child.
	 */
	private int mPageCount;
	/**
	 * Replaced by each new adapter and used for page 2, which exists only when mPageCount is 3.
	 */
	private AddButtonPageView mAddButtonView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// Only the layout is set here; the pager is built in onResume so the page count reflects
		// the database each time the screen returns.
		setContentView(R.layout.activity_pager);
	}
	
	/**
	 * Sizes the pager from this room's added TV buttons: an empty list gives 2 pages and any
	 * entries give 3. A new adapter is set on every call, which recreates the pages and the
	 * add-button view.
	 */
	private void initLayout(){
		DBManager db = DBManager.getInstance(mActivity);
		ArrayList<RLAddLearn> addButtonArray = db.selectAddLearn(mRoomCode, P.EAR_DEVICE_TV, true);
		
		if(addButtonArray.size() <= 0){
			mPageCount = 2;
		}else{
			mPageCount = 3;
		}
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		
		// Which child the indicator shows is chosen later, in finishUpdate.
		findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		RoomType roomType = getRoomType();
		// Title is the configured room name, " - ", then the tv string, looked up again on every
		// resume.
		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.tv);				
		setTitleBar(title, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
		
		// Runs after the title so every resume rebuilds the pager from current database contents.
		initLayout();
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
	public void onResponseReceived(boolean isAck) {
	}
	
	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
		
	}
	
	/**
	 * Builds pages on demand through the View-container PagerAdapter methods; each page view is
	 * itself the key object handed back to ViewPager.
	 */
	private class BkPagerAdapter extends PagerAdapter {
		
		private LayoutInflater mInflater;
		
		/**
		 * Also replaces the activity's mAddButtonView, so the add-button page belongs to the
		 * latest adapter.
		 */
		public BkPagerAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			mAddButtonView = new AddButtonPageView(context, P.EAR_DEVICE_TV, mInflater);
		}
		
		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public void startUpdate(View container) {
		}
		
		/**
		 * ViewPager asks only for positions below getCount, so only cases 0 to 2 arise, and case 2
		 * only with three pages. Each page is freshly inflated, wired and attached, then returned
		 * as its own key, which isViewFromObject matches by identity.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View view = null;
			switch(position){
			case 0:
				// Each channel-page button gets its own ChannelHandler; the handlers hold no
				// state, so separate instances act the same as a shared one.
				view = mInflater.inflate(R.layout.layout_device_tv_channel, null);
				view.findViewById(R.id.remote_info).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_mute).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_power).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_fav).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_exit).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_menu).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_volup).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_voldown).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_chup).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_chdown).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_avinput).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_sleep).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_pip).setOnClickListener(new ChannelHandler());
			    break;
			case 1:
				// Number pad page; the +100 and last-channel keys also go to KeyHandler.
				view = mInflater.inflate(R.layout.layout_device_tv_key, null);
				view.findViewById(R.id.btn_num_1).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_2).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_3).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_4).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_5).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_6).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_7).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_8).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_9).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_num_0).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_plus_100).setOnClickListener(new KeyHandler());
				view.findViewById(R.id.btn_last_ch).setOnClickListener(new KeyHandler());
				break;
			case 2:
				// Page 2 comes from the add-button view rather than from a layout inflated here.
				view = mAddButtonView.initView();
				break;
			default:
				break;
			}
			
			((ViewPager) pager).addView(view, 0);
			
			return view;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		/**
		 * Maps the current page to an indicator child: two-page mode uses children 0 and 1,
		 * three-page mode uses 2, 3 and 4. For example, with three pages and page 1 showing, child
		 * 3 is displayed.
		 */
		@Override
		public void finishUpdate(View container) {
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.vf_page_indicator);
			switch(mPager.getCurrentItem()){
			case 0:
				if(mPageCount == 2) vf.setDisplayedChild(0);
				else vf.setDisplayedChild(2);
				break;
			case 1:
				if(mPageCount == 2) vf.setDisplayedChild(1);
				else vf.setDisplayedChild(3);
				break;
			case 2:
				vf.setDisplayedChild(4);
				break;
			}
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		/**
		 * No pager state is saved or restored; pages are rebuilt from the database on each resume.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
	}
	
	/**
	 * Turns a channel-page button into a one-byte TV code in command[0] and sends it with the dc
	 * array untouched, the room from getRoomType and the TV device.
	 */
	class ChannelHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = DeviceController.getDCByteArray();
			
			// An id with no case leaves command[0] as getCommandByteArray returned it, and the
			// zero check below then sends nothing.
			switch (v.getId()) {
			case R.id.remote_chup:
				command[0] = P.EAR_DCODE_TV_CHUP;
				break;
			case R.id.remote_chdown:
				command[0] = P.EAR_DCODE_TV_CHDOWN;
				break;
			case R.id.remote_volup:
				command[0] = P.EAR_DCODE_TV_VOLUP;
				break;
			case R.id.remote_voldown:
				command[0] = P.EAR_DCODE_TV_VOLDOWN;
				break;
			case R.id.remote_mute:
				command[0] = P.EAR_DCODE_TV_MUTE;
				break;
			case R.id.remote_power:
				command[0] = P.EAR_DCODE_TV_POWER;
				break;
			case R.id.remote_menu:
				command[0] = P.EAR_DCODE_TV_MENU;
				break;
			case R.id.remote_exit:
				command[0] = P.EAR_DCODE_TV_EXIT;
				break;
			case R.id.remote_info:
				command[0] = P.EAR_DCODE_TV_INFO;
				break;
			case R.id.remote_fav:
				command[0] = P.EAR_DCODE_TV_FAV;
				break;
			case R.id.remote_avinput:
				command[0] = P.EAR_DCODE_TV_AVINPUT;
				break;
			case R.id.remote_sleep:
				command[0] = P.EAR_DCODE_TV_SLEEP;
				break;
			case R.id.remote_pip:
				command[0] = P.EAR_DCODE_TV_PIP;
				break;
			}
			
			// Zero means no code was chosen, so nothing is sent.
			if(command[0]!=0){
				byte room = DeviceController.toRoom(getRoomType());
				byte device = DeviceController.toDevice(P.EAR_DEVICE_TV);
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	}
	
	/**
	 * Same send path as ChannelHandler, for the digit keys, +100 and last channel, with a debug
	 * log per key.
	 */
	class KeyHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = DeviceController.getDCByteArray();
			switch (v.getId()) {
			case R.id.btn_num_1:
				Log.d(TAG, "[TVKeyActivity] num 1 click");
				command[0] = P.EAR_DCODE_TV_KEY1;		
				break;
			case R.id.btn_num_2:
				Log.d(TAG, "[TVKeyActivity] num 2 click");
				command[0] = P.EAR_DCODE_TV_KEY2;		
				break;
			case R.id.btn_num_3:
				Log.d(TAG, "[TVKeyActivity] num 3 click");
				command[0] = P.EAR_DCODE_TV_KEY3; 				
				break;
			case R.id.btn_num_4:
				Log.d(TAG, "[TVKeyActivity] num 4 click");
				command[0] = P.EAR_DCODE_TV_KEY4; 				
			    break;
			case R.id.btn_num_5:
				Log.d(TAG, "[TVKeyActivity] num 5 click");
				command[0] = P.EAR_DCODE_TV_KEY5;		
				break;
			case R.id.btn_num_6:
				Log.d(TAG, "[TVKeyActivity] num 6 click");
				command[0] = P.EAR_DCODE_TV_KEY6;	
				break;
			case R.id.btn_num_7:
				Log.d(TAG, "[TVKeyActivity] num 7 click");
				command[0] = P.EAR_DCODE_TV_KEY7; 				
				break;
			case R.id.btn_num_8:
				Log.d(TAG, "[TVKeyActivity] num 8 click");
				command[0] = P.EAR_DCODE_TV_KEY8; 				
			    break;
			case R.id.btn_num_9:
				Log.d(TAG, "[TVKeyActivity] num 9 click");
				command[0] = P.EAR_DCODE_TV_KEY9;		
				break;
			case R.id.btn_plus_100:
				Log.d(TAG, "[TVKeyActivity] num +100 click");
				command[0] = P.EAR_DCODE_TV_KEY100;	
				break;
			case R.id.btn_num_0:
				Log.d(TAG, "[TVKeyActivity] num 0 click");
				command[0] = P.EAR_DCODE_TV_KEY0; 				
				break;
			case R.id.btn_last_ch:
				Log.d(TAG, "[TVKeyActivity] Last CH click");
				command[0] = P.EAR_DCODE_TV_LASTCH;	
				break;
			}
			
			// As in ChannelHandler, a command byte of zero skips the send.
			if(command[0]!=0){
				byte room = DeviceController.toRoom(getRoomType());
				byte device = DeviceController.toDevice(P.EAR_DEVICE_TV);
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	}
}
