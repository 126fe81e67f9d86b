/*
 * Shows an audio remote for the current room as a one- or two-page pager, rebuilt on every resume.
 * Page 0 is a fixed button pad; each press is turned into one audio command code and sent through
 * DeviceController to the room's audio device. Page 1 is added only when the database holds
 * learned buttons for this room and audio type. The stored per-room play state in mConfig is read
 * when the pad is drawn and flipped by the play button.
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
import android.widget.Button;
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

public class AudioActivity extends BaseActivity implements OnDeviceListener {
	private ViewPager mPager;
	/**
	 * Always 1 or 2. initLayout sets it before creating the adapter, and the adapter's getCount
	 * reads it.
	 */
	private int mPageCount;
	/**
	 * Created by each new BkPagerAdapter, so it is replaced every time initLayout runs; page 1 is
	 * built from it.
	 */
	private AddButtonPageView mAddButtonView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pager);
	}

	/**
	 * Runs from onResume, so each return to the screen queries the database again and attaches a
	 * fresh adapter, picking up buttons learned in the meantime.
	 */
	private void initLayout() {

		DBManager db = DBManager.getInstance(mActivity);

		// 67 is the audio device type
		ArrayList<RLAddLearn> addButtonArray = db.selectAddLearn(mRoomCode, P.EAR_DEVICE_AUDIO, true);
		// An empty result gives a single page with the indicator hidden; one or more learned
		// buttons add the second page and show the indicator.
		if (addButtonArray.size() <= 0) {
			mPageCount = 1;
			findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
		} else {
			mPageCount = 2;
			findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);

		}

		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is created only after mPageCount is set, because its getCount reads the
		// field directly.
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is rebuilt on each resume so that a renamed room shows its current name.
		RoomType roomType = getRoomType();
		String title = mConfig.getRoomName(roomType) + " - " + mActivity.getString(R.string.audio);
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
	 * Builds pages on demand from their position. saveState returns null, so pages are always
	 * rebuilt from config and the database rather than restored.
	 */
	private class BkPagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater;

		public BkPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// The add-button view is built here because instantiateItem for position 1 only calls
			// initView on it.
			mAddButtonView = new AddButtonPageView(context, P.EAR_DEVICE_AUDIO, mInflater);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			View v = null;

			switch (position) {
			case 0:
				v = mInflater.inflate(R.layout.layout_device_audio, null);

				Button playButton = (Button) v.findViewById(R.id.remote_play);
				// The icon shows the action the next press will send: stored state not playing
				// shows the play icon, and playing shows the pause icon.
				if (!mConfig.isPlayAUDIO(getRoomType())) {
					playButton.setBackgroundResource(R.drawable.remote_dvd_play_select);
				} else {
					playButton.setBackgroundResource(R.drawable.remote_pause_select);
				}

				// Each button gets its own ChannelHandler, but the handler keeps no state and
				// works only from the clicked view's id.
				v.findViewById(R.id.remote_power).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_mute).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_volup).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_voldown).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_chup).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_chdown).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_stop).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_rew).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_play).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_ff).setOnClickListener(new ChannelHandler());
				v.findViewById(R.id.remote_rec).setOnClickListener(new ChannelHandler());

				break;

			case 1:
				v = mAddButtonView.initView();
				break;
			}

			((ViewPager) pager).addView(v, 0);

			// The view itself is returned as the page key, so isViewFromObject can compare by
			// identity.
			return v;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Keeps the indicator in step with the pager. Page 0 selects child 0 only when a second
		 * page exists, since the indicator is hidden otherwise; page 1 selects child 1.
		 */
		@Override
		public void finishUpdate(View container) {
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf_page_indicator);

			switch (mPager.getCurrentItem()) {
			case 0:
				if (mPageCount == 2)
					vf.setDisplayedChild(0);
				break;
			case 1:
				vf.setDisplayedChild(1);
				break;
			}
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Maps the clicked view's id to an audio code in command[0] and sends it with the untouched dc
	 * array.
	 */
	class ChannelHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			byte room = DeviceController.toRoom(getRoomType());

			byte[] command = DeviceController.getCommandByteArray();
			byte[] dc = DeviceController.getDCByteArray();

			switch (v.getId()) {
			case R.id.remote_chup:
				command[0] = P.EAR_CODE_AUDIO_CHUP;
				break;
			case R.id.remote_chdown:
				command[0] = P.EAR_CODE_AUDIO_CHDOWN;
				break;
			case R.id.remote_stop:
				command[0] = P.EAR_CODE_AUDIO_STOP;
				break;
			case R.id.remote_rew:
				command[0] = P.EAR_CODE_AUDIO_REW;
				break;
			// Example: with the stored state not playing, a press sends PLAY, flips the state to
			// playing and shows the pause icon; the next press sends PAUSE and flips it back.
			case R.id.remote_play:
				if (!mConfig.isPlayAUDIO(getRoomType())) {
					command[0] = P.EAR_CODE_AUDIO_PLAY;
					mConfig.togglePlayAUDIO(getRoomType());
					v.setBackgroundResource(R.drawable.remote_pause_select);
				} else {
					command[0] = P.EAR_CODE_AUDIO_PAUSE;
					mConfig.togglePlayAUDIO(getRoomType());
					v.setBackgroundResource(R.drawable.remote_dvd_play_select);
				}
				break;
			case R.id.remote_ff:
				command[0] = P.EAR_CODE_AUDIO_FWD;
				break;
			case R.id.remote_rec:
				command[0] = P.EAR_CODE_AUDIO_REC;
				break;
			case R.id.remote_volup:
				command[0] = P.EAR_CODE_AUDIO_VOLUP;
				break;
			case R.id.remote_voldown:
				command[0] = P.EAR_CODE_AUDIO_VOLDOWN;
				break;
			case R.id.remote_mute:
				command[0] = P.EAR_CODE_AUDIO_MUTE;
				break;
			case R.id.remote_power:
				command[0] = P.EAR_CODE_AUDIO_POWER;
				break;
			}

			// An id with no case leaves command[0] as getCommandByteArray returned it, and nothing
			// is sent unless that byte is nonzero.
			if (command[0] != 0) {
				byte device = DeviceController.toDevice(P.EAR_DEVICE_AUDIO);
				DeviceController.sendcommand(room, device, dc, command, null);
			}

		}
	}

	/**
	 * Neither device callback is acted on by this screen.
	 */
	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean isFirst) {

	}

	@Override
	public void onResponseReceived(boolean isAck) {

	}
}
