/*
 * Final screen of the AP setup flow: it shows a fixed page with no title bar buttons, and its OK
 * button sends the user on to LoginActivity.
 */
package com.altatix.remocon.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.smarthome.cn.apsys.R;

public class APSettingEndActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ap_setting_end);
		setTitleBar(getString(R.string.ap_setting_title), TitleView.TITLE_BTN_NONE, TitleView.TITLE_BTN_NONE);
		
		Button btnScan = (Button)findViewById(R.id.ap_setting_end_ok);
		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(APSettingEndActivity.this, LoginActivity.class);
        		// CLEAR_TOP removes the activities stacked above an existing LoginActivity, and
        		// SINGLE_TOP hands the intent to that instance instead of creating a new one; this
        		// activity never calls finish itself.
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		startActivity(intent);		
			}
		});
	}

    @Override
    protected void onDestroy() {    	
        super.onDestroy();
    }
}
