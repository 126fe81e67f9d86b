/*
 * Runs the DVD-remote learning screen over a two-page pager: page 0 holds transport and power keys
 * handled by NaviHandler, and page 1 holds menu and direction keys handled by FunHandler. Each tap
 * asks the remote controller manager to learn that key in two rounds, with this activity listening
 * through onLearningReceived. A guide dialog opens in onCreate, onResume rebuilds the pager, and
 * finishUpdate keeps the page indicator in step with the shown page. Both handlers and the
 * callback share mIsSendLearnCommand and mPlayState, so a new tap can end an open request and the
 * play key can switch to pause.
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

public class LearningDVDActivity extends BaseActivity implements OnDeviceListener {
	
	private ViewPager mPager;
	/**
	 * Two pages, matching the two indicator children that finishUpdate chooses between.
	 */
	private static final int mPageCount = 2;	
	/**
	 * Built while the activity is constructed on the main thread, so posted runnables run where
	 * the views live.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set when a first-round request is sent and cleared by the second-round report or by
	 * checkSendLearnCommand; it tells a new tap whether sendEndLearn must run first.
	 */
	private boolean mIsSendLearnCommand = false;
	/**
	 * Only NaviHandler's play key reads this state: PLAY_DISABLE or PLAY learns play, and
	 * PAUSE_DISABLE or PAUSE learns pause.
	 */
	private ButtonState mPlayState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_pager);		
		
		// The guide shows before onResume has attached the pager and its key listeners.
		guide();
		mPlayState = ButtonState.PLAY_DISABLE; 
	}
	
	/**
	 * Called from onResume, so every resume sets a new adapter, inflates both pages again and
	 * resets play/pause through instantiateItem; the indicator stays visible because there is more
	 * than one page.
	 */
	private void initLayout() {		
		TextView title = (TextView)findViewById(R.id.txt_main_title);
		title.setText(getString(R.string.learning_dvd));
		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_done).setOnClickListener(mOnClick);
		
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));
		findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);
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
	 * Done calls sendEndLearn before opening RoomActivity, while left opens it directly; back only
	 * finishes, which leaves onDestroy to call sendEndLearn.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_left: 
				Utils.callActivityType2(LearningDVDActivity.this, RoomActivity.class);
				break;
			case R.id.btn_back: 
				finish();
				break;
			case R.id.btn_done:
				sendEndLearn();
				Utils.callActivityType2(LearningDVDActivity.this, RoomActivity.class);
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
		// sendEndLearn runs here whether or not a request is open, and before super.onDestroy.
		sendEndLearn();
		super.onDestroy();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// Interface for Learning
	/////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onLearningReceived(final byte device, final byte key, final byte code, final boolean isFirst) {
		// The runnable goes through mHandler, so the dialog and the play button change happen on
		// the main thread.
		mHandler.post(new Runnable() {		
			@Override
			public void run() {
				showDialogProgress(device, key, code, isFirst);
				// A second-round report closes the open request. When it is for play, the key
				// takes its pause look and state PAUSE_DISABLE, so the next play tap learns pause
				// instead.
				if(!isFirst) {
					mIsSendLearnCommand = false;
					if(key == P.EAR_CODE_DVD_PLAY) {						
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
	 * learnCounter is the code byte the first report carried. Both dialogs block cancelling, so
	 * the second round starts only through this OK.
	 */
	private void showDialogProgress(final byte device, final byte keyVal, final byte learnCounter, final boolean isFirstInput) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// On OK the same device, keyVal and learnCounter go out again with isFirst false,
		// starting the second round.
		if(isFirstInput) {
			alt_bld.setMessage(getString(R.string.First_learning_is_done))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int id) {	
					RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
					rm.sendLearningDevice(mRoomCode, device, keyVal, learnCounter, false, LearningDVDActivity.this);
					dialog.dismiss();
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
	 * Clearing the flag after sendEndLearn keeps a repeated call from ending twice.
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
	class NaviHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			switch(v.getId()) {
			case R.id.remote_stop: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_STOP, (byte)0x4A); break;
			case R.id.remote_rew: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_REV, (byte)0x4C); break;
			case R.id.remote_play: 
				// Play/pause does not use send's toggle: each tap ends any open request and always
				// sends, with the key chosen by mPlayState.
				checkSendLearnCommand();
				RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
				if (mPlayState == ButtonState.PLAY_DISABLE || mPlayState ==ButtonState.PLAY) {
					Trace.e("R.id.remote_play play button learn");
					mIsSendLearnCommand = true;
					rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_PLAY, (byte)0x48, true, LearningDVDActivity.this);
					v.setBackgroundResource(R.drawable.remote_dvd_play_select);
					mPlayState = ButtonState.PLAY;
				} else if (mPlayState == ButtonState.PAUSE_DISABLE || mPlayState ==ButtonState.PAUSE) {
					Trace.e("R.id.remote_play pause button learn");
					mIsSendLearnCommand = true;
					rm.sendLearningDevice(mRoomCode, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_PAUSE, (byte)0x49, true, LearningDVDActivity.this);
					v.setSelected(true);
					mPlayState = ButtonState.PAUSE;
				}				
				break;
			case R.id.remote_ff: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_FWD, (byte)0x4B); break;
			case R.id.remote_rec: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_REC, (byte)0x4E); break;
			case R.id.remote_power: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_POWER_ON, (byte)0x46); break;
			case R.id.remote_skipback: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_PREV, (byte)0x4F); break;
			case R.id.remote_ejct: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_OPEN, (byte)0x4D); break;
			case R.id.remote_skipjump: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_NEXT, (byte)0x50); break;		
			}
		}
	}	
	
	/**
	 * Keys of page 1; each one goes through send, so none of them touches the play/pause state.
	 */
	class FunHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {			
			switch(v.getId()) {
			case R.id.remote_rew: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_LEFT, (byte)0x56); break;	
			case R.id.remote_ff: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_RIGHT, (byte)0x57); break;	
			case R.id.remote_up: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_UP, (byte)0x58); break;	
			case R.id.remote_ok: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_OK, (byte)0x55); break;	
			case R.id.remote_down: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_DOWN, (byte)0x59); break;
			case R.id.remote_menu: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_MENU, (byte)0x53); break;
			case R.id.remote_setup: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_SETUP, (byte)0x54); break;
			case R.id.remote_lang: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_LANG, (byte)0x51); break;
			case R.id.remote_subtitle: send(v, P.EAR_DEVICE_DVD, P.EAR_CODE_DVD_SUBTITLE, (byte)0x52); break;
			}
		}
	}	
	
	/**
	 * Inflates one layout per position, gives each key a new handler for its page, and returns the
	 * view as the page object.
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
				view = mInflater.inflate(R.layout.layout_learning_dvd_navi, null);
				view.findViewById(R.id.remote_power).setOnClickListener(new NaviHandler());					
				view.findViewById(R.id.remote_stop).setOnClickListener(new NaviHandler());										
				view.findViewById(R.id.remote_rew).setOnClickListener(new NaviHandler());											
				view.findViewById(R.id.remote_play).setOnClickListener(new NaviHandler());			
				view.findViewById(R.id.remote_ff).setOnClickListener(new NaviHandler());								
				view.findViewById(R.id.remote_rec).setOnClickListener(new NaviHandler());							
				view.findViewById(R.id.remote_skipback).setOnClickListener(new NaviHandler());											
				view.findViewById(R.id.remote_ejct).setOnClickListener(new NaviHandler());										
				view.findViewById(R.id.remote_skipjump).setOnClickListener(new NaviHandler());	
				// A fresh layout shows play, so play/pause learning starts again at the play key.
				mPlayState = ButtonState.PLAY_DISABLE;
				break;
			case 1:
				// Page 1 has no power or play key, and its rew and ff views get FunHandler rather
				// than NaviHandler.
				view = mInflater.inflate(R.layout.layout_learning_dvd_fun, null);
				view.findViewById(R.id.remote_menu).setOnClickListener(new FunHandler());					
				view.findViewById(R.id.remote_setup).setOnClickListener(new FunHandler());										
				view.findViewById(R.id.remote_up).setOnClickListener(new FunHandler());											
				view.findViewById(R.id.remote_rew).setOnClickListener(new FunHandler());			
				view.findViewById(R.id.remote_ok).setOnClickListener(new FunHandler());								
				view.findViewById(R.id.remote_ff).setOnClickListener(new FunHandler());							
				view.findViewById(R.id.remote_down).setOnClickListener(new FunHandler());											
				view.findViewById(R.id.remote_lang).setOnClickListener(new FunHandler());										
				view.findViewById(R.id.remote_subtitle).setOnClickListener(new FunHandler());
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
			// Pages are keyed by their own view, so identity is enough.
			return view == obj;
		}
		
		/**
		 * Page state is neither saved nor restored, so a new adapter always starts with fresh
		 * views.
		 */
		@Override public void restoreState(Parcelable state, ClassLoader loader) {}
		@Override public void startUpdate(View container) {}
		
		/**
		 * Runs after each pager update and shows the indicator child matching the current item;
		 * for example, swiping to page 1 shows child 1. Items other than 0 and 1 leave the
		 * indicator unchanged.
		 */
		@Override
		public void finishUpdate(View container) {
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.vf_page_indicator);
			switch (mPager.getCurrentItem()) {
			case 0: vf.setDisplayedChild(0); break;
			case 1: vf.setDisplayedChild(1); break;
			}
		}
		
		@Override public Parcelable saveState() { return null;  }
	}	
}
