/*
 * Static bridge between Java and a native call-signalling and media library. It declares native
 * entry points for calls, conferences, camera, encoder, decoder, player and configuration, plus
 * overloads that fix default flags. Native events come back through JavaUpcall and are passed to
 * the single Handler stored by Initalize. That handler is shared static state, and events that
 * arrive while it is null are logged and dropped. Util holds device helpers: choosing a library
 * name, looking up a resolution index, and finding the local IP by connecting to the proxy in
 * SipInfo.server.
 */
package com.sybevex.sip;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.ralnetix.tool.Trace;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SipClientAPI {
	static String Tag = "SipClientAPI";
	/**
	 * Receives every event forwarded by JavaUpcall. It stays null until Initalize runs, and while
	 * it is null upcalls are discarded.
	 */
	static Handler mSipHandler = null;

	// 공통
	public static native void nFinish();

	public static native int nAnswerCallRequest(String szPhoneNum);
	public static native int nCancelCallRequest(String szPhoneNum, boolean bResetModule);
	public static native int nDisconnectCallRequest(String szPhoneNum, boolean bResetModule);
	public static native int nMediaClear();



	public static native int nSendChatRequest(String szPhoneNum, String szMessage);
	// 로컬  설정 정보 다 입혀서 보냄..
	public static native boolean nConfig(int initType, //Type
										 String szLocalIp, String szUserId, String szPassword,//LocalInfo
										 String szProxy, int proxyPort, int transTcp, int regTime, int interRegTime,//NetworkInfo
										 String szCeisIp, int ceisPort,//CeisInfo
										 int stun_port, int turn_port, String stun_server, String turn_server, int liveroMode, String StbIP, int StbPort);//Etc Info
	public static native int nSetPreviewMode(boolean bShow, boolean bLocalFlag);
	public static native int nSetStandbyMode(boolean bStandby, boolean bLocalFlag);
	public static native int nFinialize();
	public static native int nNATHole(String szName, int nPort, String szLocalIp, int nLocalPort);
	public static native int nSetLiveroMode(int iLiveroMode);

	// Phone 전용
	public static native int nSetAutoFocus();
	public static native int nStartRecvStbInfo();
	public static native int nStopRecvStbInfo();

	// STB 전용
	public static native int nGetCallStatus();

	public static native int nAlertCallResponse(String szPhoneNum);
	public static native int nMakeCallRequest(String szPeerNum, int iRtp);
	public static native int nSendVFURequest();
	public static native int nEncoderPrepare(int nRtp);
	public static native int nEncoderStart();
	public static native int nEncoderStatus();
	public static native int nEncoderPause();
	public static native int nEncoderResume();
	public static native int nEncoderStop();
	public static native int nStartConference();
	public static native int nStopConference();
	public static native int nSetRegisterRequest(int nSetTime);
	public static native int nSetCeisInfoRequest(String szCeisIp, int ceisPort);
	public static native int nUserLoginRequest(String szPhoneNum, String szPassword);
	public static native int nConfInviteRequest(String szConfRoomId, String szConfInviteId);
	public static native int nConfJoinResponse(String szConfRoomId, String szConfInviteId, int nConfFlag);
	public static native int nConfSetAttributeRequest(String szChatRoomTitle, int iJoinNum, String cChatRoomPassword, String szCeisIp);

	public static native void nSetEncoderDestAddr(String szAddr,int iPort);
	public static native void nEncoderSurface(Surface surface,Object o);
	public static native void nSetExtraParameters(String cam_info,String sensor_info,String rate_info,String ext3,String ext4);
	public static native void nSetParameter(String key,String param);
	public static native int nTransportInit(int iTransMode, int iLocalPort);
	public static native void nDecoderSurface(Surface surface,Object o);


	public static native int nAudioCodecInit(int iCodecId, int iSampleRate, int iChannel, int iBitRate, int nEchoMode);
	public static native int nVideoCodecInit(int iCodecId, int iWidth, int iHeight, int iFrameRate, int iBitRate, int nGop, int nProfile);

	public static native int nInitialize(String szLocalIp, int localPort, String szUserId, int iRtp);
	
	public static native int nResetModule();
	public static native int nGetCameraNumber();			// GetCameraNumber
	public static native int nCameraOpen(int nCamId, int CamX, int CamY, int Fps);
	public static native int nCameraPrepare();
	public static native String nGetParameter(String key);
	public static native int nCameraClose();
	public static native boolean nGetCodecCapability();

	public static native int nSetMute(boolean bMute);

	public static native int nConfChangeLayoutRequest(String szConfRoomId, String szLayoutType);
	public static native int nConfBanRequest(String szConfRoomId, String szBanTargetId);
	public static native int nConfChangeMicModeRequest(String szConfRoomId, String szConfChangeId, int nConfChangeFlag);
	public static native int nConfChangePositionRequest(String szConfRoomId, String szTargetId, int nTargetIndex);
	public static native int nSetICEMode(int nICEMode);
	public static native int nICEStop();
	public static native int nGetCameraStatus();
	
	/**
	 * Converts the attribute object to bytes with its own getBytes and passes them, with iMegType
	 * unchanged, to the native byte-array overload below. SipInfo.initMediaAttribute reaches the
	 * native layer through this method.
	 */
	public static int nSetMediaAttribute(PacketDefine.MediaAttribute_t psAttr, int iMegType)	{
		return nSetMediaAttribute(psAttr.getBytes(), iMegType);
	}

	public static native int nSetMediaAttribute(byte[] psAttr, int iMegType);

	public static native String nGetDefaultNetworkDevice();

	public static native int nZoomInStart(int startPoint);
	public static native int nZoomOutStart(int startPoint);
	public static native int nZoomStop();
	public static native int nZoomLevel();
	
	public static native int nConfGetRoomListRequest(int nCurrentIndex, int nGetCount);

	public static native int nPlayerPrepare(int nStartTime, String strSdpPath, int nTargetX, int nTargetY);
	public static native int nPlayerStart();
	public static native int nPlayerPause();
	public static native int nPlayerResume();
	public static native int nPlayerStop();
	public static native int nPlayerClose();
	public static native int nPlayerStatus();

	public static native int nReleaseCallRequest(String szPhoneNum, boolean isFinalize);
	public static native int nRejectCallRequest(String szPhoneNum, boolean bResetModule);

	/**
	 * The overloads from here on delegate to the native form with a fixed last argument. Standby
	 * passes bLocalFlag false and preview passes true. Make-call passes iRtp 0. Cancel, reject and
	 * disconnect pass false for bResetModule, and release passes false for isFinalize.
	 */
	public static int nSetStandbyMode(boolean isStandby)	{
		return	nSetStandbyMode(isStandby, false);
	}

	public static int nSetPreviewMode(boolean isStandby)
	{
		return	nSetPreviewMode(isStandby, true);
	}


	public static int nMakeCallRequest(String szPeerNum)	{
		return	nMakeCallRequest(szPeerNum, 0);
	}

	public static int nCancelCallRequest(String szPhoneNum)	{
		return	nCancelCallRequest(szPhoneNum, false);
	}

	public static int nRejectCallRequest(String szPhoneNum)	{
		return	nRejectCallRequest(szPhoneNum, false);
	}

	public static int nDisconnectCallRequest(String szPhoneNum)	{
		return	nDisconnectCallRequest(szPhoneNum, false);
	}

	public static int nReleaseCallRequest(String szPhoneNum) {
		return nReleaseCallRequest(szPhoneNum, false);
	}

	/**
	 * Stores the handler and always returns true. A later call replaces the earlier handler. It
	 * must run before native events are expected, because JavaUpcall drops them while no handler
	 * is set.
	 */
	public static boolean Initalize(Handler handler)
	{
		mSipHandler = handler;

		return true;
	}

	// Called from native code; forwards the event to the registered handler.
	public static void JavaUpcall(int nType, String szArgs)
	{
		// The native event type goes into msg.what and its argument string into msg.obj, so
		// receivers dispatch on what. For example, an upcall (200, "x") arrives with what 200,
		// which equals SipInfo.MSG_USER_LOG_IN. The trace line runs before the null check, so
		// dropped events still appear in the trace.
		Message msg = Message.obtain();
		msg.what = nType;
		msg.obj = szArgs;
		Trace.i("JavaUpcall => " + String.valueOf(nType) + " : " + szArgs);
		if(mSipHandler == null)
		{
			Log.e(Tag, "SetHandler is Null~!!");
			return;
		}
		mSipHandler.sendMessage(msg);
	}

	public static class Util {
		/**
		 * These three fields are filled only as side effects of getLibName. Before it runs,
		 * SDK_INT is 0 and MODEL_STR is empty.
		 */
		public static int SDK_INT = 0;
		public static String SoName = "Jelly";
		public static String SoType = "g2g3";
		public static String MODEL_STR = "";
		/**
		 * Each row is {width, height}. The row index is what getCalcClipSize returns, and row 0 is
		 * a zero placeholder.
		 */
		public static int[][] RESOLUTION_LIST = { { 0, 0 }, { 176, 144 }, { 320, 240 }, { 640, 480 }, { 720, 480 }, { 1280, 720 }, { 1920, 1080 } }; 
		
		/**
		 * Returns the index of the first row whose width equals nWidth; nHeight is never compared.
		 * With no match it returns 3, the 640x480 row. For example, 1280 gives 5, 800 gives 3, and
		 * 0 gives 0.
		 */
		public static int getCalcClipSize(int nWidth,int nHeight) {
			int nRet = 3;
			for (int i = 0; i < RESOLUTION_LIST.length; i++) {
				if (RESOLUTION_LIST[i][0] == nWidth) {
					nRet = i;
					break;
				}
			}
			return nRet;
		}
		
		/**
		 * Logs build properties, then records SDK_INT and MODEL_STR. It sets SoName to "Kitkat" on
		 * every device and leaves SoType alone, so the result is always "Kitkat-g2g3".
		 */
		public static String getLibName() {
			Log.i(Tag,"MANUFACTURER : "+Build.MANUFACTURER);
			Log.i(Tag,"BRAND : "+Build.BRAND);
			Log.i(Tag,"MODEL : "+Build.MODEL);
			Log.i(Tag,"PRODUCT : "+Build.PRODUCT);
			Log.i(Tag,"TYPE : "+Build.TYPE);
			Log.i(Tag,"CODENAME : "+Build.VERSION.CODENAME);
			Log.i(Tag,"INCREMENTAL : "+Build.VERSION.INCREMENTAL);
			Log.i(Tag,"RELEASE : "+Build.VERSION.RELEASE);
			Log.i(Tag,"SDK_INT : "+Build.VERSION.SDK_INT);
			SDK_INT = Build.VERSION.SDK_INT;
			SoName = "Kitkat";
			MODEL_STR = Build.MODEL;
	
			Log.i(Tag,"SoName : "+SoName);
	
			return	SoName+"-"+SoType;
		}
		
		/**
		 * True only when Build.MODEL contains the substring "SM-N900" and the API level is 18 or
		 * higher.
		 */
		public static boolean isNote3() {
			return Build.MODEL.contains("SM-N900") && Build.VERSION.SDK_INT>=18;
		}
		
		/**
		 * Opens a TCP connection to SipInfo.server.ProxyIp and ProxyPort and reads the socket's
		 * local address, which is the interface the OS routes through to reach the proxy. The call
		 * blocks until the connect succeeds or fails, and Android rejects network I/O on the main
		 * thread. On any failure the result is the literal string "false", not null, so callers
		 * must test for that value.
		 */
		public static String getMyIP() {
			 String hostIP="false";
			 try{
			  Log.i(Tag, "getMyIP : Enter");
			  Socket s = new Socket(SipInfo.server.ProxyIp,SipInfo.server.ProxyPort);
			  String addr=s.getLocalAddress().getHostAddress();
			  s.close();
			  hostIP=addr;
			  Log.i(Tag, "getMyIP : IP Adderess = "+hostIP);
			 }catch(UnknownHostException e){
			  e.printStackTrace();
			 }catch(SocketException e){
			  e.printStackTrace();
			 }catch(IOException e){
			  e.printStackTrace();
			 }
			 return  hostIP;
			}
	}
}
