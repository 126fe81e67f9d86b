/*
 * Lets the user log in to a remote server or hub, either through a SIP server or by a direct TCP
 * connection, and then opens the next screen. The login button reads the host, port and
 * credentials from stored config, shows a timed progress dialog and starts the connection. A
 * direct connection first probes the hub over HTTP on a worker thread. The connection manager
 * reports back through the listener methods, and each of them posts to mHandler so that every
 * state change is handled on the UI thread. When connected, the handler sends an auth packet; on
 * login success it saves the typed ID and password and starts the next activity.
 */
package com.altatix.remocon.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetix.connector.HttpRequestEx;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.MainPagerActivity;
import com.altatix.remocon.RoomActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.common.Utils;
import com.altatix.remocon.controller.NetMessage;
import com.altatix.remocon.controller.NetState;
import com.altatix.remocon.controller.NetworkType;
import com.altatix.remocon.controller.OnNetworkListener;
import com.altatix.remocon.controller.PacketData;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.smarthome.cn.apsys.R;

import quavora.util.toastlogger.T;

public class LoginActivity extends BaseActivity implements OnNetworkListener {
    private static final String TAG = "LoginActivity";
    private Context mContext = null;
    private EditText m_etID;
    private EditText m_etPassword;
    private TextView m_tvLoginHost;
    private String mLoginId = "";
    private CheckBox m_ChkDirect;
    private boolean isDemo = false;
    private boolean isAuth = false;

    private String mHost = "";
    /**
     * Replaced in onResume by the port string stored in config.
     */
    private int mPort = ConfigData.LOGIN_DEFAULT_LAN_PORT;
    
    /**
     * Chosen again on each login attempt from the direct-connect box: TCP when it is checked, SIP
     * when it is not.
     */
    private NetworkType mNetworkType = NetworkType.TYPE_SIP;
    /**
     * Given to the connection manager so that its callbacks reach this activity; it is detached
     * again in onDestroy.
     */
    private OnNetworkListener mNetworkListener = this;
    
    /**
     * Number of seconds the progress dialog may stay up before the timer thread dismisses it.
     */
    private static final int LOGIN_WAIT_TIME = 30;
    /**
     * Static, so every instance of this activity shares it. Null means no dialog is up. The timer
     * thread compares against it to tell whether its own dialog was already dismissed or replaced.
     */
    private static ProgressDialog mPd = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        mContext = this;
        
        initLayout();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "LoginActivity onDestroy !!!!!");

		// Detaches this activity from the manager, so later network callbacks no longer post to
		// the handler of a destroyed screen.
		RemoconManager rm = I.R.getRemoconManagerInstance(this.getApplicationContext());
		if (rm != null) {
			rm.setNetworkListener(null);
		}
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

    private void initLayout() {
        m_etID = (EditText) findViewById(R.id.login_et_id);
        m_etPassword = (EditText) findViewById(R.id.login_et_password);
        m_tvLoginHost = (TextView) findViewById(R.id.login_tv_host);
        
        // Both fields are prefilled with the values saved after the last successful login.
        mLoginId = mConfig.getString("com.altatix.login.id", "");
        m_etID.setText(mLoginId);
        m_etPassword.setText(mConfig.getString("com.altatix.login.password", ""));
        m_ChkDirect = (CheckBox)this.findViewById(R.id.login_check_direct_connect);
        m_ChkDirect.setChecked(mConfig.getBoolean("com.altatix.server.login.direct.connect", false));
        
        // The box state is written to config on every change, so it survives restarts and decides
        // the transport for the next login.
        m_ChkDirect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(buttonView.isChecked()) {
					mConfig.setBoolean("com.altatix.server.login.direct.connect", true);					
				} else {
					mConfig.setBoolean("com.altatix.server.login.direct.connect", false);					
				}				
			}
		});
        
        // Skips the network entirely by posting a login-success state straight to the handler.
        findViewById(R.id.login_btn_demo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// state change -> login success
				mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_LOGIN_SUCCESS, -1).sendToTarget();
			}
		});
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(isDemo) {
            		// state change -> connected
            		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_CONNECTED, -1).sendToTarget();
            	} else {

                	// The status is checked first, so a disconnected device gets an error popup
                	// before any other validation runs.
                	int nNetworkStatus = Utils.getNetworkStatus(getApplicationContext());
            		
    				// 0 = disconnected
    				if(nNetworkStatus == Utils.NETWORK_STATUS_DISCONNECTED) {
    	                showErrorPopup(R.string.alert_network_disconnect);
    					return;
    				}

    				// The credentials sent to the server come from the server login keys in
    				// config, not from the text fields on screen.
    				String userId = mConfig.getString("com.altatix.server.login.id", "");
    				String userPassword = mConfig.getString("com.altatix.server.login.password", "");
    				
    				// An empty host ends the attempt before any dialog is shown.
    				if (mHost.length() == 0) {
    					Toast.makeText(getApplicationContext(), "Please check server hostname or IP", Toast.LENGTH_SHORT).show();
    					return;
    				}
    				// Only a Wi-Fi or mobile status counts as connected; any other status is
    				// rejected here.
    				if (nNetworkStatus != Utils.NETWORK_STATUS_WIFI_CONNECTED && nNetworkStatus != Utils.NETWORK_STATUS_MOBILE_CONNECTED) {
    					Toast.makeText(getApplicationContext(), "Device is not connected network", Toast.LENGTH_SHORT).show();
    					return;
    				}

    				T.d("SEERVER IP = " + mHost);
    				T.d("PORT = " + mPort);

    				if (m_ChkDirect.isChecked()) {
    					mNetworkType = NetworkType.TYPE_TCP;
					} else {
    					mNetworkType = NetworkType.TYPE_SIP;
					}
    				// Shown before the connection starts. It is closed by a later state change, or
    				// after LOGIN_WAIT_TIME seconds at the latest.
    				showProgress(LOGIN_WAIT_TIME);
    				
    				// A host name without a dot gets the default domain appended
    				String host = mHost;
    				// For example, a bare name such as home1 gets the default domain suffix, while
    				// any value containing a dot, including an IP literal, is used unchanged.
    				if(host.indexOf('.') == -1) host = mHost + ".smarthome-ddns.example";
    				T.e("mHost = " + mHost +" !!!!!!!!!!!!!!!!!!");
    				if (mNetworkType == NetworkType.TYPE_SIP) {
    					RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
    					// The result of the SIP connection arrives later through the listener
    					// callbacks, not as a return value.
    					rm.connectToSipServer(userId, userPassword, host, mNetworkListener);

    				} else if (mNetworkType == NetworkType.TYPE_TCP) {
    					// The direct path does network I/O, so it runs on its own thread instead
    					// of the UI thread.
    					new Thread(directRunnable).start();
    				}                	
            	}
            }
        });        
    }	
	
	private Runnable directRunnable = new Runnable() {
		
		@Override
		public void run() {
			RemoconManager rm = I.R.getRemoconManagerInstance(mContext.getApplicationContext());

			int nNetworkStatus = Utils.getNetworkStatus(getApplicationContext());
			
			// 1 = Wi-Fi
			if(nNetworkStatus != Utils.NETWORK_STATUS_WIFI_CONNECTED) {
				// A direct connection needs Wi-Fi. Errors are posted to mHandler because this code
				// runs off the UI thread, and that handler also closes the progress dialog.
				Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_smart_home_wifi_disconnected);
				mHandler.sendMessage(msg);				
			} else {				
				HttpRequestEx request = new HttpRequestEx(mContext);
				request.setConnectTimeout(10);
				
				// Probes the hub at its configured address. A null response is treated as the hub
				// being unreachable, and no TCP connection is attempted.
				String url = String.format("http://%s/SITE_SURVEY.chipsipcmd", mConfig.getHubAddress());
				String response = request.get(url);
				if(response == null) {
					Message msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_smart_home_wifi_disconnected);
					mHandler.sendMessage(msg);					
				} else {
					// Connects to the hub address from config rather than mHost, using the port
					// loaded in onResume.
					rm.connectToTcp(mConfig.getHubAddress(), mPort, mNetworkListener);
				}				
			}			
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


    @Override
    protected void onResume() {
        setTitleBar(getString(R.string.login_title), TitleView.TITLE_BTN_NONE, TitleView.TITLE_RBTN_SETTING_LOGIN);
        
        // Reloaded on every resume, so values saved on the settings screen take effect when the
        // user returns here.
        mHost = mConfig.getString("com.altatix.login.host_name", "10.10.1.1");
    	// Integer.parseInt throws NumberFormatException if the stored string is not a decimal
    	// integer.
    	mPort = Integer.parseInt(mConfig.getString("com.altatix.login.lan_port", "8150"));
        
        m_tvLoginHost.setText(getString(R.string.login_host) + mHost);
        super.onResume();
    }

    /**
     * Creates a dialog and its timer only when none exists, so repeated taps neither stack dialogs
     * nor start extra timers.
     */
    private void showProgress(int sec)
    {
    	Log.d(TAG, "Show Progress Start!!!!!");
    	
    	if(mPd == null) {
    		mPd = new ProgressDialog(this);

    		mPd.setTitle("");
    		mPd.setMessage(getString(R.string.Please_wait));
    		mPd.setCancelable(false);
    		mPd.setIndeterminate(true);

    		mPd.show();
    		
    		Log.d(TAG, "Instantiated Progress dialog  !!!!!  " + mPd.toString() );
    		// Dismiss the dialog after the timeout unless it was dismissed earlier
    		final ProgressDialog pd = mPd;
    		new Thread() {
    			public void run() {
    				// With sec equal to 30, the loop sleeps at most 30 times and ends at 30000 ms.
    				// It ends earlier once mPd no longer refers to this dialog.
    				long timeTick = 0;    			
    				do {
    					try {
    						sleep(1000);
    					} catch (Exception e) {
    					
    					}
    					timeTick += 1000;
    					
    				} while ((timeTick < sec * 1000) && (mPd == pd));
    				
    				// Dismissal must run on the UI thread. The identity check again stops an old
    				// timer from closing a newer dialog.
    				runOnUiThread(new Runnable() {
    					public void run() {
    						if (mPd == pd) LoginActivity.this.dismissProgress();
    					}
    				});
    			}
    		}.start();
    	}
    	
    	// This branch only logs; it does not show the dialog again.
    	if(mPd.isShowing() != true) {
    		
    		Log.d(TAG, "If not showing, Show Progress dialog  !!!!!" + mPd.toString() );
    	}
    }
    
    /**
     * Setting mPd to null marks that no dialog is up, and it also ends any pending timer loop
     * early.
     */
    private void dismissProgress() {
    	if(mPd != null) {
    		Log.d(TAG, "Dismiss Progress!!!!!" + mPd.toString());
    		mPd.dismiss();
    		mPd = null;
    	}
    }
    
    /**
     * Raw data is ignored on this screen.
     */
    @Override
    public void onReceive(byte[] data, int nDataLength) {
   
    }

	@Override
	public void onDemonDataReceive(byte[] data, int nDataLength) {
		
	}

	@Override
	public void onStateChange(int state) {
		
		// Forwards the state in arg1, so the handler processes it on the UI thread.
		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}
	@Override
	public void onConnectionLost() {
		
		T.e("onConnectionLost()");
		// state change -> connection lost
		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_CONNECT_LOST, -1).sendToTarget();                 
	}
	@Override
	public void onConnectionFailed() {
		
		Log.e(TAG, "onConnectionFailed");                     
		// state change -> connect fail
		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_CONNECT_FAIL, -1).sendToTarget();
	}
	@Override
	public void onSend(PacketData packet) {

	}
    /**
     * Private message code for error popups. Its obj carries a string resource ID, and handling it
     * also closes the progress dialog.
     */
    private static final int MSG_SHOW_ERROR_POPUP = 300;
	/**
	 * Built with the no-argument constructor during construction of the activity, so it is bound
	 * to the UI thread's Looper. All state handling and UI work therefore happens on that thread.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case MSG_SHOW_ERROR_POPUP:
    			dismissProgress();
    			// The resource ID arrives boxed as an Integer in obj.
    			int resId = (Integer)msg.obj;
    			showErrorPopup(resId);
    			break;
    		case NetMessage.MESSAGE_STATE_CHANGE: {
    			// connection state change, state in arg1
    			Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
    			String deviceId;
    			String devicePw;
    			String key;
    			switch (msg.arg1) {
    			case NetState.STATE_NONE:
    				Log.i(TAG, "NET_STATE : STATE_NONE");
    				dismissProgress();
    				break;
    			case NetState.STATE_CONNECTING:
    				Log.i(TAG, "NET_STATE : STATE_CONNECTING");
    				break;
    			case NetState.STATE_CONNECTED:
    				Log.i(TAG, "NET_STATE : STATE_CONNECTED");                  
    				// In demo mode or when already authenticated, this re-posts a login-success
    				// state. Otherwise it sends an auth packet built from the stored device
    				// registration ID, password and key.
    				if(isDemo) {
                		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_LOGIN_SUCCESS, -1).sendToTarget();
    					
    				} else if (isAuth) {
                		mHandler.obtainMessage(NetMessage.MESSAGE_STATE_CHANGE, NetState.STATE_LOGIN_SUCCESS, -1).sendToTarget();
    					
    				} else {
    					RemoconManager rm = I.R.getRemoconManagerInstance(null);
    					if (rm != null) {
    						deviceId = mConfig.getString("com.altatix.ap.device_register_id", "");
    						devicePw = mConfig.getString("com.altatix.ap.device_register_pw", "");
    						key = mConfig.getString("com.altatix.ap.device_register_key", "");
    						rm.sendAuthPacket2(deviceId, devicePw, key);
    					}
    				}
    				break;
    			case NetState.STATE_CONNECT_FAIL:
    				Log.i(TAG, "NET_STATE : STATE_CONNECT_FAIL");
    				dismissProgress();
    				Toast.makeText(mContext, mContext.getString(R.string.Unable_to_connect_device), Toast.LENGTH_SHORT).show();
    				break;
    			case NetState.STATE_CONNECT_LOST:
    				Log.i(TAG, "NET_STATE : STATE_CONNECT_LOST");
    				dismissProgress();
                    Utils.callActivityType2(mActivity, LoginActivity.class);
    				showErrorPopup(R.string.Device_connection_was_lost);
    				break;
    			case NetState.STATE_LOGIN_SUCCESS:
    				Log.i(TAG, "NET_STATE : STATE_LOGIN_SUCCESS");   
    				dismissProgress();
                    // The typed ID and password are saved only on success, so the fields always
                    // prefill with the last values that logged in.
                    mConfig.setString("com.altatix.login.id", m_etID.getText().toString());
                    mConfig.setString("com.altatix.login.password", m_etPassword.getText().toString());
                    
                    // The Wi-Fi extender product goes straight to the living room screen; every
                    // other product opens the main pager.
                    if (Profile.productId == Profile.ID_WiFi_EXTENDER) {
    					Intent intent = new Intent(LoginActivity.this, RoomActivity.class);
    					LoginActivity.setRoomType(RoomType.ROOM_LIVING);
    					startActivity(intent);
                    		
                    } else {
                    	Intent intent = new Intent(LoginActivity.this, MainPagerActivity.class);
                    	startActivity(intent);                  	
                    }
                    break;                 
                case NetState.STATE_LOGIN_FAIL:
                    Log.i(TAG, "NET_STATE : STATE_LOGIN_FAIL");                         
                    
                    dismissProgress();                 
                    showErrorPopup(R.string.alert_wrong_id_password);
                    // Stops the manager on a worker thread so the UI thread does not wait for it.
                    new Thread(
                    		new Runnable() {
                    			@Override
                    			public void run() {
    			                    RemoconManager rm = I.R.getRemoconManagerInstance(getApplicationContext());
    			                    rm.stop();
                    			}
                    		}
                    ).start();
                    break;
    			}
    			break;
    		}
    		}
    	}
    };

}
