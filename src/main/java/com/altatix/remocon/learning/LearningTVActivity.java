/*
 * Shows a two-page screen of TV remote keys and runs a two-pass learning exchange with a device
 * for whichever key the user taps. A tap goes through ChannelHandler or KeyHandler into send,
 * which asks RemoconManager to learn the key's device, key and code bytes, with the first-pass
 * flag set. The device answers through onLearningReceived, which posts showDialogProgress to the
 * UI thread. After the first pass, the dialog's OK sends the same bytes again with the flag
 * cleared; after the second pass it only closes. sendEndLearn runs when Done is pressed and again
 * whenever the activity is destroyed.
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

public class LearningTVActivity extends BaseActivity implements OnDeviceListener {

	/**
	 * getCount returns this value, so the pager only asks for positions 0 and 1, which are the
	 * only cases instantiateItem and finishUpdate handle.
	 */
	private static final int mPageCount = 2;		// 페이지 갯수
	private ViewPager	mPager;			// 좌우 스윙 뷰

	/**
	 * Built with the activity, so posted work runs on the thread that created it, the UI thread;
	 * onLearningReceived relies on this to show dialogs.
	 */
	private Handler mHandler = new Handler();

	/**
	 * 레이아웃 생성시
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the window
		// content has already been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_pager);
		// The guide appears only in onCreate, not on every resume, and its dialog can't be
		// cancelled, so the user must press OK.
		guide();
	}

	/**
	 * 레이아웃 초기화 처리
	 */
	private void initLayout(){
		TextView title = (TextView)findViewById(R.id.txt_main_title);				// 메인 타이틀
		title.setText(getString(R.string.learning_tv));

		findViewById(R.id.btn_left).setOnClickListener(mOnClick);
		findViewById(R.id.btn_back).setOnClickListener(mOnClick);
		findViewById(R.id.btn_done).setOnClickListener(mOnClick);

		mPager = (ViewPager)findViewById(R.id.pager);
		// initLayout runs on every onResume, so each resume installs a fresh adapter, re-inflates
		// both pages and clears any key selection state.
		mPager.setAdapter(new BkPagerAdapter(getApplicationContext()));				// 화면의 뷰를 슬라이드 View로 설정

		findViewById(R.id.vf_page_indicator).setVisibility(View.VISIBLE);	// 인디케이터 보이기
	}

	/**
	 * 화면 구성 설명
	 */
	private void guide() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle(getString(R.string.guide))
				.setMessage(getString(R.string.learning_explain))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * 레이아웃 활성화
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners and pager setup live here rather than in onCreate, so they are rebuilt each
		// time the activity returns to the foreground.
		initLayout();
	}

	/**
	 * 레이아웃 종료
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 엑티비티가 파괴될때
	 */
	@Override
	protected void onDestroy() {
		// Ending learning here covers every way out of the screen, including Back, which only
		// calls finish.
		sendEndLearn();
		super.onDestroy();
	}

	/**
	 * 클릭 이벤트 처리
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId() ) {
				// Left opens RoomActivity without calling sendEndLearn first, unlike Done.
				case R.id.btn_left:		Utils.callActivityType2(LearningTVActivity.this, RoomActivity.class);		break;			// 좌측 네비게이션 버튼
				case R.id.btn_back:		finish();																	break;			// 이전으로 백 키 적용
				case R.id.btn_done:
					sendEndLearn();
					Utils.callActivityType2(LearningTVActivity.this, RoomActivity.class);
					break;
			}
		}
	};

	/**
	 * Learning Code 수신(Call by Device learning)
	 */
	@Override
	public void onLearningReceived(byte device, byte key, byte code, boolean input) {
		final byte learningDevice = device;
		final byte keyValue = key;
		final byte learningCode = code;
		final boolean firstInput = input;

		// The captured final copies let the Runnable pass the callback's arguments unchanged to
		// showDialogProgress on the UI thread.
		mHandler.post(new Runnable() {		// 핸들러를 통해서 UI 표시를 한다.
			@Override
			public void run() {
				showDialogProgress(learningDevice, keyValue, learningCode, firstInput);		// 러닝 처리중 말하기
			}
		});
	}

	/**
	 * 응답 코드 수신(Call by Device learning)
	 * @param result
	 */
	@Override
	public void onResponseReceived(boolean result) {
	}

	/**
	 * 현재 View 객체의 선택 상태 변경 및 Learning 코드 전송
	 * @param v
	 * @param device
	 * @param key
	 * @param code
	 */
	private void send(View v, final byte device, final byte key, final byte code) {
		// Tapping a selected key only clears its selection and sends nothing; tapping an
		// unselected key selects it and starts learning. For example, tapping Power once sends a
		// first-pass request, and tapping it again just deselects it.
		if(v.isSelected()) {
			v.setSelected(false);
		} else {
			v.setSelected(true);
			RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
			// The true flag marks the first pass; showDialogProgress later sends the same device,
			// key and code with false for the second pass.
			rm.sendLearningDevice(mRoomCode, device, key, code, true, this);
		}
	}

	/**
	 * 1차 러닝 완료
	 * 2차 러닝 얘기
	 */
	private void showDialogProgress(final byte device, final byte key, final byte code, boolean input){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// input true means the first pass has finished, so OK must start the second pass; false
		// means the second pass has finished and OK only closes the dialog.
		if(input) {
			alt_bld.setMessage(getString(R.string.First_learning_is_done))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
							// Passing this activity as the listener again routes the second pass
							// result back to onLearningReceived, which then shows the final
							// dialog.
							rm.sendLearningDevice(mRoomCode, device, key, code, false, LearningTVActivity.this);
							dialog.dismiss();
						}
					});
		} else {
			alt_bld.setMessage(getString(R.string.Second_learning_is_done))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * BKPagerAdapter
	 */
	private class BkPagerAdapter extends PagerAdapter {
		public BkPagerAdapter(Context con) {
			// The inflater comes from the Context the activity passes in, which is the application
			// context.
			mInflater = LayoutInflater.from(con);
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View pager, int position) {
			// Position 0 builds the channel, volume, power and other function keys, and position 1
			// builds the number pad; a new handler object is attached to each button.
			View view = null;

			switch( position ){
				case 0:
					view = mInflater.inflate(R.layout.layout_learning_tv_channel, null);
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
					view = mInflater.inflate(R.layout.layout_learning_tv_key, null);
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
			}

			((ViewPager)pager).addView(view, 0);
			// The returned page view is also the key object that isViewFromObject compares by
			// identity.
			return view;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Identity comparison is enough because instantiateItem returns the page view itself
			// as the key.
			return view == obj;
		}

		@Override
		public void finishUpdate(View container) {
			// 현재 페이지에 따른 인디케이터 상태 변경
			ViewFlipper vf = (ViewFlipper)findViewById(R.id.vf_page_indicator);
			// The indicator child index matches the page index, so page 0 shows child 0 and page 1
			// shows child 1.
			switch( mPager.getCurrentItem() ){
				case 0:
					vf.setDisplayedChild(0);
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
			// Returning null saves no pager state, so pages are rebuilt from their layouts when
			// they are needed again.
			return null;
		}

		private LayoutInflater mInflater;
	}

	/**
	 * One instance is created per button, and the view id picks the bytes. Every channel key sends
	 * the TV device byte, with its own key and code bytes.
	 */
	class ChannelHandler implements View.OnClickListener {
		@Override
		public void onClick( View v ){
			switch( v.getId() ){
				// The literal last argument goes unchanged to send as the code byte. A view id not
				// listed here matches no case and sends nothing.
				case R.id.remote_chup:    send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_CHUP, (byte)0x2e); break;
				case R.id.remote_chdown:  send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_CHDOWN, (byte)0x2f); break;
				case R.id.remote_volup:   send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_VOLUP, (byte)0x30); break;
				case R.id.remote_voldown: send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_VOLDOWN, (byte)0x31); break;
				case R.id.remote_mute:    send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_MUTE, (byte)0x32); break;
				case R.id.remote_power:   send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_POWER, (byte)0x2D); break;
				case R.id.remote_menu:    send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_MENU, (byte)0x33); break;
				case R.id.remote_exit:    send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_EXIT, (byte)0x42); break;
				case R.id.remote_info:    send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_INFO, (byte)0x41); break;
				case R.id.remote_fav:     send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_FAV, (byte)0x44); break;
				case R.id.remote_avinput: send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_AVINPUT, (byte)0x34); break;
				case R.id.remote_sleep:   send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_SLEEP, (byte)0x43); break;
				case R.id.remote_pip:     send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_PIP, (byte)0x45); break;
			}
		}
	}

	/**
	 * The number pad uses the same TV device byte as the channel keys. Only the key and code
	 * bytes differ per button.
	 */
	class KeyHandler implements View.OnClickListener {
		@Override
		public void onClick( View v ){
			switch( v.getId() ){
				// Each id matches exactly one case, so the order of cases has no effect. btn_num_0
				// sits after btn_plus_100 but behaves like the other digits.
				case R.id.btn_num_1:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY1, (byte)0x36); break;
				case R.id.btn_num_2:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY2, (byte)0x37); break;
				case R.id.btn_num_3:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY3, (byte)0x38); break;
				case R.id.btn_num_4:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY4, (byte)0x39); break;
				case R.id.btn_num_5:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY5, (byte)0x3a); break;
				case R.id.btn_num_6:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY6, (byte)0x3b); break;
				case R.id.btn_num_7:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY7, (byte)0x3c); break;
				case R.id.btn_num_8:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY8, (byte)0x3d); break;
				case R.id.btn_num_9:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY9, (byte)0x3e); break;
				case R.id.btn_plus_100:  send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY100, (byte)0x40); break;
				case R.id.btn_num_0:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_KEY0, (byte)0x3f); break;
				case R.id.btn_last_ch:	 send(v, P.EAR_DEVICE_TV, P.EAR_DCODE_TV_LASTCH, (byte)0x35); break;
			}
		}
	}
}
