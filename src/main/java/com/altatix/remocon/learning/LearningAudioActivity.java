/*
 * Runs the audio-remote learning screen: one pager page of audio keys, where each tap asks the
 * remote controller manager to learn that key in two rounds. A guide dialog opens in onCreate, and
 * onResume rebuilds the layout and pager, which also resets the play/pause state. Key taps go
 * through ChannelHandler to send or to the play/pause branch, which call sendLearningDevice with
 * isFirst true and this activity as listener. onLearningReceived then shows a dialog whose OK
 * starts round two. mIsSendLearnCommand records whether a learn request is open, so a new tap can
 * call sendEndLearn first.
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
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class LearningAudioActivity extends BaseActivity implements OnDeviceListener {
	
	/**
	 * Kept so the anonymous OK listener in showDialogProgress can fetch the manager with this
	 * activity as its context.
	 */
	private Context mContext;
	private ViewPager mPager;
	/**
	 * There is one page only, so initLayout hides the page indicator and the adapter builds only
	 * position 0.
	 */
	private static final int mPageCount = 1;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True from the moment a first-round request goes out until a second-round report arrives;
	 * checkSendLearnCommand reads it to decide whether sendEndLearn must run before a new request.
	 */
	private boolean mIsSendLearnCommand = false;
	/**
	 * Drives the shared play/pause key: PLAY_DISABLE or PLAY learns play, and PAUSE_DISABLE or
	 * PAUSE learns pause; onLearningReceived moves it to PAUSE_DISABLE once play finishes its
	 * second round.
	 */
	private ButtonState mPlayState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_pager);		
		
		mContext = this;
		
		// The guide dialog opens before onResume has built the pager and its key listeners.
		guide();
		mPlayState = ButtonState.PLAY_DISABLE; 
	}
	
	
	/**
	 * Runs on every resume, so each return to the screen sets a new adapter, inflates the keys
	 * again and, through instantiateItem, puts play/pause back to PLAY_DISABLE.
	 */
	private void initLayout() {		
		TextView title = (TextView)findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.learning_audio));
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_done).setOnClickListener(mOnClick);
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));		
		findViewById(R.id.vf_page_indicator).setVisibility(View.GONE);
	}
	
	private void guide() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getString(R.string.guide))
		.setMessage(getString(R.string.learning_explain))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * Left and done both open RoomActivity through Utils; back only finishes, which leaves
	 * onDestroy to call sendEndLearn.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_left:
				Utils.callActivityType2(LearningAudioActivity.this, RoomActivity.class);
				break;
			case R.id.btn_back: finish(); break;
			case R.id.btn_done:
				Utils.callActivityType2(LearningAudioActivity.this, RoomActivity.class);
				break;
			}	
		}
	};
	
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
		// sendEndLearn runs here whatever mIsSendLearnCommand holds, and before super.onDestroy.
		sendEndLearn();
		super.onDestroy();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Interface for Learning
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onLearningReceived(final byte device, final byte key, final byte code, final boolean isFirst) {
		// Posting to mHandler runs the dialog and the button changes on the main thread, whatever
		// thread delivers this callback.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				showDialogProgress(device, key, code, isFirst);
				// Only the second round clears the open-request flag. For play it also swaps the
				// key to its pause look, so the next tap learns pause. Example: play tapped in
				// PLAY state, the first report shows the OK dialog, and the second sets
				// PAUSE_DISABLE.
				if(!isFirst) {
					mIsSendLearnCommand = false; 					
					if(key == P.EAR_CODE_AUDIO_PLAY) {
						Button v = (Button)findViewById(R.id.remote_play);
						v.setBackgroundResource(R.drawable.remote_l_dvd_pause_select);
						mPlayState = ButtonState.PAUSE_DISABLE;
						v.setSelected(false);
					}
				}
			}
		});		
	}

	@Override
	public void onResponseReceived(boolean isAck) {}
	////////////////////////////////////////////////////////////////////////////////////
	
	private void send(View v, byte device, byte key, byte code) {
		if(v.isSelected()) v.setSelected(false);
		else {
			v.setSelected(true);
			checkSendLearnCommand();
			mIsSendLearnCommand = true;
			RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
			rm.sendLearningDevice(mRoomCode, device, key, code, true, this);
		}		
	}
	
	/**
	 * The first report offers OK, which sends the same device, key and code again with isFirst
	 * false to start round two; the second report only confirms. Neither dialog can be cancelled,
	 * so the user must press OK.
	 */
	private void showDialogProgress(final byte device, final byte key, final byte code, final boolean isFirst) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		if(isFirst) {
			alt_bld.setMessage(getString(R.string.First_learning_is_done))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int id) {	
					RemoconManager rm = I.R.getRemoconManagerInstance(mContext);
					rm.sendLearningDevice(mRoomCode, device, key, code, false, LearningAudioActivity.this);					
				}
			});
		}
		else {
			alt_bld.setMessage(getString(R.string.Second_learning_is_done))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int id) {	
					dialog.dismiss();					
				}
			});
		}
		
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * The flag is cleared after ending, so a second call does nothing until another request sets
	 * it again.
	 */
	private void checkSendLearnCommand() {
		if (mIsSendLearnCommand) {
			sendEndLearn();
			mIsSendLearnCommand = false;
		}	
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// class for Buttons
	/////////////////////////////////////////////////////////////////////////////////////
	class ChannelHandler implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.remote_chup: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_CHUP,(byte)0x5E); break;	
			case R.id.remote_chdown: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_CHDOWN, (byte)0x5F); break;
			case R.id.remote_stop: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_STOP, (byte)0x65); break;
			case R.id.remote_rew: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_REW, (byte)0x61); break;
			case R.id.remote_play: 
				// Play/pause skips send's toggle, so every tap ends any open request and starts
				// learning again, whatever the selection.
				checkSendLearnCommand();
				RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
				if (mPlayState == ButtonState.PLAY_DISABLE || mPlayState ==ButtonState.PLAY) {
					Trace.e("R.id.remote_play play button learn");
					mIsSendLearnCommand = true;
					rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_PLAY, (byte)0x63, true, LearningAudioActivity.this);
					v.setBackgroundResource(R.drawable.remote_dvd_play_select);
					mPlayState = ButtonState.PLAY;
				} else if (mPlayState == ButtonState.PAUSE_DISABLE || mPlayState ==ButtonState.PAUSE) {
					Trace.e("R.id.remote_play pause button learn");
					mIsSendLearnCommand = true;
					rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_PAUSE, (byte)0x64, true, LearningAudioActivity.this);
					v.setSelected(true);
					mPlayState = ButtonState.PAUSE;
				}
				break;
			case R.id.remote_ff: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_FWD, (byte)0x62); break;
			case R.id.remote_rec: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_REC, (byte)0x66); break;
			case R.id.remote_volup: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_VOLUP, (byte)0x5C); break;
			case R.id.remote_voldown: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_VOLDOWN, (byte)0x5D); break;			
			case R.id.remote_mute: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_MUTE, (byte)0x60); break;
			case R.id.remote_power: send(v, P.EAR_DEVICE_AUDIO, P.EAR_CODE_AUDIO_POWER, (byte)0x5B); break;	
			}			
		}
	}
	
	/**
	 * Inflates the audio key page and gives each key its own ChannelHandler; the inflated view
	 * itself is returned as the page object.
	 */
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
		public Object instantiateItem(View container, int position) {		
			View view = null;	
			
			switch(position) {
			case 0: 
				view = mInflater.inflate(R.layout.layout_learning_audio, null);
				view.findViewById(R.id.remote_mute).setOnClickListener(new ChannelHandler());
				view.findViewById(R.id.remote_power).setOnClickListener(new ChannelHandler());						
				view.findViewById(R.id.remote_volup).setOnClickListener(new ChannelHandler());											
				view.findViewById(R.id.remote_voldown).setOnClickListener(new ChannelHandler());																		
				view.findViewById(R.id.remote_chup).setOnClickListener(new ChannelHandler());																	
				view.findViewById(R.id.remote_chdown).setOnClickListener(new ChannelHandler());																		
				view.findViewById(R.id.remote_stop).setOnClickListener(new ChannelHandler());																		
				view.findViewById(R.id.remote_rew).setOnClickListener(new ChannelHandler());												
				view.findViewById(R.id.remote_play).setOnClickListener(new ChannelHandler());																		
				view.findViewById(R.id.remote_ff).setOnClickListener(new ChannelHandler());						
				view.findViewById(R.id.remote_rec).setOnClickListener(new ChannelHandler());	
				// A fresh layout shows play, so play/pause learning starts again at the play key.
				mPlayState = ButtonState.PLAY_DISABLE;
				break;				
			}
			((ViewPager)container).addView(view, 0);
			return view;
		}
		
		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager)container).removeView((View)view);
		}

		
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view as its key, so an identity check matches them.
			return view == obj;
		}
		
		/**
		 * No page state is saved or restored, so a rebuilt pager always inflates fresh views.
		 */
		@Override public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override public void startUpdate(View container) {}
		@Override public void finishUpdate(View container) {}
		@Override public Parcelable saveState() { return null;  }

	}	
}
