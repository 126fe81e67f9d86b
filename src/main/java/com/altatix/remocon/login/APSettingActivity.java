/*
 * Runs the hub setup screen: a button starts a worker thread that checks connectivity, then talks
 * to the hub over a TCP socket using one-line XML commands and stores what the hub returns in
 * mConfig. The worker never touches views directly. It posts message codes to mHandler, which runs
 * on the UI thread and shows or dismisses the progress dialog, shows error popups, or opens
 * APSettingEndActivity; it updates the status labels through runOnUiThread. Each request ends with
 * a newline, and each reply line is parsed with DOM into a small result object whose result code
 * decides whether the next step runs. The order is fixed: optional user registration, then device
 * registration, then device info, all on one socket.
 */
package com.altatix.remocon.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnetix.connector.HttpRequestEx;
import com.ralnetix.crypto.DES;
import com.ralnetix.tool.DeviceInfo;
import com.ralnetix.tool.HexStr;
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

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Relies on mConfig, inherited from BaseActivity, for the hub address and for storing the
 * credentials and device data the hub returns.
 */
public class APSettingActivity extends BaseActivity 
{
	/**
	 * Message codes posted from the worker thread to mHandler; the values only need to be distinct
	 * from each other.
	 */
	private static final int MSG_SHOW_POPUP = 100;
	private static final int MSG_DISMISS_POPUP = 200;
	private static final int MSG_SHOW_ERROR_POPUP = 300;
	private static final int MSG_SETTING_COMPLETED = 400;
	private static final int PROGRESS_TIME = 5;
	private TextView m_tvDeviceInfoStatus = null;
	private TextView m_tvUpnpStatus = null;
	/**
	 * Texts shown in the two status labels; NT is set on both at the start of every run, before
	 * any test happens.
	 */
	private static final String STATE_OK = "OK";
	private static final String STATE_FAIL = "FAIL";
	private static final String STATE_NOT_TEST = "NT";	
	/**
	 * The one progress dialog; it is null whenever none is on screen, which lets showProgress and
	 * dismissProgress be called repeatedly.
	 */
	private ProgressDialog mPd = null;
	private Context mContext = null;
	/**
	 * Created during construction on the UI thread, so the no-argument constructor binds it to the
	 * main Looper and handleMessage runs there; that is why the worker thread sends codes here
	 * instead of touching dialogs or starting activities itself.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case MSG_SHOW_POPUP:
				showProgress(PROGRESS_TIME);
				break;
			case MSG_DISMISS_POPUP:
				dismissProgress();
				break;		
			case MSG_SHOW_ERROR_POPUP:
				dismissProgress();
				// obtainMessage boxed the string resource id into msg.obj, so it is unboxed back
				// to an int here; an obj of another type would throw ClassCastException.
				int resId = (Integer)msg.obj;
				showErrorPopup(resId);
				break;
			case MSG_SETTING_COMPLETED:
				Intent intent = new Intent(APSettingActivity.this, APSettingEndActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an APSettingEndActivity already in the task,
				// removing activities above it, instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};	
	//---------------------------------------------------------------------
	// default overrride method
	//---------------------------------------------------------------------	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{		
		
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_setting);
        
		// Kept so the worker thread's Runnable can hand the activity to HttpRequestEx and
		// UrlCommand.
		this.mContext = APSettingActivity.this;
        setTitleBar(getString(R.string.ap_setting_title), TitleView.TITLE_LBTN_BACK, TitleView.TITLE_BTN_NONE);
        
        //Texview
        this.m_tvDeviceInfoStatus =  (TextView)this.findViewById(R.id.txt_device_info_result);
        this.m_tvUpnpStatus       =  (TextView)this.findViewById(R.id.txt_upnp_result);

        //SETTING button
        Button scanButton = (Button)this.findViewById(R.id.ap_setting_btn_setup);
        // Every click calls startAPSetting and so starts its own worker thread.
        scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				startAPSetting();
			}
		});
        
    }
	@Override
	protected void onDestroy()
	{
		// Closes any dialog still open so it is not left attached to a window that is going away.
		dismissProgress();
		super.onDestroy();
	}

	private void showProgress(int sec) 
	{
		Trace.d("Show Progress Start!!!!!");
		// Creates and shows the dialog only when none exists; a repeat call while one is open
		// reuses it.
		if (mPd == null) 
		{
			mPd = new ProgressDialog(this);

			mPd.setTitle("");
			mPd.setMessage(getString(R.string.Please_wait));
			mPd.setCancelable(false); // set cancelable to false for not handling back key
			mPd.setIndeterminate(true);
			mPd.show();
			Trace.d("Instantiated Progress dialog  !!!!!  " + mPd.toString());
        }
		if(mPd.isShowing() == false)
		{
			Trace.d("If not showing, Show Progress dialog  !!!!!" + mPd.toString());
		}
	}
	
	private void dismissProgress() 
	{
		// The null check makes repeat calls a no-op, so a failure path can send both
		// MSG_DISMISS_POPUP and MSG_SHOW_ERROR_POPUP and the second dismiss does nothing.
		if (mPd != null) 
		{
			Trace.d("Dismiss Progress!!!!!" + mPd.toString());
			mPd.dismiss();
			// Cleared so the next showProgress builds a fresh dialog.
			mPd = null;
		}
	}
	
	private void setDeviceInfoState(final String state) 
	{
		// Called from the worker thread, so the text change is posted to the UI thread; state must
		// be final to be captured by the Runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				m_tvDeviceInfoStatus.setText(state);
			}
		});
	}
	
	private void setUpnpState(final String state) 
	{
		// Same UI-thread posting as setDeviceInfoState, for the UPnP label.
		runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				m_tvUpnpStatus.setText(state);
			}
		});
	}	
	//---------------------------------------------------------------------
	// user define define method
	//---------------------------------------------------------------------
	public void startAPSetting()
	{
		// Both labels are reset before the worker starts, so a previous run's OK or FAIL is not
		// shown during this one.
		this.setDeviceInfoState(STATE_NOT_TEST);
		this.setUpnpState(STATE_NOT_TEST);
    	// All network work runs on this thread because it can block a long time: the socket
    	// connect waits up to 5 s, each read up to 60 s, and the user step sleeps 10 s.
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() 
			{
				Message msg;
				boolean bResult, isDirectConnect;
				int nNetworkStatus;
				
				boolean bDeviceInfoSuccess = false;
				String result = null;
				String strUserDeviceId = "";
				String strUserRandomKey = "";
				SHRegisterUserInfo registerUserInfo = null;
				SHRegisterInfo registerInfo = null;
				SHDeviceInfo devinceInfo = null;			
				
				// Every exit below sends either MSG_DISMISS_POPUP or MSG_SHOW_ERROR_POPUP, and
				// both close this dialog.
				mHandler.sendEmptyMessage(MSG_SHOW_POPUP);
				
				// With direct connect set, the phone-network check, the internet check and user
				// registration are skipped; the hub probe and device registration still run.
				isDirectConnect = mConfig.getBoolean("com.altatix.server.login.direct.connect", false);
				//Check Wifi connection (WIFI)
				nNetworkStatus = Utils.getNetworkStatus(getApplicationContext());
        	    if(nNetworkStatus == Utils.NETWORK_STATUS_DISCONNECTED && !isDirectConnect)
        	    {
        	    	msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_network_disconnect);
					mHandler.sendMessage(msg);
    		        return;
        	    }
        	    //Check Smart Home WIFI
        	    HttpRequestEx rv_http = new HttpRequestEx(mContext);
        	    rv_http.setConnectTimeout(10);
        	    String sUrl = String.format("http://%s/SITE_SURVEY.chipsipcmd", mConfig.getHubAddress());
        	    if(rv_http.get(sUrl) == null)
        	    {
        	    	msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_smart_home_wifi_disconnected);
					mHandler.sendMessage(msg);
    		        return;        	    	
        	    }
        	    //Check Internet connection (LTE or WIFI)
        	    bResult = UrlCommand.isInternetConnected(mContext);
        	    if(bResult == false && !isDirectConnect)
        	    {
        	    	msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_internet_not_conntected);
					mHandler.sendMessage(msg);
    		        return;
        	    }						
				
				// The MAC address serves as the device id, and the key from DES.getRandomKey,
				// turned into a string by HexStr.ToString, as its password; a new key is taken on
				// every run.
				strUserDeviceId = DeviceInfo.getMacAddress(mContext);
				strUserRandomKey = HexStr.ToString(DES.getRandomKey());
				
				Trace.e("user device id = " + strUserDeviceId);
				Trace.e("user random key generated");
				
				
				// Declared outside the try so the close block after the catch can reach it.
				Socket mSocket = null;
				try
				{
					mSocket = new Socket();
					SocketAddress sockAddress = new InetSocketAddress(mConfig.getHubAddress(), ConfigData.ALTATIX_SETTING_PORT);				
					// The 60 000 ms read timeout bounds each readLine below, and connect waits at
					// most 5000 ms; a timeout throws, lands in the catch and ends as the
					// unknown-error popup.
					mSocket.setSoTimeout(60 * 1000); 				
					mSocket.connect(sockAddress, 5000);
					OutputStream mOS = mSocket.getOutputStream();
					InputStream mIS = mSocket.getInputStream();
					// The exchange is line based: each request ends with the newline its builder
					// appends, and only one line of each reply is read and parsed.
					BufferedReader in = new BufferedReader(new InputStreamReader(mIS));
					String xmlRequest = "";
					if(!isDirectConnect)
					{
						// User registration sends the MAC with colons removed, e.g.
						// 12:34:56:78:9A:BC becomes 123456789ABC, while device registration below
						// sends it unchanged.
						String deviceId = strUserDeviceId.replace(":", "");
						String registerUserXml = builidUserRegistRequestXml(deviceId);
						mOS.write(registerUserXml.getBytes("utf-8"));
						
						result = in.readLine();				
						// A null line means the stream ended before any reply. Each failure branch
						// closes the socket itself, because its return skips the close block after
						// the catch.
						if(result == null)
						{
							mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);
							msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_occured_in_communication);
							mHandler.sendMessage(msg);
							
							mSocket.close();
							setDeviceInfoState(STATE_FAIL);
							return;
						}
						
						Trace.d("REGISTER USER INFO >>>>>\n" + result);
						Trace.d(">>>>>");
						
						// The parser never returns null; a missing or non-numeric RESULT_CODE
						// leaves mResultCode at its initial value, and the comparison with BN_OK
						// decides.
						registerUserInfo = parseRegisterUserInfo(result);
						if(registerUserInfo.mResultCode != BNResult.BN_OK)
						{
							//error occured
							msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_get_device_information);
							mHandler.sendMessage(msg);
							
							mSocket.close();
							setDeviceInfoState(STATE_FAIL);
							return;
						}
						//save to shared preference
						mConfig.setString("com.altatix.server.login.id", registerUserInfo.mUserId);
						mConfig.setString("com.altatix.server.login.password", registerUserInfo.mUserPassword);
						
						// Pauses 10 s on the same open socket before sending the device
						// registration.
						Thread.sleep(10*1000);
					}
					
					// Runs in both modes; the password is the key string generated above.
					xmlRequest = builidDeviceRegistRequestXml(strUserDeviceId, strUserRandomKey);
					mOS.write(xmlRequest.getBytes("utf-8"));
					
					result = in.readLine();				
					if(result == null)
					{
						mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);						
						msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_occured_in_communication);
						mHandler.sendMessage(msg);
						
						mSocket.close();
						setDeviceInfoState(STATE_FAIL);
						return;
					}
					
					Trace.d("REGISTER INFO >>>>>\n" + result);
					Trace.d(">>>>>");
					
					registerInfo = parseRegisterInfo(result);
					if(registerInfo.mResultCode != BNResult.BN_OK)
					{
						//error occured
						msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_get_device_information);
						mHandler.sendMessage(msg);
						
						mSocket.close();
						setDeviceInfoState(STATE_FAIL);
						return;
					}
					//save to shared preference
					mConfig.setString("com.altatix.ap.device_register_id", strUserDeviceId);
					mConfig.setString("com.altatix.ap.device_register_key", registerInfo.mRegisterKey);
					mConfig.setString("com.altatix.ap.device_register_pw", strUserRandomKey);
					
					//3. GET DEVICE INFORMATION
					xmlRequest = builidDeviceInfoRequestXml();
					mOS.write(xmlRequest.getBytes("utf-8"));
					
					result = in.readLine();				
					if(result == null)
					{
						mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);						
						msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_occured_in_communication);
						mHandler.sendMessage(msg);
						
						mSocket.close();
						setDeviceInfoState(STATE_FAIL);
						return;
					}
					Trace.d("Device INfo >>>>>\n" + result);
					Trace.d(">>>>>");
					
					devinceInfo = parseDeviceInfo(result);
					if(devinceInfo.mResultCode != BNResult.BN_OK)
					{
						//error occured
						msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_get_device_information);
						mHandler.sendMessage(msg);
						
						mSocket.close();
						setDeviceInfoState(STATE_FAIL);
						return;
					}
					
					// Set before the trailing HTTP call, so the run counts as complete even if
					// that call throws.
					bDeviceInfoSuccess = true;
					setDeviceInfoState(STATE_OK);
					
					mConfig.setString("com.altatix.ap.info_wlanmac", devinceInfo.mWlanMac);
					mConfig.setString("com.altatix.ap.info_eth1mac", devinceInfo.mEth1Mac);
					// The WLAN MAC doubles as the stored host name.
					mConfig.setString("com.altatix.login.host_name", devinceInfo.mWlanMac);
					HttpRequestEx rv_http2 = new HttpRequestEx(mContext);
					rv_http2.setConnectTimeout(10);
					String rv_path = String.format("http://%s/webs_mib_reinit.chipsipcmd", mConfig.getHubAddress());
					// The reinit response is only logged; its content does not affect the outcome.
					String resultS = rv_http2.get(rv_path);
					Trace.e("mib reinit response : " + resultS);
				}catch(Exception e)
				{
					// Any exception from the socket, the reads or the sleep ends here, and the
					// result then depends only on bDeviceInfoSuccess.
					e.printStackTrace();
				}
				
				// Reached on success and after exceptions; the failure branches that returned
				// early already closed the socket.
				if(mSocket != null)
				{
					try
					{
						mSocket.close();
					}catch(IOException e)
					{
						e.printStackTrace();
					}
				}

				// On the unknown-error path the popup handler dismisses again, which is a no-op.
				mHandler.sendEmptyMessage(MSG_DISMISS_POPUP);
				
				// False here means an exception stopped the sequence before GET_INFO succeeded.
				if(bDeviceInfoSuccess)
				{
					mHandler.sendEmptyMessage(MSG_SETTING_COMPLETED);
				}
				else
				{
					msg = mHandler.obtainMessage(MSG_SHOW_ERROR_POPUP, R.string.alert_error_unknown);
					mHandler.sendMessage(msg);
				}
				
			}
    	});
    	thread.start();
	}
	
	/**
	 * Builds the REGISTER_USER command: an XML declaration, then a DATA root holding COMMAND and
	 * DEVICE_ID, plus a trailing newline that marks the end of the request on the socket. Returns
	 * an empty string if serialization throws.
	 */
	public String builidUserRegistRequestXml(String deviceId) 
	{		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = "";
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "DATA");
			serializer.startTag("", "COMMAND");
			
				serializer.text("REGISTER_USER");
				
				serializer.endTag("", "COMMAND");
				serializer.startTag("", "DEVICE_ID");
				
				serializer.text(deviceId);
				
				serializer.endTag("", "DEVICE_ID");
	
			serializer.endTag("", "DATA");
			serializer.endDocument();
			// Written after endDocument, so the newline goes into the writer but outside the XML
			// document.
			writer.write("\n");
			xml = writer.toString();
			
			Trace.d("REGISTER USER XML >>>>>");
			Trace.d(xml);
			Trace.d("XML <<<<<");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return xml;
	}	

	/**
	 * Same layout with an extra PASSWORD element. mac and pw go in as text, so the serializer
	 * escapes characters such as & or <.
	 */
	public String builidDeviceRegistRequestXml(String mac, String pw) 
	{		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = "";
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "DATA");
			serializer.startTag("", "COMMAND");
			
				serializer.text("REGISTER_DEVICE");
				
				serializer.endTag("", "COMMAND");
				serializer.startTag("", "DEVICE_ID");
				
				serializer.text(mac);
				
				serializer.endTag("", "DEVICE_ID");
				serializer.startTag("", "PASSWORD");
				
				serializer.text(pw);
				
				serializer.endTag("", "PASSWORD");	
				
			serializer.endTag("", "DATA");
			serializer.endDocument();
			writer.write("\n");
			xml = writer.toString();
			
			Trace.d("REGISTER DEVICE XML >>>>>");
			Trace.d(xml);
			Trace.d("XML <<<<<");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return xml;
	}	
	
	/**
	 * Command-only request: DATA holding just COMMAND with GET_INFO and no arguments.
	 */
	public String builidDeviceInfoRequestXml() 
	{		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = "";
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "DATA");
			serializer.startTag("", "COMMAND");
			
				serializer.text("GET_INFO");
				
				serializer.endTag("", "COMMAND");
				
			serializer.endTag("", "DATA");
			serializer.endDocument();
			writer.write("\n");
			xml = writer.toString();
			
			Trace.d("DEVICE INFO XML >>>>>");
			Trace.d(xml);
			Trace.d("XML <<<<<");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return xml;
	}	
	
	/**
	 * Command-only request for UPNP_ADD_PORT, built the same way as builidDeviceInfoRequestXml.
	 */
	public String buildUpnpSettingRequestXml() 
	{		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String xml = "";
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "DATA");
			serializer.startTag("", "COMMAND");
			
				serializer.text("UPNP_ADD_PORT");
				
				serializer.endTag("", "COMMAND");
				
			serializer.endTag("", "DATA");
			serializer.endDocument();
			writer.write("\n");
			xml = writer.toString();
			
			Trace.d("UPNP ADD PORT XML >>>>>");
			Trace.d(xml);
			Trace.d("XML <<<<<");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return xml;
	}
	
	/**
	 * Parses one reply line with DOM and copies the first SIP_USER_ID, SIP_USER_PASSWORD,
	 * RESULT_CODE and RESULT_DESC it finds. It never returns null: missing tags leave their fields
	 * at the defaults of SHRegisterUserInfo, and a parse error leaves the whole object at
	 * defaults.
	 */
	public SHRegisterUserInfo parseRegisterUserInfo(String xmlData) 
	{
		SHRegisterUserInfo registerInfo = new SHRegisterUserInfo();
		try
		{
			InputStream is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Entity references stay as reference nodes instead of being replaced by their text.
			dbFactory.setExpandEntityReferences(false);
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
						
			// Merges adjacent text nodes under the root before values are read.
			doc.getDocumentElement ().normalize ();
			
			// getElementsByTagName searches the whole tree, so a tag may sit at any depth; if a
			// tag repeats, only item(0) is used.
			NodeList userId =  doc.getElementsByTagName("SIP_USER_ID");
			NodeList userPassword =  doc.getElementsByTagName("SIP_USER_PASSWORD");
			NodeList resultCode =  doc.getElementsByTagName("RESULT_CODE");
			NodeList resultDesc =  doc.getElementsByTagName("RESULT_DESC");
			
			if(userId != null && userId.getLength() > 0)
			{
				Trace.d("SIP User ID : " + userId.item(0).getTextContent());
				registerInfo.mUserId = userId.item(0).getTextContent();
			}
			if(userPassword != null && userPassword.getLength() > 0)
			{
				Trace.d("SIP User Password received");
				registerInfo.mUserPassword = userPassword.item(0).getTextContent();
			}
			if(resultCode != null && resultCode.getLength() > 0)
			{
				Trace.d("resultCode : " + resultCode.item(0).getTextContent());
				// Parsed in its own try, so a non-numeric code such as "OK" or " 0" with a space
				// only leaves mResultCode unset, and the description below is still read.
				try
				{
					registerInfo.mResultCode = Integer.valueOf(resultCode.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(resultDesc != null && resultDesc.getLength() > 0)
			{
				Trace.d("resultDesc : " + resultDesc.item(0).getTextContent());
				registerInfo.mResultDesc = resultDesc.item(0).getTextContent();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
				
		return registerInfo;
	}

	
	/**
	 * Same approach as parseRegisterUserInfo, for the REGISTER_KEY reply and its result fields.
	 */
	public SHRegisterInfo parseRegisterInfo(String xmlData) 
	{
		SHRegisterInfo registerInfo = new SHRegisterInfo();
		try
		{
			InputStream is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
						
			doc.getDocumentElement ().normalize ();
			
			NodeList registerKey =  doc.getElementsByTagName("REGISTER_KEY");
			NodeList resultCode =  doc.getElementsByTagName("RESULT_CODE");
			NodeList resultDesc =  doc.getElementsByTagName("RESULT_DESC");
			
			if(registerKey != null && registerKey.getLength() > 0)
			{
				Trace.d("Register Key received");
				registerInfo.mRegisterKey = registerKey.item(0).getTextContent();
			}
			if(resultCode != null && resultCode.getLength() > 0)
			{
				Trace.d("resultCode : " + resultCode.item(0).getTextContent());
				try
				{
					registerInfo.mResultCode = Integer.valueOf(resultCode.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(resultDesc != null && resultDesc.getLength() > 0)
			{
				Trace.d("resultDesc : " + resultDesc.item(0).getTextContent());
				registerInfo.mResultDesc = resultDesc.item(0).getTextContent();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
				
		return registerInfo;
	}	
	
	
	/**
	 * Reads DDNS_DOMAIN, WLAN_MAC, ETH1_MAC and the result fields from the GET_INFO reply;
	 * startAPSetting stores only the two MACs.
	 */
	public SHDeviceInfo parseDeviceInfo(String xmlData) 
	{
		SHDeviceInfo deviceInfo = new SHDeviceInfo();
		try
		{
			InputStream is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			
			doc.getDocumentElement ().normalize ();
			
			NodeList ddnsDomain =  doc.getElementsByTagName("DDNS_DOMAIN");
			NodeList wlanMac =  doc.getElementsByTagName("WLAN_MAC");
			NodeList eth1Mac =  doc.getElementsByTagName("ETH1_MAC");
			NodeList resultCode =  doc.getElementsByTagName("RESULT_CODE");
			NodeList resultDesc =  doc.getElementsByTagName("RESULT_DESC");
			
			if(ddnsDomain != null && ddnsDomain.getLength() > 0)
			{
				Trace.d("ddnsDomain : " + ddnsDomain.item(0).getTextContent());
				deviceInfo.mDdnsDomain = ddnsDomain.item(0).getTextContent();
			}
			if(wlanMac != null && wlanMac.getLength() > 0)
			{
				Trace.d("wlanMac : " + wlanMac.item(0).getTextContent());
				deviceInfo.mWlanMac = wlanMac.item(0).getTextContent();
			}
			if(eth1Mac != null && eth1Mac.getLength() > 0)
			{
				Trace.d("eth1Mac : " + eth1Mac.item(0).getTextContent());
				deviceInfo.mEth1Mac = eth1Mac.item(0).getTextContent();
			}
			if(resultCode != null && resultCode.getLength() > 0)
			{
				Trace.d("resultCode : " + resultCode.item(0).getTextContent());
				try
				{
					deviceInfo.mResultCode = Integer.valueOf(resultCode.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(resultDesc != null && resultDesc.getLength() > 0)
			{
				Trace.d("resultDesc : " + resultDesc.item(0).getTextContent());
				deviceInfo.mResultDesc = resultDesc.item(0).getTextContent();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
				
		return deviceInfo;
	}	

	
	/**
	 * Parses a UPnP reply; the two ports and the result code are each converted in their own try,
	 * so one bad number does not lose the others. For example,
	 * <UPNP_LOCAL_PORT>8080</UPNP_LOCAL_PORT> sets mLocalPort to 8080, while an empty element
	 * throws NumberFormatException and leaves it unset.
	 */
	public SHUpnpInfo parseUpnpRequest(String xmlData) 
	{
		SHUpnpInfo upnpInfo = new SHUpnpInfo();
		try
		{
			InputStream is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(is);
			
			doc.getDocumentElement ().normalize ();
			
			NodeList localIP =  doc.getElementsByTagName("UPNP_LOCAL_IP");
			NodeList localPort =  doc.getElementsByTagName("UPNP_LOCAL_PORT");
			NodeList externalPort =  doc.getElementsByTagName("UPNP_EXTERNAL_PORT");
			NodeList resultCode =  doc.getElementsByTagName("RESULT_CODE");
			NodeList resultDesc =  doc.getElementsByTagName("RESULT_DESC");
			
			if(localIP != null && localIP.getLength() > 0)
			{
				Trace.d("localIP : " + localIP.item(0).getTextContent());
				upnpInfo.mLocalIP = localIP.item(0).getTextContent();
			}
			if(localPort != null && localPort.getLength() > 0)
			{
				Trace.d("localPort : " + localPort.item(0).getTextContent());
				try
				{
					upnpInfo.mLocalPort = Integer.valueOf(localPort.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(externalPort != null && externalPort.getLength() > 0)
			{
				Trace.d("externalPort : " + externalPort.item(0).getTextContent());
				try
				{
					upnpInfo.mExternalPort = Integer.valueOf(externalPort.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(resultCode != null && resultCode.getLength() > 0)
			{
				Trace.d("resultCode : " + resultCode.item(0).getTextContent());
				try
				{
					upnpInfo.mResultCode = Integer.valueOf(resultCode.item(0).getTextContent());
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			if(resultDesc != null && resultDesc.getLength() > 0)
			{
				Trace.d("resultDesc : " + resultDesc.item(0).getTextContent());
				upnpInfo.mResultDesc = resultDesc.item(0).getTextContent();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
				
		return upnpInfo;
	}	
}
