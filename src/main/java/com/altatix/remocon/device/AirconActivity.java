/*
 * Shows an aircon remote control screen as a ViewPager for the current room. Page 0 holds the
 * power, temperature, wind and zigbee controls. Page 1, the AddButtonPageView, appears only when
 * the room has added or learned buttons stored for the aircon. Each button press fills the command
 * array from DeviceController and sends it to P.EAR_DEVICE_AIRCON. The temperature buttons step
 * through AirconTemp's sorted key list and show the chosen value as two digit images. The pages
 * are rebuilt on every onResume, and onCreate resets AirconTemp's position.
 */
package com.altatix.remocon.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ToggleButton;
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
import java.util.List;

public class AirconActivity extends BaseActivity implements OnDeviceListener {

	private ViewPager mPager;
	/**
	 * Either 1 or 2, set by initLayout. The adapter's getCount and finishUpdate both read it.
	 */
	private int mPageCount;

	private AddButtonPageView mAddButtonView;

	// add / learn
	private ArrayList<RLAddLearn> mAddButtonArray;

	/**
	 * Sorted temperatures from AirconTemp.getTempKeys, reloaded on every resume.
	 */
	private List<Integer> mTempKeyList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pager);

		// setTempIndex also clears AirconTemp's started flag, so the first temperature press jumps
		// to the starting value instead of stepping.
		AirconTemp.setTempIndex(0);
	}

	private void initLayout() {
		DBManager dbManager = DBManager.getInstance(mActivity);
		// 65 = aircon device
		mAddButtonArray = dbManager.selectAddLearn(mRoomCode, P.EAR_DEVICE_AIRCON, true);

		// With no stored add/learn rows the pager has only the control page and the page indicator
		// is hidden.
		if (mAddButtonArray.size() <= 0) {
			mPageCount = 1;
			findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
		} else {
			mPageCount = 2;
			findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
		}

		mPager = (ViewPager)findViewById(R.id.pager);
		// A new adapter is made on each call. Its constructor also replaces mAddButtonView, so
		// page 1 reflects the rows just loaded.
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));

		mTempKeyList = AirconTemp.getTempKeys(mActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		RoomType roomType = BaseActivity.getRoomType();

		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.aircon);
		setTitleBar(title, TitleView.TITLE_LBTN_HOME, TitleView.TITLE_RBTN_VOICE);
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
	 * The room byte comes from the current room type, with P.AIRCON_ZIGBEE OR'd in when zigbee
	 * mode is stored for that room. command[0] and command[1] are then set per button. The zigbee
	 * toggle only saves the mode and returns without sending.
	 */
	private View.OnClickListener mAiconButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			byte room = DeviceController.toRoom(getRoomType());			
			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = DeviceController.getDCByteArray();

			if (mConfig.getAirconZigbeeMode(getRoomType())) {
				room |= P.AIRCON_ZIGBEE;
			}
			
			switch (v.getId()) {
			case R.id.remote_aircon_power_on:
				command[0] = P.EAR_CODE_AIR_POWER_ON;
				command[1] = 0;
				break;
			case R.id.remote_aircon_power_off:
				command[0] = P.EAR_CODE_AIR_POWER_OFF;
				command[1] = 0;
				break;
			case R.id.remote_tempup:
			{
				// Asks for the next index up. nextTempNum keeps the current value at either end of
				// the list, and the first press after a reset returns the starting entry instead.
				// The result is shown on page 0 and sent as command[1].
				byte temp = (byte)AirconTemp.nextTempNum(mTempKeyList, AirconTemp.getTempIndex() + 1);
				command[0] = P.EAR_CODE_AIR_TEMP_UP;
				command[1] = temp;

				View page = mPager.getChildAt(0);
				setDegitalNum(page, temp);
			}
			break;
			case R.id.remote_tempdown:
			{
				byte temp = (byte)AirconTemp.nextTempNum(mTempKeyList, AirconTemp.getTempIndex() - 1);
				command[0] = P.EAR_CODE_AIR_TEMP_DOWN;
				command[1] = temp;

				View page = mPager.getChildAt(0);
				setDegitalNum(page, temp);
			}
			break;
			case R.id.remote_windup:
				command[0] = P.EAR_CODE_AIR_WIND_UP;
				command[1] = 0;
				break;
			case R.id.remote_winddown:
				command[0] = P.EAR_CODE_AIR_WIND_DOWN;
				command[1] = 0;
				break;
			case R.id.remote_zigbee:
				ToggleButton btnOnOff = (ToggleButton)v;
				if (btnOnOff.isChecked()) {
					mConfig.setAirconZigbeeMode(getRoomType(), true);
				}
				else {
					mConfig.setAirconZigbeeMode(getRoomType(), false);
				}
				return;
			}

			// Only sends when a button case set command[0] to a nonzero code.
			if (command[0] != 0) {
				byte device = P.EAR_DEVICE_AIRCON;
				DeviceController.sendcommand(room, device, dc, command, null);
			}
		}
	};

	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		public BkPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mAddButtonView = new AddButtonPageView(context, P.EAR_DEVICE_AIRCON, mInflater);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return (view == object);
		}

		@Override
		public void startUpdate(View container) {
		}

		/**
		 * Position 0 inflates the controls, wires every button to the shared listener and sets the
		 * toggle from the stored zigbee mode. Position 1 uses the view built in the constructor.
		 * Each view is added to the pager at its own position.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {
			View view = null;
			switch (position) {
			case 0: 
				view = mInflater.inflate(R.layout.layout_device_aircon, null);

				view.findViewById(R.id.remote_aircon_power_on).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_aircon_power_off).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_tempup).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_tempdown).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_windup).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_winddown).setOnClickListener(mAiconButtonListener);
				view.findViewById(R.id.remote_zigbee).setOnClickListener(mAiconButtonListener);				

				boolean isZigbeeMode = mConfig.getAirconZigbeeMode(getRoomType());
				ToggleButton btnOnOff = (ToggleButton)view.findViewById(R.id.remote_zigbee);

				if (isZigbeeMode) {
					btnOnOff.setChecked(true);
				}
				else {
					btnOnOff.setChecked(false);
				}
				break;
			case 1:
				view = mAddButtonView.initView();
				break;
			}

			((ViewPager)pager).addView(view, position);
			return view;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}

		/**
		 * Moves the page indicator to match the current page. With a single page the indicator is
		 * hidden and left alone.
		 */
		@Override
		public void finishUpdate(View container) {
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.vf_page_indicator);
			switch (mPager.getCurrentItem()) {
			case 0:
				if (mPageCount == 2) {
					vf.setDisplayedChild(0);
				}
				break;
			case 1:
				vf.setDisplayedChild(1);
				break;
			}
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	@Override
	public void onResponseReceived(boolean isAck) {
	}

	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {
	}

	/**
	 * Zero shows two blank images. Otherwise the tens and ones digits select entries in
	 * AirconTemp.Numbers, so 24 shows 2 and 4. Any exception from a digit outside 0 to 9 is caught
	 * and printed.
	 */
	private void setDegitalNum(View page,  int num) {
		if (num == 0) {
			page.findViewById(R.id.img_num_2nd).setBackgroundResource(R.drawable.img_no_h);
			page.findViewById(R.id.img_num_1st).setBackgroundResource(R.drawable.img_no_h);
		}
		else {
			int _2nd = num / 10;
			int _1st = num % 10;

			try {
				ImageView img_2nd = (ImageView)page.findViewById(R.id.img_num_2nd);
				img_2nd.setBackgroundResource(AirconTemp.Numbers[_2nd]);

				ImageView img_1st = (ImageView)page.findViewById(R.id.img_num_1st);
				img_1st.setBackgroundResource(AirconTemp.Numbers[_1st]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
