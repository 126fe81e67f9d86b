/*
 * Lets the user change the login ID and password stored on the hub. initView fills the form from
 * mConfig and wires the set button, which checks Wi-Fi and the input before calling startEditUser.
 * That method runs on a worker thread: it probes the hub over HTTP, sends the XML from
 * builidEditUserXml over a socket, reads one reply line and passes it to parseEditUser. Results
 * reach the UI only as messages to mHandler, which shows or dismisses the progress dialog, error
 * popups or the success dialog. New credentials are saved to mConfig only after a BN_OK reply.
 */
package com.altatix.remocon.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ralnetix.connector.HttpRequestEx;
import com.ralnetix.tool.Trace;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.TitleView;
import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.Utils;
import com.altatix.smarthome.cn.apsys.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class EditUserActivity extends BaseActivity {
	private static final String TAG = "EditUserActivity";
	
    /**
     * Static, so one dialog reference is shared by every instance of this activity; showProgress
     * creates it only while it is null, and dismissProgress sets it back to null.
     */
    private static ProgressDialog mPd = null;
    private static final int PROGRESS_TIME = 5;
    
    private EditText m_etID;
    private EditText m_etPassword;
    private EditText m_etNewID;
    private EditText m_etNewPassword;    
    private String mLoginId = "";
    
    private Context mContext = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_user);
        mContext = this;
    }
    
    @Override
    protected void onDestroy() {    	
        super.onDestroy();
        Log.e(TAG, "EditUserActivity onDestroy !!!!!");
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    protected void onResume() {
    	// Runs on every resume, not only once in onCreate, so the fields are refilled from mConfig
    	// and any text typed before leaving the screen is replaced.
    	initView();
    	super.onResume();
    }
    
    private void initView() {
    	setTitleBar(getString(R.string.edit_user_title), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_BTN_NONE);    	
    	
    	m_etID = (EditText)findViewById(R.id.user_auth_et_id);
    	m_etPassword = (EditText)findViewById(R.id.user_auth_et_password);
    	m_etNewID = (EditText)findViewById(R.id.user_auth_et_new_id);
    	m_etNewPassword = (EditText)findViewById(R.id.user_auth_et_new_password);
    	
    	// Both the old and new ID fields start with the saved ID, so by default only the password
    	// changes; an empty saved ID leaves them blank, and the empty-field check then blocks
    	// sending.
    	mLoginId = mConfig.getString("com.altatix.login.id", "");
    	
    	m_etID.setText(mLoginId);
    	m_etPassword.setText(mConfig.getString("com.altatix.login.password", ""));
    	m_etNewID.setText(mLoginId);
    	m_etNewPassword.requestFocus();    	    	
    	
    	findViewById(R.id.user_auth_btn_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything other than a Wi-Fi connection, mobile data included, is refused here
				// before any field is read.
				if (Utils.getNetworkStatus(mContext) != Utils.NETWORK_STATUS_WIFI_CONNECTED) {
	        		showErrorPopup(R.string.alert_wifi_disconnected);
	        	}
	        	else {
	        		String id = m_etID.getText().toString();
		        	String pw = m_etPassword.getText().toString();
		        	String newId = m_etNewID.getText().toString();
		        	String newPw = m_etNewPassword.getText().toString();
		        	
		        	// All four fields must be non-empty; only the new password also has a length
		        	// rule.
		        	if (id.length() == 0 || pw.length() == 0 || newId.length() == 0 || newPw.length() == 0) {
		        		showErrorPopup( R.string.alert_input_id_password);
		        	}
		        	else 
		        	{
		        		// A three-character new password such as "abc" is rejected, while "abcd"
		        		// passes and starts the request.
		        		if (newPw.length() < 4) {
		        			showErrorPopup( R.string.alert_input_password_too_short);
		        		}
		        		else {
		        			startEditUser(id, pw, newId, newPw);
		        		}	        		
		        	}
	        	}
			}
		});    	
    }
    
    /**
     * Message codes sent from the worker thread in startEditUser; mHandler is their only consumer.
     */
    private static final int MSG_SHOW_POPUP = 100;
    private static final int MSG_DISMISS_POPUP = 200;
    private static final int MSG_SHOW_ERROR_POPUP = 300;
    private static final int MSG_SETTING_COMPLETED = 400;
	
    /**
     * Created while the activity object is built on the main thread, so it binds to the main
     * looper. Every dialog call below therefore runs on the UI thread, even though the messages
     * come from a worker.
     */
    private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			switch (msg.what) {
			case MSG_SHOW_POPUP:
				showProgress(PROGRESS_TIME);
				break;
			case MSG_DISMISS_POPUP:
				dismissProgress();
				break;
			case MSG_SHOW_ERROR_POPUP:
				// The progress dialog is closed first so the error popup is not left behind it;
				// msg.obj carries a string resource ID that obtainMessage boxed as an Integer.
				dismissProgress();
				int err = (Integer) msg.obj;
				showErrorPopup(err);
				break;
			case MSG_SETTING_COMPLETED:
				android.app.AlertDialog.Builder alert = 
					new android.app.AlertDialog.Builder(EditUserActivity.this);				
				alert.setTitle(R.string.edit_user_title);				
				alert.setPositiveButton(mContext.getString(R.string.ok),
						new android.content.DialogInterface.OnClickListener() {										
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Pressing OK closes both the dialog and the whole screen,
								// returning to whatever activity started it.
								EditUserActivity.this.finish();
							}
						});				
				alert.setMessage(mContext.getString(R.string.alert_edit_user_success));
				alert.show();
				break;
			default:
				break;
			}
		}
	};
    
    private void showProgress(int sec) {
		Trace.d("Show Progress Start!!!!!");
		// A new dialog is built and shown only when none exists, so repeated MSG_SHOW_POPUP
		// messages do not stack dialogs.
		if (mPd == null) {
			mPd = new ProgressDialog(this);
			// 기타 등등... 프로그래스 바의 속성들 설정
			mPd.setTitle("");
			mPd.setMessage(getString(R.string.Please_wait));
			mPd.setCancelable(false);
			mPd.setIndeterminate(true);
			mPd.show();
			Trace.d("Instantiated Progress dialog  !!!!!  " + mPd.toString());
		} 
		if (!mPd.isShowing()) {
			Trace.d("If not showing, Show Progress dialog  !!!!!" + mPd.toString());
		}
	}    
    
    private void dismissProgress() {
		// A second call does nothing, because mPd is already null after the first.
		if (mPd != null) {
			Trace.d("Dismiss Progress!!!!!" + mPd.toString());
			mPd.dismiss();
			mPd = null;
		}
	}
	
    /**
     * Expects arguments already checked by the button handler. Each path below ends by sending
     * either MSG_SHOW_ERROR_POPUP or the MSG_DISMISS_POPUP and MSG_SETTING_COMPLETED pair, and
     * both close the progress dialog.
     */
    public void startEditUser(final String oldId, final String oldPw, final String newId, final String newPw) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				boolean bError = true;
				Message msg;
				
				mHandler.sendEmptyMessage(MSG_SHOW_POPUP);
				
				// Checked again here because the network may drop between the click and this
				// thread starting; this test only catches a full disconnect, unlike the Wi-Fi test
				// in the click handler.
				status = Utils.getNetworkStatus(getApplicationContext());
				if (status == Utils.NETWORK_STATUS_DISCONNECTED) {
					msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_network_disconnect); // 네트워크 연결에 실패 했습니다.
		            mHandler.sendMessage(msg);
				}
				else {
					HttpRequestEx req = new HttpRequestEx(mContext);
					req.setConnectTimeout(10);
					String url = String.format("http://%s/SITE_SURVEY.chipsipcmd", mConfig.getHubAddress());
	
					// The site-survey reply is only tested for null, so it serves as a
					// reachability check of the hub; its content is never read.
					String xml = req.get(url);
	
					if (xml == null) {
						msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_smart_home_wifi_disconnected); // 스마트 홈이
																										// 연결
																										// 되어 있지
																										// 않습니다.
			            mHandler.sendMessage(msg);
					} else {
						Socket mSocket = null;
						try {
							mSocket = new Socket();
							SocketAddress sockAddress = new InetSocketAddress(mConfig.getHubAddress(), ConfigData.ALTATIX_SETTING_PORT);
							// Connecting waits at most 5 seconds (5000 ms) and each later read at
							// most 10 seconds. A timeout throws, which leaves bError true, so the
							// generic communication error is shown.
							mSocket.setSoTimeout(10000);
							mSocket.connect(sockAddress, 5000);
	
							OutputStream mOS = mSocket.getOutputStream();
							InputStream mIS = mSocket.getInputStream();
							BufferedReader in = new BufferedReader(new InputStreamReader(mIS));
	
							String   body = builidEditUserXml(oldId, oldPw, newId, newPw);
	
							mOS.write(body.getBytes("utf-8"));
							
							// The whole reply must arrive on one line; anything after the first
							// line break is ignored. Null means the hub closed the connection
							// without answering.
							String readLineXml = in.readLine();
							if (readLineXml == null) {
			            		msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_occured_in_communication); 
			                    mHandler.sendMessage(msg);
			                    // These early returns skip the close after the try block, so the
			                    // socket is closed here before leaving.
			                    mSocket.close();
			            		return;
			            	}							
							Trace.d("Edit User Result  >>>>>\n" + readLineXml);
							Trace.d(">>>>>");
							
							int result = parseEditUser(readLineXml);							
							// Any code other than 100 is reported as a wrong ID or password,
							// including the 200 that parseEditUser returns for an unreadable
							// reply.
							if (result != BNResult.BN_OK) {
								msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_wrong_id_password); 
				                mHandler.sendMessage(msg);
				                mSocket.close();
				        		return;
							}
							// Credentials are stored only after the hub accepted them, so a failed
							// change leaves the saved login untouched.
							mConfig.setString("com.altatix.login.id", newId);
							mConfig.setString("com.altatix.login.password", newPw);
							bError = false;
	
						} catch( Exception ex) {
							ex.printStackTrace();
						}
						if (mSocket != null) {
							try	{
								mSocket.close();
							} catch( IOException ex) {
								ex.printStackTrace();
							}
						}
						// bError is cleared only after the credentials are saved, so any exception
						// thrown inside the try block ends here as a communication error.
						if (bError) {
							msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_occured_in_communication);
							mHandler.sendMessage(msg);
						} else {
							// The progress dialog is dismissed before the success dialog appears,
							// so the two never show together.
							mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);
							mHandler.sendEmptyMessage(MSG_SETTING_COMPLETED);
						}
					}
				}
			}
		}).start();
	}
    
    
    /**
     * Builds a DATA root holding COMMAND CHANGE_ID_PW followed by ID_OLD, PASSWORD_OLD, ID and
     * PASSWORD, in that order; the serializer escapes characters such as < and & in the values. On
     * any serializer error, the empty string is returned and would then be sent as the body.
     */
    public String builidEditUserXml(String id, String passwd, String newId, String newPassword){
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    String xml = "";
	    try {
	        serializer.setOutput(writer);
	        // <?xml version='1.0' encoding='UTF-8' standalone='yes' ?>
	        // Note: both calls to setOutput and startDocument are required
	        // to produce the above header
	        serializer.startDocument("UTF-8", true);
	        
	        // <DATA>
	        serializer.startTag("", "DATA");
	        
	        //<COMMAND>
	        serializer.startTag("", "COMMAND");
	        serializer.text("CHANGE_ID_PW");
	        serializer.endTag("", "COMMAND");
		        
	        //<ID_OLD> 
	        serializer.startTag("", "ID_OLD");
	        serializer.text(id);
	        serializer.endTag("", "ID_OLD");
	        
	        //<PASSWORD_OLD> 
	        serializer.startTag("", "PASSWORD_OLD");
	        serializer.text(passwd);
	        serializer.endTag("", "PASSWORD_OLD");
	        
	        //<ID> 
	        serializer.startTag("", "ID");
	        serializer.text(newId);
	        serializer.endTag("", "ID");
	        
	        //<PASSWORD> 
	        serializer.startTag("", "PASSWORD");
	        serializer.text(newPassword);
	        serializer.endTag("", "PASSWORD");
	        
	        // </DATA>
	        serializer.endTag("", "DATA");
	        
	        // write XML
	        serializer.endDocument();
	        // Appended after endDocument so the body written to the socket ends with a line break.
	        writer.write("\n");
	        xml = writer.toString();
	        
	        Trace.d("CHANGE ID/PW XML >>>>>");
	        Trace.d("XML <<<<<");
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return xml;
	}
    
    /**
     * Returns the integer in the first RESULT_CODE element, or BN_ERROR (200) when the element is
     * missing or the reply cannot be parsed. For example,
     * <DATA><RESULT_CODE>100</RESULT_CODE></DATA> gives 100, while a code written as " 100" throws
     * NumberFormatException and yields 200. A null xml reaches the outer catch and also yields
     * 200.
     */
    public int parseEditUser(String xml) {
    	int result = BNResult.BN_ERROR;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8")); 
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// reject DOCTYPE declarations where the parser supports it
			try {
				// If the parser does not support this feature, the exception is only logged and
				// parsing goes on without it.
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);

			// optional, but recommended
			doc.getDocumentElement().normalize();
			
			NodeList resultCode = doc.getElementsByTagName("RESULT_CODE");
			NodeList resultDesc = doc.getElementsByTagName("RESULT_DESC");
			
			if (resultCode != null && resultCode.getLength() > 0) {
				Trace.d("resultCode : " + resultCode.item(0).getTextContent());
				try {
					 result = Integer.valueOf(resultCode.item(0).getTextContent()).intValue();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// RESULT_DESC is only logged and never affects the returned code.
			if (resultDesc != null && resultDesc.getLength() > 0) {
				Trace.d("resultDesc : " + resultDesc.item(0).getTextContent());
			}
		
		} catch (Exception e) {
            	e.printStackTrace();
		}
		return result;
	}     
}
