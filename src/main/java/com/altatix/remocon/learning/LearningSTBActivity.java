/*
 * Runs infrared-code learning for a set-top box remote. Three pager pages of remote buttons each
 * send a learning request for their key through RemoconManager, and the device's replies come back
 * through the OnDeviceListener callbacks. Each key is learned in two rounds: the first reply opens
 * a dialog whose OK sends the same key again with the first-round flag false, and the second reply
 * ends the cycle. mIsSendLearnCommand marks a learn in progress, so a new request first calls
 * sendEndLearn. The done button and onDestroy also call sendEndLearn. mPlayState lets the single
 * play button learn the play code first and the pause code after it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class LearningSTBActivity extends BaseActivity implements OnDeviceListener {

	private ViewPager mPager;
	/**
	 * Must match the cases handled in instantiateItem and finishUpdate (positions 0 to 2).
	 */
	private final static int mPageCount = 3;
	/**
	 * Picks which code the play button learns next: the play states send the PLAY key and the
	 * pause states send the PAUSE key. It moves to PAUSE_DISABLE only on the second reply for the
	 * play key, and it goes back to PLAY_DISABLE on create and each time the navi page is
	 * instantiated.
	 */
	private ButtonState mPlayState;
	/**
	 * Created with the activity, so posted runnables run on the main thread, where the reply
	 * callback must touch views and show dialogs.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set when a learning request goes out, and cleared by the second-round reply or by
	 * checkSendLearnCommand after it sends the end command.
	 */
	private boolean mIsSendLearnCommand = false;
	/**
	 * One listener instance per page type, reused each time the adapter inflates that page.
	 */
	private ChannelHandler mChannelHandler = new ChannelHandler();
	private KeyHandler mKeyHandler = new KeyHandler();
	private NaviHandler mNaviHandler = new NaviHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_pager);

		guide();
		mPlayState = ButtonState.PLAY_DISABLE;
	}

	/**
	 * Called from onResume, so every resume installs a new adapter. The pages are inflated again,
	 * the selection marks on buttons are lost, and the navi page resets mPlayState.
	 */
	private void initLayout() {

		TextView title = (TextView) findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.learning_settop_box));

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_done).setOnClickListener(mOnClick);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
	}

	/**
	 * Not cancelable, so only OK closes it. It only informs the user and starts no learning.
	 */
	private void guide() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getString(R.string.guide)).setMessage(getString(R.string.learning_explain)).setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	@Override
	public void onLearningReceived(final byte device, final byte key, final byte code, final boolean isFirst) {
		mHandler.post(new Runnable() {
			public void run() {
				showDialogProgress(device, key, code, isFirst);
				if(!isFirst) {
					mIsSendLearnCommand = false;
					// After both rounds for the play key, the button shows the pause drawable and
					// its state becomes PAUSE_DISABLE. The next press then learns the pause code
					// 0x2B instead of 0x28.
					if(key == P.EAR_DCODE_STB_PLAY) { // R.id.remote_play Button
						Button v = (Button) findViewById(R.id.remote_play);
						v.setBackgroundResource(R.drawable.remote_l_dvd_pause_select);
						mPlayState = ButtonState.PAUSE_DISABLE;
						v.setSelected(false);
					}
				}
			}
		});
	}

	@Override
	public void onResponseReceived(boolean isAck) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		initLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Sends the end command on every teardown, whether or not a learn is pending.
		sendEndLearn();
		super.onDestroy();
	}

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_left:
					// Leaves for the room screen without ending the learn here. onDestroy sends
					// the end command if this activity is destroyed.
					Utils.callActivityType2(LearningSTBActivity.this, RoomActivity.class);
					break;
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_done:
					// Ends any learn before switching screens.
					sendEndLearn();
					Utils.callActivityType2(LearningSTBActivity.this, RoomActivity.class);
					break;
			}
		}
	};

	private class BkPagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public BkPagerAdapter(Context con) {
			mInflater = LayoutInflater.from(con);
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
				view = mInflater.inflate(R.layout.layout_learning_settopbox_channel, null);
				view.findViewById(R.id.remote_info).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_power).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_guide).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_up).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_down).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_right).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_left).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_ok).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_day_left).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_day_right).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_page_plus).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_page_minus).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_mute).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_exit).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_menu).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_volup).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_voldown).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_chup).setOnClickListener(mChannelHandler);
				view.findViewById(R.id.remote_chdown).setOnClickListener(mChannelHandler);
				break;

				case 1:
				view = mInflater.inflate(R.layout.layout_learning_settopbox_key, null);
				view.findViewById(R.id.btn_num_1).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_2).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_3).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_4).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_5).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_6).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_7).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_8).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_9).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_num_0).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_plus_100).setOnClickListener(mKeyHandler);
				view.findViewById(R.id.btn_last_ch).setOnClickListener(mKeyHandler);
				break;

				case 2:
				view = mInflater.inflate(R.layout.layout_learning_settopbox_navi, null);
				view.findViewById(R.id.remote_replay).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_list).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_live).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_stop).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_rew).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_play).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_ff).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_rec).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_a).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_b).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_c).setOnClickListener(mNaviHandler);
				view.findViewById(R.id.remote_d).setOnClickListener(mNaviHandler);
				// Recreating this page starts the play button over at learning the play code.
				mPlayState = ButtonState.PLAY_DISABLE;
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
			// Maps pager position to indicator child: page 0 shows child 2, page 1 shows child 3,
			// and page 2 shows child 4. Any other position leaves the indicator unchanged.
			ViewFlipper vf = (ViewFlipper) findViewById(R.id.vf_page_indicator);
			switch (mPager.getCurrentItem()) {
				case 0:
				vf.setDisplayedChild(2);
				break;
				case 1:
				vf.setDisplayedChild(3);
				break;
				case 2:
				vf.setDisplayedChild(4);
				break;
			}
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores its input, so the pages rebuild
			// from scratch.
			return null;
		}

	}

	/**
	 * Each button passes its own key constant with a fixed code byte. Across the three handlers
	 * the code bytes cover 1 through 0x2C with no repeats, including play and pause, so a new
	 * button needs a byte not used yet.
	 */
	class ChannelHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.remote_chup:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_CHUP, (byte) 2);
				break;

				case R.id.remote_chdown:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_CHDOWN, (byte) 3);
				break;

				case R.id.remote_up:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_UP, (byte) 0x0E);
				break;

				case R.id.remote_left:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_LEFT, (byte) 0x0C);
				break;

				case R.id.remote_ok:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_OK, (byte) 0x0B);
				break;

				case R.id.remote_right:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_RIGHT, (byte) 0x0D);
				break;

				case R.id.remote_down:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_DOWN, (byte) 0x0F);
				break;

				case R.id.remote_volup:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_VOLUP, (byte) 4);
				break;

				case R.id.remote_voldown:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_VOLDOWN, (byte) 5);
				break;

				case R.id.remote_mute:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_MUTE, (byte) 6);
				break;

				case R.id.remote_power:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_POWER, (byte) 1);
				break;

				case R.id.remote_menu:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_MENU, (byte) 0x07);
				break;

				case R.id.remote_day_left:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_DAY1, (byte) 0x12);
				break;

				case R.id.remote_day_right:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_DAY2, (byte) 0x13);
				break;

				case R.id.remote_page_plus:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_PAGE1, (byte) 0x10);
				break;

				case R.id.remote_page_minus:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_PAGE2, (byte) 0x11);
				break;

				case R.id.remote_exit:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_EXIT, (byte) 0x0A);
				break;

				case R.id.remote_info:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_INFO, (byte) 0x08);
				break;

				case R.id.remote_guide:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_GUIDE, (byte) 0x09);
				break;
			}
		}
	}

	class KeyHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_num_1:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY1, (byte) 0x18);
				break;

				case R.id.btn_num_2:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY2, (byte) 0x19);
				break;

				case R.id.btn_num_3:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY3, (byte) 0x1A);
				break;

				case R.id.btn_num_4:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY4, (byte) 0x1B);
				break;

				case R.id.btn_num_5:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY5, (byte) 0x1C);
				break;

				case R.id.btn_num_6:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY6, (byte) 0x1D);
				break;

				case R.id.btn_num_7:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY7, (byte) 0x1E);
				break;

				case R.id.btn_num_8:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY8, (byte) 0x1F);
				break;

				case R.id.btn_num_9:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY9, (byte) 0x20);
				break;

				case R.id.btn_plus_100:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY100, (byte) 0x22);
				break;

				case R.id.btn_num_0:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_KEY0, (byte) 0x21);
				break;

				case R.id.btn_last_ch:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_LASTCH, (byte) 0x23);
				break;
			}
		}
	}

	class NaviHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.remote_stop:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_STOP, (byte) 0x2A);
				break;

				case R.id.remote_rew:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_REWIND, (byte) 0x27);
				break;

				case R.id.remote_play:
					// Play does not go through send(). There is no selection toggle, so every
					// press sends a request, after ending any pending learn.
					checkSendLearnCommand();
					RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
					// In either play state it learns the play code 0x28 and shows the play
					// drawable. In either pause state it learns the pause code 0x2B and marks the
					// button selected.
					if(mPlayState == ButtonState.PLAY_DISABLE || mPlayState == ButtonState.PLAY) {
						Trace.e("R.id.remote_play play button learn");
						mIsSendLearnCommand = true;
						rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_PLAY, (byte) 0x28, true, LearningSTBActivity.this);
						v.setBackgroundResource(R.drawable.remote_dvd_play_select);
						mPlayState = ButtonState.PLAY;
					} else if(mPlayState == ButtonState.PAUSE_DISABLE || mPlayState == ButtonState.PAUSE) {
						Trace.e("R.id.remote_play pause button learn");
						mIsSendLearnCommand = true;
						rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_PAUSE, (byte) 0x2B, true, LearningSTBActivity.this);
						v.setSelected(true);
						mPlayState = ButtonState.PAUSE;
					}
				break;

				case R.id.remote_ff:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_FWD, (byte) 0x29);
				break;

				case R.id.remote_rec:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_REC, (byte) 0x2C);
				break;

				case R.id.remote_replay:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_REPLAY, (byte) 0x24);
				break;

				case R.id.remote_list:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_LIST, (byte) 0x25);
				break;

				case R.id.remote_live:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_LIVE, (byte) 0x26);
				break;

				case R.id.remote_a:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_A, (byte) 0x14);
				break;

				case R.id.remote_b:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_B, (byte) 0x15);
				break;

				case R.id.remote_c:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_C, (byte) 0x16);
				break;

				case R.id.remote_d:
				send(v, P.EAR_DEVICE_STB, P.EAR_DCODE_STB_D, (byte) 0x17);
				break;
			}
		}
	}

	/**
	 * A tap toggles the button's selection. Only a tap that selects it sends anything. Example:
	 * the first tap on channel up selects it and sends CHUP with code 2. The second tap only
	 * deselects it. The third tap sends again.
	 */
	private void send(View v, byte device, byte key, byte code) {
		if (v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
			// Ends the previous learn before raising the flag for the new one; in the reverse
			// order the new request would be ended at once.
			checkSendLearnCommand();
			mIsSendLearnCommand = true;
			RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
			// The true flag marks this as the first round; the second round is sent from the
			// dialog in showDialogProgress.
			rm.sendLearningDevice(mRoomCode, device, key, code, true, LearningSTBActivity.this);
		}
	}

	/**
	 * The learnCounter parameter receives the code byte echoed by the device. After the first
	 * round, OK resends the same device, key and code with the flag false, which starts the second
	 * round. The dialog cannot be cancelled, so the second round starts only through OK. After the
	 * second round the dialog only closes.
	 */
	private void showDialogProgress(final byte device, final byte keyVal, final byte learnCounter, final boolean isFirstInput) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		if(isFirstInput) {
			alt_bld.setMessage(getString(R.string.First_learning_is_done)).setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
						rm.sendLearningDevice(mRoomCode, device, keyVal, learnCounter, false, LearningSTBActivity.this);
						dialog.dismiss();
					}
				});
		} else {
			alt_bld.setMessage(getString(R.string.Second_learning_is_done)).setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		}
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Does nothing when no learn is pending. Otherwise it sends the end command and clears the
	 * flag.
	 */
	private void checkSendLearnCommand() {
		if(mIsSendLearnCommand) {
			sendEndLearn();
			mIsSendLearnCommand = false;
		}
	}

}
