/*
 * Holds process-wide settings and call state as mutable static fields that other classes read and
 * write directly. Codec, media, server and conference-room defaults each live in one static
 * instance of a nested class. initMediaAttribute picks a random port, packs mediaInfo into a
 * native attribute structure and sends it through SipClientAPI.
 */
package com.sybevex.sip;

import android.util.Log;

public class SipInfo {
	public static final String	Tag = "SipInfo";
	
	public static final int MSG_ANSWER_CALLUP = 600;
	public static final int MSG_SHOW_POPUP_MSG = 500;
	public static final int MSG_SEND_NOTIFICATIOn = 400;
	public static final int MSG_USER_LOG_OUT = 300;
	public static final int MSG_USER_LOG_IN = 200;
	public static final int MSG_WRITE_LOG = 100;
	public static final int MSG_RECV_CHAT_REQ = 700;

	public static int STATE_FLAG = 0;
	public static final int STATE_UNREGI = 0;	// 등록이 되어있지 않음.
	public static final int STATE_REGI = 1;
	
	public static final int STATE_INCOMINGCALL = 2;	// 내 번호로 전화가 왔을 때.
	public static final int STATE_MAKECALL = 3;
	public static final int STATE_ALERTCALL = 4;
	public static final int STATE_CONNECTED = 5;
	public static final int STATE_DISCONNECTED = 6;
	
	/**
	 * STATE_RELEASED has the value 1, the same as STATE_REGI, so a comparison against either
	 * constant matches both.
	 */
	public static final int STATE_RELEASED = 1;
	

	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";
	
	
	public static final String EXTRA_LOG = "EXTRA_LOG";
	public static final String EXTRA_PARAM_01 = "EXTRA_PARAM_01";
	public static final String EXTRA_PARAM_02 = "EXTRA_PARAM_02";
	
	
	// Liveromode
	public static int LIVERO_MODE = 3;
	
	// MAN2MAN을 위한 flag
	public static int MAN2MAN = 0;
	
	
	// IP of Network Check Record...
	public static String myIP;
	public static int IPchanged = 0;			//	IPchanged flag
	
	public static boolean ingCallFlow = false;
	public static boolean isUserLogin = false;
	public static boolean isInvited = false;
	public static boolean isRejectCall = false;
	public static String RecentCall = "";
	public static boolean isFuncReleased = false;
	
	//codecinfo
	public static class CodecInfo{
		public int CamID=0;
		public int isFEC=0;
		public int width=320;
		public int height=240;
		public int framerate=30;
		public int gops=1;
		public int bitrate=512;
		public int profile=1;
		public int level=2048;
		
		public int codectype=1;
		/**
		 * Field initializers run top to bottom at construction, so these three are derived from
		 * codectype's initial value 1, giving 8000, 1 and 122. Assigning codectype afterwards does
		 * not recompute them.
		 */
		public int samplerate= (codectype==0)? 44100:8000;
		public int channels= (codectype==0)? 2:1;
		public int audio_bitrate= (codectype==0)? 128:122;
		public int isECHO=4;
		
		public int CamPos_back=-1;
		public int CamPos_front=-1;
	}
	
	//mediainfo
	public static class MediaInfo	{
		public String szMediaAddr = "";
		public int Audio_usMediaPort = 1234;
		public int Audio_usStreamPId = 256 + 2;
		public int Audio_ucPayloadCnt = 2;
		public int[] Audio_usaPayloadType = { 105, 8 };
		/**
		 * Copied from the static codecInfo when MediaInfo is constructed (122 here and 512 for
		 * video with defaults). It is not kept in sync when codecInfo changes later.
		 */
		public int Audio_usBitRate = codecInfo.audio_bitrate;
		public int Video_usMediaPort = 1234;
		public int Video_usStreamPId = 256 + 1;
		public int	Video_usaPayloadType = 97;
		public int Video_ucPayloadCnt = 1;
		public int Video_usResolution = 2;
		public int Video_usBitRate = codecInfo.bitrate;
	}
	//serverinfo
	public static class ServerInfo{
		public int LocalPort = 5061;
		public String Phone = "";
		public String Password = "";
		
		public String StbIp = new String();
		public int StbPort = 50001;
		
		public String Proxy = "proxy.example";
		public String ProxyIp = "203.0.113.10";
		public int ProxyPort = 80;
		public int TransTCP = 1;
		public int RegTime = 360;
		public int InterRegTime = 180;
		//Ceis
		public String CeisIp = "203.0.113.20";
		public int CeisPort = 8000;
		//Etc
		public String stun_server="203.0.113.30";
		public int stun_port = 3478;
		public String turn_server="";
		public int turn_port = 0;
		
	}
	public static class MakeRoomInfo{
		public int MaxJoinNum=5;
		public String RoomTitle="LiveRo";
		public String RoomPwd="1234";
	}
	
	public static String PeerMediaAddr;
	public static int PeerVideoPort;
	public static int METHOD_NAME = 0;
	public static String METHOD_VALUE;
	public static CodecInfo codecInfo = new CodecInfo();
	/**
	 * codecInfo must stay declared above mediaInfo. Static initializers run in text order and the
	 * MediaInfo constructor reads codecInfo, so swapping these lines would throw
	 * NullPointerException during class initialization.
	 */
	public static MediaInfo mediaInfo = new MediaInfo();
	public static ServerInfo server = new ServerInfo();
	public static MakeRoomInfo roomInfo = new MakeRoomInfo();
	public static String ConfURI;

	/**
	 * Picks a new random port shared by audio and video, copies mediaInfo into a
	 * PacketDefine.MediaAttribute_t and hands it to native code. The short casts keep the low 16
	 * bits, so port 50000 is stored as -15536 with the same bit pattern. If myIP is null, getBytes
	 * throws and the catch only logs it. In that case nothing reaches native code, but the new
	 * ports are already written to mediaInfo.
	 */
	public static void initMediaAttribute() {
		try {
			mediaInfo.szMediaAddr = myIP;
			mediaInfo.Audio_usMediaPort = randomRange();
			mediaInfo.Video_usMediaPort = mediaInfo.Audio_usMediaPort;
			PacketDefine.MediaAttribute_t	sAttr = new PacketDefine.MediaAttribute_t();
			sAttr.szMediaAddr = mediaInfo.szMediaAddr.getBytes();
			sAttr.stAudioAttr.usMediaPort = (short)mediaInfo.Audio_usMediaPort;
			sAttr.stAudioAttr.usStreamPId = (short)mediaInfo.Audio_usStreamPId;
			sAttr.stAudioAttr.usaPayloadType[0] = (short) mediaInfo.Audio_usaPayloadType[0];
			sAttr.stAudioAttr.usaPayloadType[1] = (short) mediaInfo.Audio_usaPayloadType[1];
			sAttr.stAudioAttr.ucPayloadCnt = (byte) mediaInfo.Audio_ucPayloadCnt;
			sAttr.stVideoAttr.usMediaPort = (short)mediaInfo.Video_usMediaPort;
			sAttr.stVideoAttr.usStreamPId = (short)mediaInfo.Video_usStreamPId;
			sAttr.stVideoAttr.usaPayloadType[0] = (short) mediaInfo.Video_usaPayloadType;
			sAttr.stVideoAttr.ucPayloadCnt = (byte) mediaInfo.Video_ucPayloadCnt;
			sAttr.stVideoAttr.usResolution = (short) mediaInfo.Video_usResolution;
			// Res starts at 2 and is logged unchanged when METHOD_NAME is neither 0 nor 1, because
			// then no native call is made.
			int Res = 2;
			Log.w(Tag, "METHOD_NAME : " + METHOD_NAME);
			 // METHOD_NAME 1: nSetMediaAttribute(sAttr, 0), 0: nSetMediaAttribute(sAttr, 1)
			if (METHOD_NAME == 1) {
				Log.w(Tag, "nSetMediaAttribute REQ (" + sAttr.toString() + ", 0)");
				Res = SipClientAPI.nSetMediaAttribute(sAttr, 0);
			} else if (METHOD_NAME == 0) {
				Log.w(Tag, "nSetMediaAttribute REQ (" + sAttr.toString() + ", 1)");
				Res = SipClientAPI.nSetMediaAttribute(sAttr, 1);
			}
			Log.w(Tag, "nSetMediaAttribute RES => " + Res);
		 } catch(Exception e) {
			 Log.i(Tag, "Exception(initMediaAttribute) :" + e);
		 }
	}
	
	/**
	 * Math.random lies in [0,1), so the product truncates to 0..16383 and the result falls in
	 * 49152..65535. For example, 0.5 gives 57344.
	 */
	public static int randomRange() {
		int val = (int)(Math.random() * 16384) + 49152;
		Log.i(Tag, "randomRange :"+val);
		return val;
	}
}
