/*
 * Shows a set-top-box remote as swipeable pages and turns button taps into protocol commands. Each
 * time the activity resumes, it sets the title, counts the learned add-buttons for this room's
 * set-top box, chooses three or four pages, and attaches a fresh pager adapter. The adapter
 * inflates each page on demand and gives its buttons one of three click listeners. Most taps put a
 * code byte in command[0] and send it through DeviceController with this room's byte and the
 * set-top-box device byte. Play/pause state is kept per room in mConfig: it is read when the
 * navigation page is built and toggled on each play press.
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
import android.widget.Button;
import android.widget.ViewFlipper;

import com.altatix.mareva.TVPowerMacroThread;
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

/**
 * Both OnDeviceListener callbacks at the end of the class have empty bodies, so ack and learning
 * events reaching this activity change nothing.
 */
public class STBActivity extends BaseActivity implements OnDeviceListener{
	private static final String TAG = "STBActivity";
	/**
	 * Assigned by BkPagerAdapter's constructor, so each new adapter built in initLayout replaces
	 * it; page 3 takes its view from here.
	 */
	private AddButtonPageView mAddButtonView;
	private ViewPager mPager;
	/**
	 * Holds 3 or 4, set in initLayout before the adapter is attached; getCount and finishUpdate
	 * both read it.
	 */
	private int mPageCount;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, otherwise Android throws
		// when content is already present.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pager);
	}
			
	/**
	 * Called from onResume, so the page count and adapter are rebuilt each time the activity
	 * returns, picking up add-buttons learned in the meantime.
	 */
	private void initLayout() {
		DBManager dbManager = DBManager.getInstance(mActivity);
		ArrayList<RLAddLearn> buttonArray = dbManager.selectAddLearn(mRoomCode, P.EAR_DEVICE_STB, true);
		
		// an extra page is shown only when learned add-buttons exist
		if (buttonArray.size() <= 0) {
			// Example: zero rows gives pages 0 to 2 (channel, keypad, navigation); one or more
			// rows adds page 3, the add-button page.
			mPageCount = 3;
		} else {
			mPageCount = 4;
		}
		
		mPager = (ViewPager)findViewById(R.id.pager);
		// A new adapter also creates a new AddButtonPageView, because its constructor overwrites
		// mAddButtonView.
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		
		findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
	}
	
	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		
		public BkPagerAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
			
			// This changes the outer activity's field rather than keeping the view inside the
			// adapter.
			mAddButtonView = new AddButtonPageView(cxt, P.EAR_DEVICE_STB, mInflater);
		}
		
		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the same view it adds to the pager, so the view itself is
			// the key that this test compares.
			return (view == obj);
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Only positions below mPageCount are requested, which is why case 3 is reached only
			// in four-page mode.
			View v = null;

			switch (position) {
				case 0:
					v = mInflater.inflate(R.layout.layout_device_settopbox_channel, null);
					
					// Each button gets its own listener instance; the handler classes have no
					// fields, so one shared instance would behave the same.
					v.findViewById(R.id.remote_tv_power).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_power).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_up).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_down).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_right).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_left).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_ok).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_day_left).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_day_right).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_page_plus).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_page_minus).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_mute).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_exit).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_menu).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_volup).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_voldown).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_chup).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_chdown).setOnClickListener(new ChannelHandler());
					break;
				case 1:
					v = mInflater.inflate(R.layout.layout_device_settopbox_key, null);

					v.findViewById(R.id.btn_num_1).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_2).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_3).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_4).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_5).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_6).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_7).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_8).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_9).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_num_0).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_plus_100).setOnClickListener(new KeyHandler());
					v.findViewById(R.id.btn_last_ch).setOnClickListener(new KeyHandler());
					// Guide and info on the keypad page go to ChannelHandler, which has cases for
					// them. Last-channel uses KeyHandler, although ChannelHandler also maps that
					// id.
					v.findViewById(R.id.remote_guide).setOnClickListener(new ChannelHandler());
					v.findViewById(R.id.remote_info).setOnClickListener(new ChannelHandler());
					break;
				case 2:
					v = mInflater.inflate(R.layout.layout_device_settopbox_navi, null);
					
					Button btnPlay = (Button)v.findViewById(R.id.remote_play);
					// The starting icon follows the stored per-room state. When not playing it
					// shows play, and when playing it shows pause, matching what NaviHandler will
					// send on the next press.
					if (!mConfig.isPlaySTB(getRoomType())) {
						btnPlay.setBackgroundResource(R.drawable.remote_dvd_play_select);
					}
					else {
						btnPlay.setBackgroundResource(R.drawable.remote_pause_select);
					}
					
					v.findViewById(R.id.remote_replay).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_list).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_live).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_stop).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_rew).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_play).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_ff).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_rec).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_a).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_b).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_c).setOnClickListener(new NaviHandler());
					v.findViewById(R.id.remote_d).setOnClickListener(new NaviHandler());
					
					break;
				case 3:
					// The learned add-buttons page comes from the AddButtonPageView built in the
					// adapter constructor.
					v = mAddButtonView.initView();
					break;
				
				default:
					break;
			}
			((ViewPager) collection).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View collection, int position, Object obj) {
			((ViewPager) collection).removeView((View) obj);
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps nothing across state saves; onResume rebuilds
			// everything anyway.
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public void finishUpdate(View container) 
		{
			// Runs after each pager update, so the indicator follows the current item. Three-page
			// mode uses flipper children 2 to 4 and four-page mode uses children 5 to 8. Example:
			// item 1 with four pages shows child 6.
			ViewFlipper vfPageIndicator = (ViewFlipper)findViewById(R.id.vf_page_indicator);
			switch(mPager.getCurrentItem())
			{
			case 0:
				if(mPageCount == 3)
					vfPageIndicator.setDisplayedChild(2);
				else
					vfPageIndicator.setDisplayedChild(5);
				break;
			case 1:
				if(mPageCount == 3)
					vfPageIndicator.setDisplayedChild(3);
				else
					vfPageIndicator.setDisplayedChild(6);
				
				break;
			case 2:
				if(mPageCount == 3)
					vfPageIndicator.setDisplayedChild(4);
				else
					vfPageIndicator.setDisplayedChild(7);
				break;
			case 3:
				// Item 3 exists only when mPageCount is 4, so no three-page check is needed.
				vfPageIndicator.setDisplayedChild(8);
				break;
			}
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		RoomType roomType = getRoomType();

		// The title joins the room name for the current RoomType with the set-top-box label.
		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.settop_box);					
		setTitleBar(title, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);	
		
		// Runs last so the pager is rebuilt only after the title bar is set.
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
		
	/**
	 * Handles the channel page and the keypad's guide and info buttons. Unlike the other two
	 * handlers, it fetches the room byte before the switch because the TV power case needs it too.
	 */
	class ChannelHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			byte room = DeviceController.toRoom(getRoomType());
			// A fresh command array for each tap. The code goes in index 0, and a value left at 0
			// is treated as no match, so nothing is sent.
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = null;
			
			dc = DeviceController.getDCByteArray();
			
			switch (v.getId()) {
			case R.id.remote_tv_power :
                Log.e("ChannelHandler","remote_tv_power pressed ~~~~~~~~~~~");
                // TV power is addressed to P.EAR_DEVICE_TV directly, without toDevice, and returns
                // before the STB send at the end.
                command[0] = P.EAR_DCODE_TV_POWER;
				// sent straight to device 84 without a DC array
				DeviceController.sendcommand(room, P.EAR_DEVICE_TV, null, command, null);
				return; 

			case R.id.remote_power:
				// The power button sends nothing from this method. It starts a TVPowerMacroThread
				// and returns, so the click handler does not wait for the macro.
				TVPowerMacroThread powerMacro = new TVPowerMacroThread();
				powerMacro.start();
				return; 

			case R.id.remote_menu:
				command[0] = P.EAR_DCODE_STB_MENU;
				break; 
			
			case R.id.remote_chup:
				command[0] = P.EAR_DCODE_STB_CHUP;
				break;
			case R.id.remote_chdown:
				command[0] = P.EAR_DCODE_STB_CHDOWN;
				break;
			case R.id.remote_up:
				command[0] = P.EAR_DCODE_STB_UP;
				break;
			case R.id.remote_left:
				command[0] = P.EAR_DCODE_STB_LEFT;
				break;
			case R.id.remote_ok:
				command[0] = P.EAR_DCODE_STB_OK;
				break;
			case R.id.remote_right:
				command[0] = P.EAR_DCODE_STB_RIGHT;
				break;
			case R.id.remote_down:
				command[0] = P.EAR_DCODE_STB_DOWN;
				break;
			case R.id.remote_volup:
				command[0] = P.EAR_DCODE_STB_VOLUP;
				break;
			case R.id.remote_voldown:
				command[0] = P.EAR_DCODE_STB_VOLDOWN;
				break;
			case R.id.remote_mute: 
				command[0] = P.EAR_DCODE_STB_MUTE;
				break;
			case R.id.remote_day_left: 
				command[0] = P.EAR_DCODE_STB_DAY1;
				break;
			case R.id.remote_day_right: 
				command[0] = P.EAR_DCODE_STB_DAY2;
				break;
			case R.id.remote_page_plus: 
				command[0] = P.EAR_DCODE_STB_PAGE1;
				break;
			case R.id.remote_page_minus: 
				command[0] = P.EAR_DCODE_STB_PAGE2;
				break;
			case R.id.remote_exit: 
				command[0] = P.EAR_DCODE_STB_EXIT;
				break;
			case R.id.btn_last_ch:
				command[0] = P.EAR_DCODE_STB_LASTCH;
				break;
			case R.id.remote_info:
				command[0] = P.EAR_DCODE_STB_INFO;
				break;
			case R.id.remote_guide:
				command[0] = P.EAR_DCODE_STB_GUIDE;
				break;
			}

			// An id with no case keeps command[0] at 0 and is dropped here.
			if(command[0] != 0)
			{
				// The set-top-box device byte comes from toDevice, while the TV power path above
				// passes its constant unchanged.
				byte device = DeviceController.toDevice(P.EAR_DEVICE_STB);
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	}

	/**
	 * Handles the numeric keypad. The room byte is looked up only when a code was set, after the
	 * switch.
	 */
	class KeyHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = null;
			
			dc = DeviceController.getDCByteArray();
			
			switch (v.getId()) {
			case R.id.btn_num_1:
				Log.d(TAG, "[STBActivity] num 1 click");
				command[0] = P.EAR_DCODE_STB_KEY1;
				break;
			case R.id.btn_num_2:
				Log.d(TAG, "[STBActivity] num 2 click");
				command[0] = P.EAR_DCODE_STB_KEY2;
				break;
			case R.id.btn_num_3:
				Log.d(TAG, "[STBActivity] num 3 click");
				command[0] = P.EAR_DCODE_STB_KEY3;
				break;
			case R.id.btn_num_4: 
				Log.d(TAG, "[STBActivity] num 4 click");
				command[0] = P.EAR_DCODE_STB_KEY4;
				break;
			case R.id.btn_num_5: 
				Log.d(TAG, "[STBActivity] num 5 click");
				command[0] = P.EAR_DCODE_STB_KEY5;
				break;
			case R.id.btn_num_6: 
				Log.d(TAG, "[STBActivity] num 6 click");
				command[0] = P.EAR_DCODE_STB_KEY6;
				break;
			case R.id.btn_num_7: 
				Log.d(TAG, "[STBActivity] num 7 click");
				command[0] = P.EAR_DCODE_STB_KEY7;
				break;
			case R.id.btn_num_8: 
				Log.d(TAG, "[STBActivity] num 8 click");
				command[0] = P.EAR_DCODE_STB_KEY8;
				break;
			case R.id.btn_num_9:
				Log.d(TAG, "[STBActivity] num 9 click");
				command[0] = P.EAR_DCODE_STB_KEY9;
				break;
			case R.id.btn_plus_100:
				Log.d(TAG, "[STBActivity] num +100 click");
				// The +100 key has its own code byte and is sent like any digit.
				command[0] = P.EAR_DCODE_STB_KEY100;
				break;
			case R.id.btn_num_0:
				Log.d(TAG, "[STBActivity] num 0 click");
				command[0] = P.EAR_DCODE_STB_KEY0;
				break;
			case R.id.btn_last_ch:
				Log.d(TAG, "[STBActivity] Last CH click");
				command[0] = P.EAR_DCODE_STB_LASTCH;
				break;
			}

			// Same guard as in ChannelHandler: an unmatched id sends nothing.
			if(command[0] != 0)
			{
				byte room = DeviceController.toRoom(getRoomType());
				byte device = DeviceController.toDevice(P.EAR_DEVICE_STB);
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	}

	/**
	 * Handles the navigation page, including the play button, which also changes stored state and
	 * the button's icon.
	 */
	class NaviHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = null;
			
			dc = DeviceController.getDCByteArray();
			
			switch (v.getId()) {
			case R.id.remote_stop: 
				command[0] = P.EAR_DCODE_STB_STOP;
				break;
			case R.id.remote_rew: 
				command[0] = P.EAR_DCODE_STB_REWIND;
				break;
			case R.id.remote_play:
				// The send code follows the stored state. Example: stored not playing sends PLAY,
				// flips the state to playing and shows the pause icon, so the next press sends
				// PAUSE.
				if (!mConfig.isPlaySTB(getRoomType())) {
					command[0] = P.EAR_DCODE_STB_PLAY;
					// The state is toggled before the command is sent, so it changes even if the
					// send later fails.
					mConfig.togglePlaySTB(getRoomType());
					v.setBackgroundResource(R.drawable.remote_pause_select);
				}
				else {
					command[0] = P.EAR_DCODE_STB_PAUSE;
					mConfig.togglePlaySTB(getRoomType());
					v.setBackgroundResource(R.drawable.remote_dvd_play_select);
				}
				break;
			case R.id.remote_ff: 
				command[0] = P.EAR_DCODE_STB_FWD;
				break;
			case R.id.remote_rec:
				command[0] = P.EAR_DCODE_STB_REC;
				break;
			case R.id.remote_replay:
				command[0] = P.EAR_DCODE_STB_REPLAY;
				break;
			case R.id.remote_list: 
				command[0] = P.EAR_DCODE_STB_LIST;
				break;
			case R.id.remote_live: 
				command[0] = P.EAR_DCODE_STB_LIVE;
				break;
			case R.id.remote_a:
				command[0] = P.EAR_DCODE_STB_A;
				break;
			case R.id.remote_b: 
				command[0] = P.EAR_DCODE_STB_B;
				break;
			case R.id.remote_c:
				command[0] = P.EAR_DCODE_STB_C;
				break;
			case R.id.remote_d:
				command[0] = P.EAR_DCODE_STB_D;
				break;
			}
			
			// Only mapped ids reach sendcommand; the play/pause toggle above has already happened
			// by then.
			if(command[0] != 0)
			{
				byte room = DeviceController.toRoom(getRoomType());
				byte device = DeviceController.toDevice(P.EAR_DEVICE_STB);
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	}

	/**
	 * Command acknowledgements are ignored on this screen.
	 */
	@Override
	public void onResponseReceived(boolean isAck) {
		
	}

	/**
	 * Learning results are not handled here.
	 */
	@Override
	public void onLearningReceived(byte device, byte key, byte code,
			boolean isFirst) {
		
	}
}
