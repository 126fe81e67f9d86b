/*
 * Fills in an activity's shared title bar: title text, one left button, and up to two right
 * buttons (voice plus one action). Left and right types are passed as int flags, and each button's
 * tag stores the single type it stands for. The two shared click listeners read that tag to decide
 * what to do. setTitleBar only logs when no view was given, but setLeftBtn and setRightBtn need a
 * non-null view.
 */
package com.altatix.remocon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.mareva.Voice;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.device.RenameActivity;
import com.altatix.remocon.lampmode.LampMode;
import com.altatix.remocon.lampmode.LampModeSettingActivity;
import com.altatix.remocon.login.LoginSettingActivity;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class TitleView {
	private static final String TAG = "TitleView";
	/**
	 * Counts title taps across calls and is reset only on reaching ten, so taps on earlier title
	 * bars of the same TitleView add up.
	 */
	private int m_nToastClickCount;
	private Activity mActivity = null;
	private View mView = null;
	
	/**
	 * Left values are compared with ==, not as masks, so only one left type can be passed.
	 * TITLE_LBTN_HOME shares 0x0002 with TITLE_RBTN_ADD_LAMP, but the left and right sets are
	 * never mixed.
	 */
	public static final int TITLE_BTN_NONE = 0x0000; 
	public static final int TITLE_LBTN_BACK = 0x0001;
	public static final int TITLE_LBTN_HOME = 0x0002;
	
	public static final int TITLE_RBTN_ADD_LAMP = 0x0002;
	public static final int TITLE_RBTN_ADD_DEVICE = 0x0004;
	public static final int TITLE_RBTN_ADD_LAMP_MODE = 0x0008;	
	public static final int TITLE_RBTN_ADD_ROOM = 0x0010;	
	public static final int TITLE_RBTN_SETTING_LOGIN = 0x0020;
	public static final int TITLE_RBTN_SETTING = 0x0040;
	public static final int TITLE_RBTN_RENAME_DEVICE = 0x0080;
	/**
	 * The voice flag can be combined with one action flag. For example, TITLE_RBTN_VOICE |
	 * TITLE_RBTN_ADD_ROOM = 0x0110 shows both the voice button and the add button.
	 */
	public static final int TITLE_RBTN_VOICE = 0x0100;
	

	public TitleView(Activity activity, View view) {
	   	mActivity = activity;
	   	mView = view;
	}
    
    public void setTitleBar(String strTitle, int leftType, int rightType) {
    	if (null == mView) {
    		Log.e(TAG, "common title view is null");
    	} else {
    		TextView txtTitle = (TextView) mView.findViewById(R.id.top_txt_title);
    		txtTitle.setText(strTitle);
    		// tapping the title ten times offers to toggle the log toaster
    		txtTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					m_nToastClickCount++;
					if (m_nToastClickCount >= 10) {
						m_nToastClickCount = 0;

						AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
						
						// Set Title
						builder.setTitle("Log Toaster");
						// Set Message
						builder.setMessage("Toggle log toaster?");
						// Set OK Button and Listener
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// Flips the toast setting from its current value, so
														// each confirmed dialog alternates it.
														boolean isEnable = !T.getEnableToast();
														T.setEnableToast(mActivity, isEnable);
			
													}
												});
						// Set Cancel Button
						builder.setNegativeButton("Cancel", null);
						builder.show();
					}
				}
			});
    		
    		setLeftBtn(leftType);
    		setRightBtn(rightType);
    	}
    }
    
    /**
     * Reduces a flag mask to one action type by priority, ignoring the voice bit. For 0x0006
     * (ADD_DEVICE and ADD_LAMP) the ADD_DEVICE test wins and 0x0004 is returned; a mask of only
     * 0x0100 gives TITLE_BTN_NONE.
     */
    private int getRBtnType(int nType)
    {
    	if((nType & TITLE_RBTN_ADD_DEVICE) == TITLE_RBTN_ADD_DEVICE)
    		return TITLE_RBTN_ADD_DEVICE;
    	if((nType & TITLE_RBTN_ADD_LAMP) == TITLE_RBTN_ADD_LAMP)
    		return TITLE_RBTN_ADD_LAMP; 
    	if((nType & TITLE_RBTN_ADD_LAMP_MODE) == TITLE_RBTN_ADD_LAMP_MODE)
    		return TITLE_RBTN_ADD_LAMP_MODE;
    	if((nType & TITLE_RBTN_ADD_ROOM) == TITLE_RBTN_ADD_ROOM)
    		return TITLE_RBTN_ADD_ROOM;    	
    	if((nType & TITLE_RBTN_SETTING_LOGIN) == TITLE_RBTN_SETTING_LOGIN)
    		return TITLE_RBTN_SETTING_LOGIN;
    	if((nType & TITLE_RBTN_SETTING) == TITLE_RBTN_SETTING)
    		return TITLE_RBTN_SETTING;
    	if((nType & TITLE_RBTN_RENAME_DEVICE) == TITLE_RBTN_RENAME_DEVICE)
    		return TITLE_RBTN_RENAME_DEVICE;    	
    	
    	
    	return TITLE_BTN_NONE;
    }
    
    public void setLeftBtn(int leftType) {
    	Button leftButton = (Button) mView.findViewById(R.id.btn_left);
    	leftButton.setTag(leftType);
    	leftButton.setOnClickListener(m_clLTitle);
    	
    	// Any other value, such as TITLE_LBTN_HOME, keeps the layout's default background and
    	// visibility.
    	if (leftType == TITLE_LBTN_BACK) {
    		leftButton.setBackgroundResource(R.drawable.btn_back_select);
    	} else if(leftType == TITLE_BTN_NONE){
    		leftButton.setVisibility(View.GONE);
    	}
    }
    
    public void setRightBtn(int nType) {
    	
    	Button btnSetting = (Button) mView.findViewById(R.id.btn_voice);
    	Button btnRight = (Button) mView.findViewById(R.id.btn_right);

    	// Both buttons start hidden, so a reused title bar does not keep buttons from an earlier
    	// call.
    	btnSetting.setVisibility(View.GONE);
    	btnRight.setVisibility(View.GONE);
    	
    	btnSetting.setTag(TITLE_RBTN_VOICE);
    	btnRight.setTag(getRBtnType(nType));
    	btnSetting.setOnClickListener(m_clRTitle);
    	btnRight.setOnClickListener(m_clRTitle);
    	
		if((nType & TITLE_RBTN_VOICE) == TITLE_RBTN_VOICE)
		{
			btnSetting.setVisibility(View.VISIBLE);
		}
		
    	switch (getRBtnType(nType)) {
    	case TITLE_RBTN_SETTING_LOGIN:
    		btnRight.setBackgroundResource(R.drawable.btn_setting_select);
    		btnRight.setVisibility(View.VISIBLE);
    		break;
    	// SETTING and ADD_LAMP leave the action button hidden even though its tag is set.
    	case TITLE_RBTN_SETTING:
    		break;	
    	case TITLE_RBTN_ADD_DEVICE:
    	case TITLE_RBTN_ADD_LAMP_MODE:
        case TITLE_RBTN_ADD_ROOM:    		
    		btnRight.setBackgroundResource(R.drawable.btn_add_select);
    		btnRight.setVisibility(View.VISIBLE);
    		break;
    	case TITLE_RBTN_RENAME_DEVICE:
    		btnRight.setVisibility(View.VISIBLE);
    		btnRight.setBackgroundResource(R.drawable.btn_rename_select);
    		break;
    	default :
    		break;
    	}
    }
    
    android.view.View.OnClickListener m_clLTitle = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the int boxed by setLeftBtn; this cast needs every view using this
			// listener to carry an Integer tag.
			switch((Integer)v.getTag()){
			case TITLE_LBTN_BACK:
				mActivity.onBackPressed();
				break;
			case TITLE_LBTN_HOME:
				// Home passes RoomActivity to Utils.callActivityType2 for the WiFi extender
				// product, and MainPagerActivity otherwise.
				if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
					Utils.callActivityType2(mActivity, RoomActivity.class);
				}else {
					Utils.callActivityType2(mActivity, MainPagerActivity.class);
				}
				break;
			default:
				break;
			}
		}
	};
    
    android.view.View.OnClickListener m_clRTitle = new View.OnClickListener() {
		public void onClick(View v) {			
			T.d("m_clRTitle");
			
			Intent i = null;
			// Settings-login and voice act at once. The other cases only build an Intent, which is
			// started below when one was made.
			switch((Integer)v.getTag()){
			case TITLE_RBTN_SETTING_LOGIN:
				Utils.callActivityType2(mActivity, LoginSettingActivity.class);
				break;
			case TITLE_RBTN_ADD_DEVICE:
				i = new Intent(mActivity, DeviceSelectActivity.class);
				break;
			case TITLE_RBTN_RENAME_DEVICE:
				i = new Intent(mActivity, RenameActivity.class);
				break;
			case TITLE_RBTN_ADD_LAMP:
				break;
			case TITLE_RBTN_ADD_LAMP_MODE:
				i = new Intent(mActivity, LampModeSettingActivity.class);    					
				// Opens the lamp mode editor with the new-mode command and index 0.
				i.putExtra("com.altatix.lamp_mode_command", LampMode.NEW_LAMP_MODE);
				i.putExtra("com.altatix.lamp_mode_index", 0);
				break;
			case TITLE_RBTN_ADD_ROOM:
				i = new Intent(mActivity, RoomSelectActivity.class);
				break;
			case TITLE_RBTN_SETTING:
				break;
			case TITLE_RBTN_VOICE:
				Voice.startGoogleVoice(mActivity);
				break;
			default:
				break;
			}
			
			if(null != i) {
				mActivity.startActivity(i);
			}
		}
	};
}
