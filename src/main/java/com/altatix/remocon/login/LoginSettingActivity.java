/*
 * Edits the login host name and LAN port that the login screen reads on each resume. For the Wi-Fi
 * extender product it also shows the device's Wi-Fi MAC and local IP and opens the AP network and
 * user screens. initView runs on every resume: it looks up the views, refills them from config and
 * reattaches the listeners, so the screen reflects current config each time it returns. Save
 * validates the input, writes both values and finishes; cancel finishes without writing anything.
 */
package com.altatix.remocon.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

public class LoginSettingActivity extends BaseActivity 
{
	/**
	 * Used as the request code for both the SSID list and the user edit screens. onActivityResult
	 * only passes results on to the superclass.
	 */
	private static final int REQUEST_SSID_SELECT=1000;
	private EditText m_etHost, m_etLan;
	private TextView m_tvWiFiMac, m_tvLocalIP;
	private Context mContext = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_setting);
        mContext = this;
    }
    
    @Override
    protected void onResume() {
    	initView();
    	super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        return true;
    }

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}    
	
	private void saveSetting()
	{
		// Both values are stored as text; the login screen later parses the port with
		// Integer.parseInt.
		mConfig.setString("com.altatix.login.host_name", m_etHost.getText().toString());
		mConfig.setString("com.altatix.login.lan_port", m_etLan.getText().toString());
	}
	private void initView()
	{
		setTitleBar(getString(R.string.login_setting_title), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_BTN_NONE);
		m_etHost = (EditText) findViewById(R.id.login_setting_et_hostname);
		m_etLan = (EditText) findViewById(R.id.login_setting_et_lan);
		m_tvWiFiMac = (TextView)findViewById(R.id.login_setting_text_wlan_mac);
		m_tvLocalIP = (TextView)findViewById(R.id.login_setting_text_local_ip);
		
		// These defaults match the ones the login screen uses, so both screens show the same
		// values before anything is saved.
		m_etHost.setText(mConfig.getString("com.altatix.login.host_name", "10.10.1.1"));
		m_etLan.setText(mConfig.getString("com.altatix.login.lan_port", "8150"));
        
        m_tvWiFiMac.setText(mConfig.getString("com.altatix.ap.info_wlanmac", ""));
        m_tvLocalIP.setText(mConfig.getString("com.altatix.ap.upnp_localip", ""));
		
        // These rows become visible only for the extender product; otherwise they keep the
        // visibility set in the layout.
        if(Profile.productId == Profile.ID_WiFi_EXTENDER) {
        	findViewById(R.id.login_setting_ll_wifi_mac).setVisibility(View.VISIBLE);
        	findViewById(R.id.login_setting_ll_local_ip).setVisibility(View.VISIBLE);
        	findViewById(R.id.login_setting_ap_network).setVisibility(View.VISIBLE);
        	findViewById(R.id.login_setting_user_auth).setVisibility(View.VISIBLE);
        }
		findViewById(R.id.login_setting_ap_network).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Wi-Fi specifically is required; a mobile data connection shows the same error.
				int nNetworkStatus = Utils.getNetworkStatus(mContext);
				// 1 = Wi-Fi
				if(nNetworkStatus != Utils.NETWORK_STATUS_WIFI_CONNECTED) {
	                showErrorPopup(R.string.alert_wifi_disconnected);				
				}else {
					Intent intent = new Intent(LoginSettingActivity.this, SSIDListActivity.class);
					// If the target activity is already in the task, CLEAR_TOP closes the
					// activities above it and SINGLE_TOP delivers the intent to that existing
					// instance instead of creating a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, REQUEST_SSID_SELECT);
				}				
			}
		});	
		
		findViewById(R.id.login_setting_user_auth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				int nNetworkStatus = Utils.getNetworkStatus(mContext);
				if(nNetworkStatus != Utils.NETWORK_STATUS_WIFI_CONNECTED) {
	                showErrorPopup(R.string.alert_wifi_disconnected);				
				}else {
					Intent intent = new Intent(LoginSettingActivity.this, EditUserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, REQUEST_SSID_SELECT);
				}				
			}
		});			
		findViewById(R.id.login_setting_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        findViewById(R.id.login_setting_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The port check is by length only: 8150 has four characters and passes, while 80
            	// is rejected. The host check only rejects an empty string.
            	final int PORT_MIN_LENGTH = 4;
            	if(m_etHost.getText().toString().length() == 0 ) {
    				showErrorPopup(R.string.alert_input_hostname);
            	} else if (m_etLan.getText().toString().length() < PORT_MIN_LENGTH)	{                		
    				showErrorPopup(R.string.alert_input_lan_port);
                } else {
                	saveSetting();
                	finish();
                }
            }        	
        });
        
        
	}
	
}
