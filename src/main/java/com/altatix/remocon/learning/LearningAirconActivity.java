/*
 * Records learned aircon buttons for the current room: power on, power off and the 16 to 32 degree
 * temperatures. onCreate loads stored rows into mAddButtonMap, keyed by code, and shows a guide
 * dialog. Each onResume rebuilds the one-page pager, whose view marks learned buttons as selected.
 * Selecting a button sends a learning request through RemoconManager with this activity as
 * listener, and onLearningReceived posts a confirmation dialog whose OK writes the map to the
 * database. Deselecting only drops the entry from the map, and that change reaches the database
 * when Done calls saveAll.
 */
package com.altatix.remocon.learning;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.device.AirconTemp;
import com.altatix.remocon.device.TempType;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

/**
 * 에어콘 장치를 학습 하기 위한 화면
 *
 * 선택된 장치가 에어콘인 경우 동작함
 */

public class LearningAirconActivity extends BaseActivity implements OnDeviceListener {
	/**
	 * The pager has one page, and instantiateItem builds only position 0.
	 */
	private static final int mPageCount = 1;
	private ViewPager mPager;
	/**
	 * Created with the activity, so runnables posted from onLearningReceived run on that thread's
	 * looper, where they can show dialogs.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Guards mAddButtonMap while it is rebuilt, read or updated.
	 */
	private Object mDBLock = new Object();
	
	/**
	 * Learned entries keyed by button code: 1 is power on, 2 is power off, and 16 to 32 is the
	 * temperature in degrees.
	 */
	private SparseArray<RLAddLearn> mAddButtonMap = new SparseArray<RLAddLearn>();
	/**
	 * Holds the last button switched on. Selecting a different button ends the earlier learning
	 * first.
	 */
	private View mLastSelectedView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_pager);
		// The map is filled before onResume builds the pager, so displayLearnButton can mark the
		// stored buttons.
		loadLearnData();
		guide();
	}
	
	private void loadLearnData() {		
		DBManager dbm = DBManager.getInstance(mActivity);
		synchronized(mDBLock) {
			// Cleared first, so a reload after saving drops any entry that is no longer in the
			// table.
			mAddButtonMap.clear();
			ArrayList<RLAddLearn> dbArray = dbm.selectAirconAddLearn(mRoomCode, P.EAR_DEVICE_AIRCON);
			for(RLAddLearn addLearn:dbArray) {
				mAddButtonMap.put(addLearn.code,  addLearn);
			}
		}		
	}
	
	private void initLayout() {
		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.learning_aircon));
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_done).setOnClickListener(mOnClick);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
	}
		
	private void displayLearnButton(View view) {
		TempType[] tempTypes = TempType.values();		
		
		view.findViewById(R.id.remote_aircon_power_on).setOnClickListener(mAirconButtonListener);
		view.findViewById(R.id.remote_aircon_power_off).setOnClickListener(mAirconButtonListener);
		
		for(TempType temp:tempTypes) {
			Button btnTemp = (Button) view.findViewById(temp.nTempButtonId);
			btnTemp.setOnClickListener(mAirconButtonListener);			
			// The label is the enum's temperature code, so a code of 24 shows "24 ℃".
			btnTemp.setText(String.format("%d ℃", temp.nTempCode));	
		}

		// Marks each learned button as selected. A temperature code becomes a TempType index by
		// subtracting 16, so code 24 selects values()[8], which relies on the enum listing
		// temperatures in ascending order from 16.
		synchronized(mDBLock) {
			for(int i=0;i<mAddButtonMap.size();i++) {
				RLAddLearn addLearn = mAddButtonMap.valueAt(i);				
				int code = addLearn.code;
				View button = null;
				if(code == 1) button = view.findViewById(R.id.remote_aircon_power_on);
				else if(code == 2) button = view.findViewById(R.id.remote_aircon_power_off);
				else if(code >= 16 && code <= 32) {
					TempType tempKey = tempTypes[addLearn.code - 16];
					button = view.findViewById(tempKey.nTempButtonId);					
				}
				button.setSelected(true);
			}		
		}		
	}
	
	private OnClickListener mAirconButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.remote_aircon_power_on:
				doAirconButtonCPressed(v, 1);
				break;
			case R.id.remote_aircon_power_off:
				doAirconButtonCPressed(v, 2);
				break;
			case R.id.btn_temp_16:
			case R.id.btn_temp_17:
			case R.id.btn_temp_18:
			case R.id.btn_temp_19:
			case R.id.btn_temp_20:
			case R.id.btn_temp_21:
			case R.id.btn_temp_22:
			case R.id.btn_temp_23:
			case R.id.btn_temp_24:
			case R.id.btn_temp_25:			
			case R.id.btn_temp_26:
			case R.id.btn_temp_27:
			case R.id.btn_temp_28:
			case R.id.btn_temp_29:
			case R.id.btn_temp_30:			
			case R.id.btn_temp_31:
			case R.id.btn_temp_32:
				// offset from the resource id of the first temperature button
				int idx = v.getId() - R.id.btn_temp_16;
				// The index into values() follows the same order that displayLearnButton uses to
				// map stored codes back to buttons.
				TempType tempKey = TempType.values()[idx];				
				doAirconButtonCPressed(v, tempKey.nTempCode);
				break;
			}
		}
	};

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				Utils.callActivityType2(LearningAirconActivity.this,
						RoomActivity.class);
				break;
			case R.id.btn_back:
				// Back finishes without saveAll, so removals made by deselecting are not written.
				// Entries confirmed through the learning dialog were already stored.
				finish();
				break;
			case R.id.btn_done:
				// Done ends any open learning, rewrites this room's aircon rows from the map, and
				// then returns to RoomActivity.
				sendEndLearn();
				saveAll();
				Utils.callActivityType2(LearningAirconActivity.this,
						RoomActivity.class);
				break;
			default:
				break;
			}
		}
	};

	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		public BkPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mPageCount;
		}
		@Override
		public Object instantiateItem(View pager, int position) {
			View view = null;
			switch (position) {
			case 0:
				view = mInflater.inflate(R.layout.layout_learning_aircon,
						null);
				// The page is rebuilt on every onResume, so this re-applies the selected marks
				// from the current map.
				displayLearnButton(view);								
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
		@Override
		public void startUpdate(View container) {
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}
		@Override
		public Parcelable saveState() {
			// Returns null, so the pager keeps no saved state, and the page is rebuilt from
			// mAddButtonMap.
			return null;
		}
	}

	/**
	 * Shows a temperature on the two digit images. For example, 24 gives a tens digit of 2 and a
	 * units digit of 4, each used as an index into AirconTemp.Numbers. A value of 0 puts the blank
	 * image on both digits. A failed lookup or cast is caught and printed.
	 */
	private void setDegitalNum(int num) {		
		if (num == 0) {
			findViewById(R.id.img_num_2nd).setBackgroundResource(
					R.drawable.img_no_h);
			findViewById(R.id.img_num_1st).setBackgroundResource(
					R.drawable.img_no_h);
		} else {
			int _2nd = num / 10;
			int _1st = num % 10;

			try {
				ImageView v2 = (ImageView) findViewById(R.id.img_num_2nd);
				v2.setBackgroundResource(AirconTemp.Numbers[_2nd]);

				ImageView v1 = (ImageView) findViewById(R.id.img_num_1st);
				v1.setBackgroundResource(AirconTemp.Numbers[_1st]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void guide() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getString(R.string.guide))
				.setMessage(getString(R.string.learning_explain))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets a fresh adapter on each resume, so the page shows the current learned state.
		initLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sendEndLearn();
		super.onDestroy();
	}
	
	@Override
	public void onLearningReceived(byte device, byte key, byte code,
			boolean isFirst) {
		// The values are copied to finals so the runnable can capture them. The dialog is then
		// built through mHandler rather than on the calling thread.
		final byte param_device = device;
		final byte param_key    = key;
		final byte param_code   = code;
		final boolean param_isFirst = isFirst;
		mHandler.post(new Runnable() {
			public void run() {
				showDialogProgress(param_device, param_key, param_code,param_isFirst);
			}
		});
	}
	@Override
	public void onResponseReceived(boolean isAck) {
	}

	
	/**
	 * Maps the code to the key byte sent with it: 1 gives 1 (power on), 2 gives 2 (power off), 16
	 * and above give 3 (temperature), and anything else stays 0. When aircon Zigbee mode is on for
	 * the room type, P.AIRCON_ZIGBEE is ORed into the room byte. This activity is passed as the
	 * listener, so the result arrives in onLearningReceived.
	 */
	private void sendWithDevice(byte device, byte code) {
		byte airconKey = 0;
		if(code == 1) {
			airconKey = 1;
		}
		else if(code == 2) {
			airconKey = 2;
		}
		else if(code >= 16) {
			airconKey = 3;
		}

		RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
		byte room = mRoomCode;
		Preference config = Preference.getInstance(getApplicationContext());
		if(config.getAirconZigbeeMode(BaseActivity.getRoomType())) {
			room = (byte) (mRoomCode | P.AIRCON_ZIGBEE);
		}		
		rm.sendLearningDevice(room, device, airconKey, code, false, LearningAirconActivity.this); 
	}
	
	/**
	 * The dialog cannot be cancelled, and only OK stores the learned code, through saveAddLearn.
	 */
	private void showDialogProgress(final byte device, final byte key, final byte code, boolean isFirst) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(getString(R.string.button_learning_is_done))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								saveAddLearn(device, key, code);									
							}
						});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	private void saveAddLearn(byte device, byte key, byte code) {
		DBManager db = DBManager.getInstance(mActivity);
		// This room's aircon rows are deleted and the whole map reinserted, so the table mirrors the map.
		db.deleteAirconAddLearnWithUserRoom(mRoomCode, P.EAR_DEVICE_AIRCON);
		
		RLAddLearn addLearn = new RLAddLearn();
		// Masking turns the signed bytes into ints from 0 to 255, so a byte of -1 is stored as
		// 255.
		addLearn.code 		= code & 0xff;
		addLearn.room_seq 	= mRoomCode & 0xff;
		addLearn.device 	= device & 0xff;
		addLearn.button_tag = key & 0xff; 
		// position_x, position_y and isAdd are always 0 for a learned aircon row.
		addLearn.position_x = 0;
		addLearn.position_y = 0;
		addLearn.isAdd      = 0;		
		synchronized(mDBLock) {
			// put replaces any earlier entry for the same code, so relearning a button still
			// leaves one row for it.
			mAddButtonMap.put(code, addLearn);			
			Trace.e("add button count " + mAddButtonMap.size());
			for(int i=0;i<mAddButtonMap.size();i++) {
				db.insertAirconAddLearn(mAddButtonMap.valueAt(i));
			}			
		}
		// Reloads from the table, so the map holds exactly what was stored.
		loadLearnData();	
	}
	
	
	/**
	 * Writes the map as it stands after deleting this room's aircon rows, so removals made by
	 * deselecting are kept as well.
	 */
	private void saveAll() {
		DBManager db = DBManager.getInstance(mActivity);
		db.deleteAirconAddLearnWithUserRoom(mRoomCode, P.EAR_DEVICE_AIRCON);		
		for(int i=0;i<mAddButtonMap.size();i++) {
			db.insertAirconAddLearn(mAddButtonMap.valueAt(i));
		}		
	}

	private void doAirconButtonCPressed(View v, int code) {
		// Buttons act as toggles. A selected button is switched off and its learning ended. An
		// unselected button is switched on, and the previous learning is ended first if another
		// button was last on. For example, choosing 24 and then 25 sends end-learn before the
		// request for 25.
		if (v.isSelected()) {
			v.setSelected(false);
			super.sendEndLearn();	
		} else {
			v.setSelected(true);
			if(mLastSelectedView != null && mLastSelectedView != v) {
				Trace.e("Differnt aicon temp button pressed !!!!!");
				super.sendEndLearn();
			}
			mLastSelectedView = v;			
		}				
		// A switched-off button drops its code from the map only; the table changes at the next
		// save.
		if(v.isSelected() == false) {		// deleted, remove from map
			synchronized(mDBLock) {
				RLAddLearn addLearn = mAddButtonMap.get(code);
				if(addLearn != null) mAddButtonMap.remove(code);		
			}			
		}
		else {
			// Power buttons send their request directly. Temperature buttons first show their
			// value on the digit display, then send.
			if(code == 1 || code == 2) {
				
			}
			else {
				if (v.isSelected()) {
					setDegitalNum(code);
				} else {
					setDegitalNum(0);
				}				
			} 
			Trace.d("clickAirconRemoteButton : " + code);
			sendWithDevice(P.EAR_DEVICE_AIRCON,(byte) code);			
		}
	}

}
