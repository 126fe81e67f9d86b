/*
 * Builds the lamp-mode page that a pager can host. initView reloads the saved mode list from
 * preferences into LampModeData and shows one button for each mode, using five fixed button slots.
 * Tapping a button shows a progress dialog, then a worker thread sends every lamp state of that
 * mode to the RemoconManager, 500 ms apart, and closes the dialog. A long press opens
 * LampModeSettingActivity in edit mode for that mode's index. Call initView after the constructor
 * to fill the view, and again to refresh it.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.altatix.protocol.P;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.lampmode.LampMode;
import com.altatix.remocon.lampmode.LampModeData;
import com.altatix.remocon.lampmode.LampModeRoom;
import com.altatix.remocon.lampmode.LampModeSettingActivity;
import com.altatix.remocon.lampmode.PairObject;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;

public class LampModeView
{
	private Preference 			mConfig;
	private Activity 			mActivity;
	private LayoutInflater 		mInflater;
	
	private TitleView 			mTitleView			= null;
	public View 				mLayoutView;
	/**
	 * Filled by initView; the click handler later reads a mode from it by button position, so it
	 * must hold the same list the buttons were built from.
	 */
	private LampModeData 		mLampModeData 		= new LampModeData();
	/**
	 * One dialog shared by both showLoading overloads; it is null whenever no dialog is showing.
	 */
	private ProgressDialog		m_progDailog;
	
	public LampModeView(Activity activity, LayoutInflater inflater)
	{
		mInflater = inflater;
		mActivity = activity;
		mConfig = Preference.getInstance(mActivity);
		// Inflated with no parent, so the caller must attach mLayoutView to a container.
		mLayoutView = mInflater.inflate(R.layout.activity_lamp_mode, null);
		
		mTitleView = new TitleView(mActivity, mLayoutView.findViewById(R.id.common_title));
	}
	
	public View initView()
	{
		// Reloaded from preferences on each call, so modes saved elsewhere appear when the page is
		// refreshed.
		String data = mConfig.getLampModeList();
		mLampModeData.loadData(mActivity, data);
		
		// With five or more modes the add button is left off the title bar; otherwise the flags
		// are OR'd, so 3 modes give TITLE_RBTN_ADD_LAMP_MODE | TITLE_RBTN_VOICE.
		if (mLampModeData.size() >= 5) {
			mTitleView.setTitleBar(mActivity.getString(R.string.lamp_mode), 
					TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_VOICE);
		} else {
			mTitleView.setTitleBar(mActivity.getString(R.string.lamp_mode), 
					TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_ADD_LAMP_MODE | TitleView.TITLE_RBTN_VOICE);
		}
		
		// All five slots are hidden first so a deleted mode leaves no stale button; slot ids are
		// reached by adding to R.id.lamp_mode_1, which assumes consecutive ids.
		for (int nIndex=0; nIndex<5; nIndex++) {
			Button btn = (Button) mLayoutView.findViewById(R.id.lamp_mode_1 + nIndex);
			btn.setVisibility(View.GONE);
		}
		
		ArrayList<LampMode> arList = mLampModeData.mLampModeList;
		for (int nIndex=0; nIndex<arList.size(); nIndex++) {
			Button btn = (Button) mLayoutView.findViewById(R.id.lamp_mode_1 + nIndex);
			btn.setVisibility(View.VISIBLE);
			btn.setText(arList.get(nIndex).mLampModeName);
			// The list position is stored under key R.string.lamp_mode_index; both listeners read
			// it back with the same key.
			btn.setTag(R.string.lamp_mode_index, nIndex);
			btn.setOnLongClickListener(mOnLongClick);
			btn.setOnClickListener(mOnClick);
		}
		
		return mLayoutView;
	}
	
	private View.OnLongClickListener mOnLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			Intent intent = new Intent(mActivity, LampModeSettingActivity.class);
			intent.putExtra("com.altatix.lamp_mode_command", LampMode.EDIT_LAMP_MODE);
			intent.putExtra("com.altatix.lamp_mode_index", (Integer) v.getTag(R.string.lamp_mode_index));
			mActivity.startActivity(intent);
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	};
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read on the UI thread and made final so the worker runnable can use it.
			final int nIndex = (Integer)v.getTag(R.string.lamp_mode_index);

			showLoading(true, false, mActivity.getString(R.string.Please_wait));
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					LampMode mode = mLampModeData.getLampMode(nIndex);
					if (mode == null)
						return;
					
					// send every lamp state of the mode, one packet at a time
					for (LampModeRoom room : mode.mLampModeRoomList) {
						for (PairObject lamp : room.mLamp) {
							int id = (Integer) lamp.mFirst;
							boolean value = (Boolean) lamp.mSecond;
							
							byte roomCode = DeviceController.toRoom(room.mRoomType);
							byte[] command = DeviceController.getCommandByteArray();
							byte[] dc = DeviceController.getDCByteArray();
							dc[0] = 0x00;
							// The device numbers lamps from one, so a stored lamp id of 0 is sent
							// as 1.
							dc[1] = (byte)(id+1);
							command[0] = roomCode;
							command[1] = value ? P.EAR_CODE_LIGHT_ON : P.EAR_CODE_LIGHT_OFF;
							
							// The manager is fetched for each packet; when it is null that packet
							// is skipped, but the 500 ms pause still runs.
							RemoconManager manager = I.R.getRemoconManagerInstance(mActivity.getApplicationContext());
							if(manager != null)
								manager.sendPacketEx(roomCode, P.EAR_DEVICE_LIGHT, dc, command, null);
							
							// Spaces the packets out; a mode with 3 lamps takes about 1.5 s before
							// the dialog is closed.
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					// Message id 0 resolves to an empty string, and isShow false dismisses the
					// dialog.
					showLoading(false, true, 0);
				}
			}).start();
		}
	};

	public void showLoading(boolean isShow, boolean isCancelable, int messageId)
	{
		String message;
		// Only positive ids are looked up; 0 means no message text.
		if(messageId > 0)
		{
			message = mActivity.getString(messageId);
		}
		else
			message = "";
		
		showLoading(isShow, isCancelable, message);
	}

	public void showLoading(boolean isShow, boolean isCancelable, String message)
	{
		// Any open dialog is dismissed first so repeated calls don't stack dialogs; the same
		// object is reused when shown again.
		if(m_progDailog != null)
			m_progDailog.dismiss();
			
		if(isShow)
		{
			if(m_progDailog == null)
				m_progDailog = new ProgressDialog(mActivity);
			
			m_progDailog.setCancelable(isCancelable);
			m_progDailog.setMessage(message);
	
			m_progDailog.show();
		}
		else 
			m_progDailog = null;
	}	
	
}
