/*
 * Settings screen that routes back to the room or remote screen depending on the product and keeps
 * a key-sound on/off flag in mConfig. It also opens info, supported-model and voice sub-screens,
 * and shows the voice rows only when voice is enabled.
 */
package com.altatix.remocon.setup;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.altatix.mareva.Voice;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

public class SettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		initLayout();
	}
	
	
	private void initLayout() {
		// 왼쪽 상단 back 버튼
		findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// WiFi Extender 단말이면 RoomActivity, 나머지 모두 리모컨
				if(Profile.productId==Profile.ID_WiFi_EXTENDER) {
					Utils.callActivityType2(SettingActivity.this, RoomActivity.class);
				}else {
					Utils.callActivityType2(SettingActivity.this, MainPagerActivity.class);
				}
			}
		});
		
		// Defaults to true, so a missing key shows the sound toggle as on.
		if (mConfig.getBoolean("com.altatix.remocon.sound.key", true)) {
			findViewById(R.id.img_sounds_toggle).setBackgroundResource(R.drawable.btn_check_on);
			
			
		} else {
			findViewById(R.id.img_sounds_toggle).setBackgroundResource(R.drawable.btn_check_off);
			
		}
		
		LinearLayout layout_sounds_toggle = (LinearLayout) findViewById(R.id.layout_sounds_toggle);
		layout_sounds_toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored value, writes its opposite and sets the icon to match; the key
				// string is repeated in three places and must stay identical in each.
				if (mConfig.getBoolean("com.altatix.remocon.sound.key", true)) {
					mConfig.setBoolean("com.altatix.remocon.sound.key", false);
					findViewById(R.id.img_sounds_toggle).setBackgroundResource(R.drawable.btn_check_off);
				} else {
					mConfig.setBoolean("com.altatix.remocon.sound.key", true);
					findViewById(R.id.img_sounds_toggle).setBackgroundResource(R.drawable.btn_check_on);
					
				}
				
			}
		});
		
		
		
		// Each row opens its screen through Utils.callActivityType with mActivity, which comes
		// from BaseActivity.
		LinearLayout layout_app_information = (LinearLayout) findViewById(R.id.layout_app_information);
		layout_app_information.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callActivityType(mActivity,AppInfomationActivity.class);
				
			}
		});
		
		LinearLayout layout_support_model = (LinearLayout) findViewById(R.id.layout_support_model);
		layout_support_model.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callActivityType(mActivity,SupportModelActivity.class);
				
			}
		});
		
		LinearLayout voiceLayout = (LinearLayout)findViewById(R.id.layout_voice_recognition);
		voiceLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callActivityType(mActivity,VoiceEditActivity.class);
				
			}
		});
		
		LinearLayout voiceListLayout = (LinearLayout)findViewById(R.id.layout_voice_command_list);
		voiceListLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callActivityType(mActivity,VoiceListActivity.class);
			}
		});
		LinearLayout voiceChannelSettingLayout = (LinearLayout)findViewById(R.id.layout_voice_command_channel_setting);
		voiceChannelSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callActivityType(mActivity,VoiceChannelEditActivity.class);
			}
		});
		// Each voice row and its divider line are hidden or shown together; the flag is read once
		// in onCreate, so a later change shows up only when the activity is created again.
		if(!Voice.isVoiceEnabled) {
			findViewById(R.id.layout_voice_recognition).setVisibility(View.GONE);
			findViewById(R.id.layout_voice_command_list).setVisibility(View.GONE);
			findViewById(R.id.layout_voice_command_channel_setting).setVisibility(View.GONE);
			findViewById(R.id.layout_voice_recognition_line).setVisibility(View.GONE);
			findViewById(R.id.layout_voice_command_list_line).setVisibility(View.GONE);
			findViewById(R.id.layout_command_channel_setting_line).setVisibility(View.GONE);
		}else {
			findViewById(R.id.layout_voice_recognition).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voice_command_list).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voice_command_channel_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voice_recognition_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_voice_command_list_line).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_command_channel_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The lifecycle overrides only hand off to BaseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
