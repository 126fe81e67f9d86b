/*
 * Turns numeric notifications from the SIP client layer into shared call-state changes, native
 * client calls and listener callbacks on the handler's thread. Each Message carries a code in what
 * and, in obj, a String payload that is usually several fields separated by pipe characters.
 * handleMessage switches on the code, splits the payload, updates the static fields of SipInfo and
 * the static decoder size here, and calls SipClientAPI for media, ICE and call responses.
 * Connection changes go to the OnNetworkListener, and received chat data is handed to it as bytes.
 * Some cases depend on earlier ones: ICE mode must be reported before a call release can stop ICE,
 * and an invitation or rejection flag set by one case changes how later cases act.
 */
package com.sybevex.sip;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ralnetix.tool.HexStr;
import com.ralnetix.tool.Trace;
import com.altatix.remocon.controller.NetState;
import com.altatix.remocon.controller.OnNetworkListener;

import quavora.util.toastlogger.T;

/**
 * Routes each SIP notification to its handling branch and keeps the ICE mode reported for the
 * current session between messages.
 */
public class SipHandler extends Handler {
    /**
     * Log tag used by the Log.e calls in the chat send result branch.
     */
    public static final String TAG = "SipHandler";

    /**
     * Decoder frame size, static so it is shared by every instance; set only when a connected-call
     * notice carries a valid resolution index, and left unchanged otherwise.
     */
    public static int decWidth = 0;
    public static int decHeight = 0;

    /**
     * -1 until an ICE status notice arrives; it then holds the parsed mode, and a call release
     * resets it to -1 after stopping ICE when the mode was 1.
     */
    public int isIceEnabled = -1;

    private String FIELD_SP = "##";
    private String SUB_SP = "<>";
    /**
     * String.split takes a regular expression, so the pipe has to be escaped; for example "0|3"
     * splits into "0" and "3", while an unescaped "|" would split between every character.
     */
    private String RES_SP = "\\|";

    /**
     * May be null; every branch that uses the listener checks for null first, so with no listener
     * the state updates still happen and only the callbacks are skipped.
     */
    private OnNetworkListener mNetworkListener = null;

    /**
     * The listener gets connection state, connection loss and received chat data.
     */
    public SipHandler(OnNetworkListener listener) {
        this.mNetworkListener = listener;
    }

    private void sendLog(String log) {
    }

    private void sendNotification(String noti) {
    }

    private void sendPopupMessage(String msg) {
    }

    private void sendAnswerCallUp(int setFlag, String targetURI) {
    }

    /**
     * The hex text is converted by HexStr.ToByte, and the resulting array and its length go to
     * onReceive; with no listener the converted data is dropped.
     */
    private void sendRecvChatMessage(String msg) {
        byte[] data = HexStr.ToByte(msg);
        if(mNetworkListener != null){
            mNetworkListener.onReceive(data, data.length);
        }
    }

    /**
     * Runs on the Looper this handler is bound to, so all SipInfo updates made here happen one
     * message at a time on that thread. Numeric fields are read with Integer.valueOf, and only the
     * thread priority branch catches a NumberFormatException, so elsewhere a non-numeric field
     * ends handleMessage with an exception.
     */
    @Override
    public void handleMessage(Message msg) {

        int nRESwhat = msg.what;
        // The payload must be a String; a null payload reaches split or equals in most branches
        // and throws there.
        String response = (String) msg.obj;
        // Holds the return code of the latest native call, used only for logging.
        int Res = -1;

        switch (nRESwhat) {

            case PacketDefine.STB_MSG_THREAD_PRIORITY_NOTIFY :
                Trace.e("SipHandler => STB_MSG_THREAD_PRIORITY_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_THREAD_PRIORITY_NOTIFY] \nRES => " + response);
                try {
                    // The payload is a decimal thread id, for example "1234"; text that cannot be
                    // parsed, or a priority change the system refuses, ends up in the catch below.
                    int tid = Integer.valueOf(response);
                    // Raises that thread to the audio-urgent priority of android.os.Process.
                    Process.setThreadPriority(tid, Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch(Exception e) {
                    e.printStackTrace();
                    Trace.i("Exception(SetThreadPriority) => " + e);
                }
                break;

            case PacketDefine.STB_MSG_REGISTER_NOTIFY :
                Trace.e("SipHandler => STB_MSG_REGISTER_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_REGISTER_NOTIFY] \nRES => " + response);
                // Expected form is result code, then reason code, such as "0|0"; with fewer than
                // two fields nothing else is done.
                String nRESCode[] = response.split(RES_SP);
                Trace.i("SipHandler => nRESCode.length = " + nRESCode.length);

                if (nRESCode.length >= 2) {
                    // The success check reads only the first field; the reason code in the second
                    // field is used only when registration failed.
                    if (Integer.valueOf(nRESCode[0]) == PacketDefine.SNRET_SUCCESS) {

                        // A success notice works as a toggle: from the unregistered state it moves
                        // to registered and reports STATE_CONNECTED, but from any other state it
                        // moves to unregistered and reports onConnectionLost.
                        if (SipInfo.STATE_FLAG == SipInfo.STATE_UNREGI) {
                            SipInfo.STATE_FLAG = SipInfo.STATE_REGI;
                            if(mNetworkListener != null){
                                Trace.e("NetState.STATE_CONNECTED !!!!!!!!!!");
                                mNetworkListener.onStateChange(NetState.STATE_CONNECTED);
                            }
                        } else {
                            SipInfo.STATE_FLAG = SipInfo.STATE_UNREGI;
                            Trace.e("NetState.STATE_CONNECT_LOST !!!!!!!!!!");
                            if(mNetworkListener != null){
                                T.e("onConnectionLost()");
                                mNetworkListener.onConnectionLost();
                            }
                        }
                    } else {
                        // Only the timeout and unauthorized reasons get text; any other reason
                        // code passes an empty string to sendNotification.
                        String MSG = "";
                        switch (Integer.valueOf(nRESCode[1])) {
                            case PacketDefine.SNRSN_REGNOTI_TIMEOUT:
                                MSG = "서버가 응답 하지 않습니다.";
                                break;
                            case PacketDefine.SNRSN_REGNOTI_UNAUTH:
                                MSG = "인증 실패입니다.";
                                break;
                            default:
                                break;
                        }
                        sendNotification(MSG);
                    }
                }
                break;

            case PacketDefine.STB_MSG_INTER_REGFAIL_NOTIFY :
                Trace.e("SipHandler => STB_MSG_INTER_REGFAIL_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_INTER_REGFAIL_NOTIFY] \nRES => " + response);
            // The INTER_REGFAIL case has no break, so an INTER_REGFAIL notice also runs all of the
            // SESSION_CLOSE handling below, including onConnectionLost.
            case PacketDefine.STB_MSG_SESSION_CLOSE_NOTIFY :
                Trace.e("SipHandler => STB_MSG_SESSION_CLOSE_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_SESSION_CLOSE_NOTIFY] \nRES => " + response);
                // The loss callback runs before the payload is parsed, so it fires even when the
                // payload has fewer than two fields.
                if(mNetworkListener != null){
                    T.e("onConnectionLost()");
                    mNetworkListener.onConnectionLost();
                }
                // Same result and reason layout as the register notice.
                String nCloseError[] = response.split(RES_SP);
                Trace.i("SipHandler => nRESCode.length = " + nCloseError.length);

                if (nCloseError.length >= 2) {
                    // This default text is kept when the result code is a success or the reason
                    // code has no case below.
                    String MSG = "네트워크 세션이 끊겼습니다.\n앱을 다시 실행하시겠습니까?";

                    // Only a failed result picks a reason-specific message; the popup is sent in
                    // both cases whenever two fields are present.
                    if (Integer.valueOf(nCloseError[0]) != PacketDefine.SNRET_SUCCESS) {
                        switch (Integer.valueOf(nCloseError[1])) {
                            case PacketDefine.SNRSN_DISCON_UNKNOWN:
                                MSG = "통화가 종료되었습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BUSY:
                                MSG = "상대방이 통화중입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NOANSWER:
                                MSG = "상대방이 응답이 없습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_USER:
                                MSG = "사용자가 통화를 종료하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_PEER:
                                MSG = "상대방이 통화를 종료하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_CANCEL:
                                MSG = "통화가 취소되었습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_REJECTED:
                                MSG = "상대방이 거절하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NOT_REGI:
                                MSG = "상대방이 오프라인 입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NEGO_FAIL:
                                MSG = "미디어 네고에 실패하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_SYS_ERROR:
                                MSG = "시스템 에러입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_TIMEOUT:
                                MSG = "상대방이 응답하지 않습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_CALL_DECLINE:
                                MSG = "상대방이 거절하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_UNAUTH:
                                MSG = "사용자 인증에 실패하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_FORBIDDEN:
                                MSG = "참여인원이 마감되었습니다.";
                                break;
                            default:
                                break;
                        }
                    }
                    sendPopupMessage(MSG);
                }
                break;

            // The registration, unregistration, cancel, answer, reject, disconnect, release, media
            // check, adapter, conference subscribe, invite request and video update branches only
            // log their payload and change no state.
            case PacketDefine.STB_MSG_USER_REGISTER_RES :
                Trace.e("SipHandler => STB_MSG_USER_REGISTER_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_USER_REGISTER_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_USER_UNREGISTER_RES :
                Trace.e("SipHandler => STB_MSG_USER_UNREGISTER_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_USER_UNREGISTER_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_INCOMINGCALL_REQ :
                Trace.e("SipHandler => STB_MSG_INCOMINGCALL_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_INCOMINGCALL_REQ] \nRES => " + response);
                // The state is set before the invitation check, so it reads INCOMINGCALL even when
                // the call is then rejected.
                SipInfo.STATE_FLAG = SipInfo.STATE_INCOMINGCALL;

                // An empty payload is only logged; the branch still goes on and passes the empty
                // string on.
                if ( response.equals("") ) {
                    Trace.e("nRESCode is Null");
                }

                // While a conference invitation is active, any new incoming call is rejected
                // through the native client. isRejectCall then makes the disconnect branch skip
                // its message, and the release branch clears the flag.
                if (SipInfo.isInvited) {
                    SipInfo.isRejectCall = true;
                    Trace.i("영상통화 거절 => RejectCall");
                    Trace.w("nRejectCallRequest REQ => " + response);
                    Res = SipClientAPI.nRejectCallRequest(response);
                    Trace.w("nRejectCallRequest RES => " + Res);
                    sendLog("[nRejectCallRequest] \nRES => " + Res);
                } else {
                    // The payload is stored as the call's method value and handed to
                    // sendAnswerCallUp with flag 0, while the conference join branch uses flag 1.
                    SipInfo.METHOD_VALUE = response;
                    sendAnswerCallUp(0, SipInfo.METHOD_VALUE);
                }
                break;

            case PacketDefine.STB_MSG_ALERT_CALL_REQ :
                Trace.e("SipHandler => STB_MSG_ALERT_CALL_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_ALERT_CALL_REQ] \nRES => " + response);
                // Only the shared state changes; the payload is logged and not parsed.
                SipInfo.STATE_FLAG = SipInfo.STATE_ALERTCALL;
                break;

            case PacketDefine.STB_MSG_RECV_CHAT_REQ :
                Trace.e("SipHandler => STB_MSG_RECV_CHAT_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_RECV_CHAT_REQ] \nRES => " + response);
                // The payload is expected to be hex text; see sendRecvChatMessage.
                sendRecvChatMessage(response);
                break;

            case PacketDefine.STB_MSG_CALL_RELEASED_REQ :
                Trace.e("SipHandler => STB_MSG_CALL_RELEASED_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_CALL_RELEASED_REQ] \nRES => " + response);
                // Ends the call flow before the media teardown below, whatever the native calls
                // return.
                SipInfo.STATE_FLAG = SipInfo.STATE_RELEASED;
                SipInfo.ingCallFlow = false;

                // ICE is stopped only when the last status notice reported mode 1, and the mode is
                // reset so a second release does not stop it again.
                if (isIceEnabled == 1) {
                    Trace.w("nICEStop REQ");
                    Res = SipClientAPI.nICEStop();
                    Trace.w("nICEStop RES => " + Res);
                    isIceEnabled = -1;
                }

                Trace.w("nMediaClear REQ");
                // Media is cleared on every release, with or without ICE.
                Res = SipClientAPI.nMediaClear();
                Trace.w("nMediaClear RES : " + Res);

                // Clears the flag set when an incoming call was rejected, so the next disconnect
                // shows its message again.
                if (SipInfo.isRejectCall) {
                    SipInfo.isRejectCall = false;
                }
                break;

            case PacketDefine.STB_MSG_CALL_CONNECTED_REQ :
                // response fields are separated by '|'
                Trace.e("SipHandler => STB_MSG_CALL_CONNECTED_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_CALL_CONNECTED_REQ] \nRES => " + response);
                // The state becomes CONNECTED before parsing, even when the payload turns out too
                // short.
                SipInfo.STATE_FLAG = SipInfo.STATE_CONNECTED;
                String nResult[] = response.split(RES_SP);
                Trace.i("STB_MSG_CALL_CONNECTED_REQ => nRESCode.length = " + nResult.length);

                // At least eight fields are needed: 0 is the conference URI, 2 the call type
                // (logged only), 3 the resolution index, 4 the peer media address, 5 the peer
                // video port and 7 the audio payload type; fields 1 and 6 are not read.
                if (nResult.length >= 8) {
                    SipInfo.ConfURI = nResult[0];
                    Trace.i("SipHandler => ConfURI = " + SipInfo.ConfURI);

                    int Calltype = Integer.valueOf(nResult[2]).intValue();
                    Trace.i("SipHandler => Calltype = " + Calltype);
                    // Indexes the rows of RESOLUTION_LIST, where column 0 is the width and column
                    // 1 the height.
                    int Clipsize = Integer.valueOf(nResult[3]).intValue();
                    Trace.i("SipHandler => RESOLUTION_LIST.length = " + SipClientAPI.Util.RESOLUTION_LIST.length + " > " + Clipsize);

                    // With an index below zero or past the table, the decoder size, the peer
                    // address and port, and the audio codec setup are all skipped, but the
                    // conference URI stored above stays set.
                    if (Clipsize >= 0 && SipClientAPI.Util.RESOLUTION_LIST.length > Clipsize) {
                        decWidth = SipClientAPI.Util.RESOLUTION_LIST[Clipsize][0];
                        decHeight = SipClientAPI.Util.RESOLUTION_LIST[Clipsize][1];
                        Trace.i("decWidth	: " + decWidth);
                        Trace.i("decHeight	: " + decHeight);

                        // The port field is parsed as an int; the address field is stored as text
                        // without checks.
                        SipInfo.PeerMediaAddr = nResult[4];
                        SipInfo.PeerVideoPort = Integer.valueOf(nResult[5]);

                        int payloadType 	= Integer.valueOf(nResult[7]);
                        // These defaults match the values for payload type 105, so any payload
                        // type without a case below gets that same setup.
                        int codectype 		= 1;
                        int samplerate 		= 8000;
                        int channels 		= 1;
                        int audio_bitrate 	= 122;

                        // audio codec parameters chosen by the peer's payload type
                        switch (payloadType) {
                            // Example: a payload of "a|b|1|2|h|5004|c|9" uses resolution row 2 and
                            // peer port 5004, and payload type 9 selects codec type 0, 44100 Hz,
                            // two channels and bitrate value 128.
                            case 8 :
                                codectype = 2;
                                samplerate = 8000;
                                channels = 1;
                                audio_bitrate = 122;
                                break;
                            case 9 :
                                codectype = 0;
                                samplerate = 44100;
                                channels = 2;
                                audio_bitrate = 128;
                                break;

                            case 105 :
                                codectype = 1;
                                samplerate = 8000;
                                channels = 1;
                                audio_bitrate = 122;
                                break;
                        }

                        String sp = "|";
                        Trace.w("nAudioCodecInit REQ => " + codectype + sp + samplerate + sp + channels + sp + audio_bitrate + sp + SipInfo.codecInfo.isECHO);
                        // The echo setting comes from the shared codec info in SipInfo, not from
                        // the payload.
                        Res = SipClientAPI.nAudioCodecInit(codectype, samplerate, channels, audio_bitrate, SipInfo.codecInfo.isECHO);
                        Trace.w("nAudioCodecInit RES => " + Res);
                    }
                } else {
                    Trace.e("STB_MSG_CALL_CONNECTED_REQ => Receive Data Parsing Failed~!!");
                }
                break;

            case PacketDefine.STB_MSG_MEDIA_CHECK_FAIL_NOTIFY :
                Trace.e("SipHandler => STB_MSG_MEDIA_CHECK_FAIL_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_MEDIA_CHECK_FAIL_NOTIFY] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_STOP_NOTI_REQ :										// Network connection disconnected
                Trace.e("SipHandler => STB_MSG_STOP_NOTI_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_STOP_NOTI_REQ] \nRES => " + response);
                // The state becomes unregistered in every case, but listeners hear of the loss
                // only when a user is logged in.
                SipInfo.STATE_FLAG = SipInfo.STATE_UNREGI;
                if(mNetworkListener != null && SipInfo.isUserLogin) {
                    T.e("onConnectionLost()");
                    mNetworkListener.onConnectionLost();
                }
                break;

            case PacketDefine.STB_MSG_MAKECALL_RES :
                Trace.e("SipHandler => STB_MSG_MAKECALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_MAKECALL_RES] \nRES => " + response);
                // The state is set to MAKECALL whether the call setup succeeded or failed.
                SipInfo.STATE_FLAG = SipInfo.STATE_MAKECALL;
                String nMakeCallRet[] = response.split(RES_SP);
                Trace.i("SipHandler => nRESCode.length = " + nMakeCallRet.length);

                if (nMakeCallRet.length >= 2) {
                    // On failure the reason code picks a message, and reasons without a case send
                    // an empty string; a success needs no further action here.
                    if (Integer.valueOf(nMakeCallRet[0]) != PacketDefine.SNRET_SUCCESS) {
                        String MSG = "";
                        switch (Integer.valueOf(nMakeCallRet[1])) {
                            case PacketDefine.SNERR_INVALID_DNS:
                                MSG = "DNS 오류입니다.";
                                break;
                            case PacketDefine.SNERR_INVALID_CALL_URI:
                                MSG = "유효하지 않은 번호입니다.";
                                break;
                            case PacketDefine.SNERR_INVALID_MEDIA_INFO:
                                MSG = "미디어 코덱 정보 오류입니다.";
                                break;
                            case PacketDefine.SNERR_USED_CALL:
                                MSG = "상대방이 통화중입니다.";
                                break;
                            case PacketDefine.SNERR_NOT_REGISTERED:
                                MSG = "상대방이 오프라인 입니다.";
                                break;
                            case PacketDefine.SNERR_OUT_OF_SEQUENCE:
                                MSG = "잘못된 호출입니다.";
                                break;
                            default:
                                break;
                        }
                        sendNotification(MSG);
                    }
                }
                break;

            case PacketDefine.STB_MSG_CANCEL_CALL_RES :
                Trace.e("SipHandler => STB_MSG_CANCEL_CALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_CANCEL_CALL_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_ANSWER_CALL_RES :
                Trace.e("SipHandler => STB_MSG_ANSWER_CALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_ANSWER_CALL_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_REJECT_CALL_RES :
                Trace.e("SipHandler => STB_MSG_REJECT_CALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_REJECT_CALL_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_DISCONNECT_CALL_RES :
                Trace.e("SipHandler => STB_MSG_DISCONNECT_CALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_DISCONNECT_CALL_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_RELEASE_CALL_RES :
                Trace.e("SipHandler => STB_MSG_RELEASE_CALL_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_RELEASE_CALL_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_SEND_CHAT_RES :
                Trace.e("SipHandler => STB_MSG_SEND_CHAT_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_SEND_CHAT_RES] \nRES => " + response);
                String nSendChet[] = response.split(RES_SP);
                Trace.i("SipHandler => nRESCode.length = " + nSendChet.length);

                if (nSendChet.length >= 2) {
                    // Failures are only written to the Android log under TAG, one entry per reason
                    // and a generic entry for unknown reasons; shared state is not changed.
                    if (Integer.valueOf(nSendChet[0]) != PacketDefine.SNRET_SUCCESS) {
                        switch (Integer.valueOf(nSendChet[1])) {
                            case PacketDefine.SNRSN_SENDCHAT_SYS_ERR:
                                Log.e(TAG, "SNRSN_SENDCHAT_SYS_ERR");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_NOT_REGI:
                                Log.e(TAG, "SNRSN_SENDCHAT_NOT_REGI");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_DECLINE:
                                Log.e(TAG, "SNRSN_SENDCHAT_DECLINE");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_NOT_FOUND:
                                Log.e(TAG, "SNRSN_SENDCHAT_NOT_FOUND");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_BUSY:
                                Log.e(TAG, "SNRSN_SENDCHAT_BUSY");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_MEDIA_NEGO_FAIL:
                                Log.e(TAG, "SNRSN_SENDCHAT_MEDIA_NEGO_FAIL");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_TIMEOUT:
                                Log.e(TAG, "SNRSN_SENDCHAT_TIMEOUT");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_UNAUTH:
                                Log.e(TAG, "SNRSN_SENDCHAT_UNAUTH");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_SERVER_ERR:
                                Log.e(TAG, "SNRSN_SENDCHAT_SERVER_ERR");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_NOANSWER:
                                Log.e(TAG, "SNRSN_SENDCHAT_NOANSWER");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_ALLOC_FAIL:
                                Log.e(TAG, "SNRSN_SENDCHAT_ALLOC_FAIL");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_BY_REJECTED:
                                Log.e(TAG, "SNRSN_SENDCHAT_BY_REJECTED");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_UNKNOWN:
                                Log.e(TAG, "SNRSN_SENDCHAT_UNKNOWN");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_FORBIDDEN:
                                Log.e(TAG, "SNRSN_SENDCHAT_FORBIDDEN");
                                break;

                            case PacketDefine.SNRSN_SENDCHAT_SEND_ERR:
                                Log.e(TAG, "SNRSN_SENDCHAT_SEND_ERR");
                                break;

                            default:
                                Log.e(TAG, "SEND CHAT FAIL !!!!!");
                                break;
                        }
                    }
                }
                break;

            case PacketDefine.STB_MSG_ADAPTER_INFO_REQ :
                Trace.e("SipHandler => STB_MSG_ADAPTER_INFO_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_ADAPTER_INFO_REQ] \nRES => " + response);
                break;

            // This branch is matched by the literal code value instead of a PacketDefine constant;
            // its log lines carry the label shown.
            case 8313 :
                Trace.e("SipHandler => STB_MSG_CALL_DISCONNECTED_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_CALL_DISCONNECTED_REQ] \nRES => " + response);
                // The state is set even when the disconnect belongs to a call this client
                // rejected.
                SipInfo.STATE_FLAG = SipInfo.STATE_DISCONNECTED;

                // A rejected incoming call has isRejectCall set, so no message is sent and
                // ingCallFlow is left as it is; the release branch later resets both.
                if (!SipInfo.isRejectCall) {
                    String MSG = "";
                    String nDiscon[] = response.split(RES_SP);
                    Trace.i("SipHandler => nRESCode.length = " + nDiscon.length);

                    if (nDiscon.length >= 2) {
                        // The message choice here is the reverse of the session close branch: a
                        // failed result always gets the one generic text, and a successful result
                        // picks text from the reason code, with unknown reasons leaving an empty
                        // string.
                        if (Integer.valueOf(nDiscon[0]) != PacketDefine.SNRET_SUCCESS) {
                            MSG = "비정상적으로 호가 종료되었습니다.";
                        } else {
                            switch (Integer.valueOf(nDiscon[1])) {
                                case PacketDefine.SNRSN_DISCON_UNKNOWN:
                                    MSG = "통화가 종료되었습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_BUSY:
                                    MSG = "상대방이 통화중입니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_NOANSWER:
                                    MSG = "상대방이 응답이 없습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_BY_USER:
                                    MSG = "사용자가 통화를 종료하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_BY_PEER:
                                    MSG = "상대방이 통화를 종료하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_BY_CANCEL:
                                    MSG = "통화가 취소되었습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_BY_REJECTED:
                                    MSG = "상대방이 거절하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_NOT_REGI:
                                    MSG = "상대방이 오프라인 입니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_NEGO_FAIL:
                                    MSG = "미디어 네고에 실패하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_SYS_ERROR:
                                    MSG = "시스템 에러입니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_TIMEOUT:
                                    MSG = "상대방이 응답하지 않습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_CALL_DECLINE:
                                    MSG = "상대방이 거절하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_UNAUTH:
                                    MSG = "사용자 인증에 실패하였습니다.";
                                    break;
                                case PacketDefine.SNRSN_DISCON_FORBIDDEN:
                                    MSG = "참여인원이 마감되었습니다.";
                                    break;
                                default:
                                    break;
                            }
                        }
                        sendNotification(MSG);
                    }
                    // Runs whenever the call was not rejected, including when the payload has
                    // fewer than two fields.
                    SipInfo.ingCallFlow = false;    // session destroy
                }
                break;

            case PacketDefine.STB_MSG_CONF_SUBSCRIBE_RES :
                Trace.e("SipHandler => STB_MSG_CONF_SUBSCRIBE_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_CONF_SUBSCRIBE_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_CONF_INVITE_RES :
                Trace.e("SipHandler => STB_MSG_CONF_INVITE_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_CONF_INVITE_RES] \nRES => " + response);
                // Uses the same result and reason layout and the same reason-to-message mapping as
                // the other disconnect branches; success is only logged.
                String nInvite[] = response.split(RES_SP);
                Trace.i("SipHandler => nRESCode.length = " + nInvite.length);

                if (nInvite.length >= 2) {
                    if (Integer.valueOf(nInvite[0]) == PacketDefine.SNRET_SUCCESS) {
                        Trace.i("SipHandler => SNRET_SUCCESS");
                    } else {
                        String MSG = "";
                        switch (Integer.valueOf(nInvite[1])) {
                            case PacketDefine.SNRSN_DISCON_UNKNOWN:
                                MSG = "통화가 종료되었습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BUSY:
                                MSG = "상대방이 통화중입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NOANSWER:
                                MSG = "상대방이 응답이 없습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_USER:
                                MSG = "사용자가 통화를 종료하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_PEER:
                                MSG = "상대방이 통화를 종료하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_CANCEL:
                                MSG = "통화를 취소하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_BY_REJECTED:
                                MSG = "상대방이 거절하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NOT_REGI:
                                MSG = "상대방이 오프라인 입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_NEGO_FAIL:
                                MSG = "미디어 네고에 실패하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_SYS_ERROR:
                                MSG = "시스템 에러입니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_TIMEOUT:
                                MSG = "상대방이 응답하지 않습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_CALL_DECLINE:
                                MSG = "상대방이 거절하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_UNAUTH:
                                MSG = "사용자 인증에 실패하였습니다.";
                                break;
                            case PacketDefine.SNRSN_DISCON_FORBIDDEN:
                                MSG = "참여인원이 마감되었습니다.";
                                break;
                            default:
                                break;
                        }

                        sendNotification(MSG);
                    }
                }
                break;

            case PacketDefine.STB_MSG_CONF_INVITE_REQ :
                Trace.e("SipHandler => STB_MSG_CONF_INVITE_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_CONF_INVITE_REQ] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_CONF_JOIN_REQ :
                Trace.e("SipHandler => STB_MSG_CONF_JOIN_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_CONF_JOIN_REQ] \nRES => " + response);
                // Expected form is method value, then conference URI; with fewer than two fields
                // the invitation is ignored.
                String nJoin[] = response.split(RES_SP);
                Trace.e("SipHandler => nRESCode.length = " + nJoin.length);

                if (nJoin.length >= 2) {
                    // Only one invitation is taken at a time; a second one while isInvited is set
                    // is answered through nConfJoinResponse with 0, passing the URI first and the
                    // method value second.
                    if (SipInfo.isInvited) {
                        // reject refer
                        Trace.i("초대 거절 => ConfURI = " + nJoin[1]);
                        Res = SipClientAPI.nConfJoinResponse(nJoin[1], nJoin[0], 0);
                        Trace.i("초대 거절 => ReferReject RES : " + Integer.toString(Res));
                    } else {
                        // Both values are stored before isInvited is set, so the rejection path
                        // and the incoming call branch find the invitation's data in place.
                        SipInfo.METHOD_VALUE = nJoin[0];
                        SipInfo.ConfURI = nJoin[1];
                        Trace.e("SipHandler => ConfURI = " + SipInfo.ConfURI);
                        // Nothing in this handler clears isInvited, so later invitations and
                        // incoming calls keep being rejected until other code resets it.
                        SipInfo.isInvited = true;

                        sendAnswerCallUp(1, SipInfo.METHOD_VALUE);
                    }
                }
                break;

            case PacketDefine.STB_MSG_SEND_VFU_REQ :
                Trace.e("SipHandler => STB_MSG_SEND_VFU_REQ => RES : >" + response + "<");
                sendLog("[STB_MSG_SEND_VFU_REQ] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_SEND_VFU_RES :
                Trace.e("SipHandler => STB_MSG_SEND_VFU_RES => RES : >" + response + "<");
                sendLog("[STB_MSG_SEND_VFU_RES] \nRES => " + response);
                break;

            case PacketDefine.STB_MSG_ICE_STAT_NOTIFY :
                Trace.e("SipHandler => STB_MSG_ICE_STAT_NOTIFY => RES : >" + response + "<");
                sendLog("[STB_MSG_ICE_STAT_NOTIFY] \nRES => " + response);

                // The payload must be a plain integer; the value is kept here so the release
                // branch can tell whether ICE was enabled.
                isIceEnabled = Integer.valueOf(response);
                Trace.w("nSetICEMode REQ (" + isIceEnabled + ")");
                // The same mode is passed straight to the native client, so the native side and
                // this handler agree on it.
                Res = SipClientAPI.nSetICEMode(isIceEnabled);
                Trace.w("nSetICEMode RES => " + Res);
                break;
        }
    }
}
