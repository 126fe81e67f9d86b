/*
 * Bridges a native SIP client library to the app's network-listener interfaces. Construction loads
 * and initializes the library. connect() configures the SIP account on a background thread and
 * then on the SIP handler, and events come back through onStateChange, onReceive and the
 * connection-loss methods. Reaching state 2 starts a PacketSendThread bound to the static peer
 * name from connect(), which write() and the ack notifications then feed. onReceive reassembles a
 * byte stream into frames in recvBuf and passes payloads, through the shared dataBuf, to the
 * network or status listener. State lives both here and in static SipInfo fields shared with the
 * library.
 */
package com.altatix.remocon.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.altatix.remocon.common.ConfigData;
import com.altatix.remocon.common.Preference;
import com.sybevex.sip.SipClientAPI;
import com.sybevex.sip.SipHandler;
import com.sybevex.sip.SipInfo;
import com.ralnetix.tool.HexStr;
import com.ralnetix.tool.Trace;

import java.io.IOException;
import java.util.Arrays;

import quavora.util.toastlogger.T;

/**
 * Implements OnNetworkListener to receive connection events and NetworkAdapter to expose sending,
 * and re-forwards each event to its own mNetworkListener.
 */
public class SipController
    implements OnNetworkListener, NetworkAdapter {

    private static final String TAG = "SipController";

    private SipHandler mSipHandler;
    /**
     * Static, so every instance shares it; connect() sets it and onStateChange() reads it when
     * creating the send thread, so connect must run before the connected state arrives for the
     * thread to get the current peer.
     */
    public static String   mPeerName;

    private final int MAX_DATA_LENGTH   = 128;
    private final int MAX_BUF_SIZE      = 256;
    /**
     * Raw state value tested in onStateChange and sendAckForDevice to mean connected.
     */
    private final int STATE_CONNECTED   = 2;

    private Handler     mMainHandler;
    private Context     mContext;

    private int mNetState = NetState.STATE_NONE;

    private OnNetworkListener mNetworkListener = null;
    private OnDeviceStatusListener mStatusListener = null;

    private PacketSendThread mPacketSendThread = null;

    /**
     * recvBuf holds one frame at a time; 256 bytes covers the largest accepted frame, since the
     * length byte is capped at 127 and a frame is length plus 4 bytes (131).
     */
    byte recvBuf[] = new byte[MAX_BUF_SIZE];
    /**
     * dataBuf holds the payload of the last complete frame and is reused for every frame, so a
     * listener that keeps the bytes past its callback must copy them.
     */
    byte dataBuf[] = new byte[MAX_BUF_SIZE];

    /**
     * Index in recvBuf where the next byte is stored; it persists across onReceive calls so a
     * frame may span several calls.
     */
    private int mRecvCount = 0;

    //---------------------------------------------------------------

    public SipController(Context context, OnNetworkListener networkListener, OnDeviceStatusListener statusListener)
    {
        mContext = context;
        mNetworkListener  = networkListener;
        mStatusListener  = statusListener;

        // The handler wraps this instance and is handed to the SIP API in initialize(), so it must
        // exist before that call.
        mSipHandler = new SipHandler(this);

        Arrays.fill(recvBuf, (byte)0x00);
        Arrays.fill(dataBuf, (byte)0x00);

        initialize();
    }


    public NetworkType getNetworkType() {
        return NetworkType.TYPE_SIP;
    }



    /**
     * Resets the buffers and the static login flag, registers the handler, then loads the native
     * library whose name the API reports. A link or security failure ends the process with exit
     * code 1, so the codec capability query below only runs after a successful load.
     */
    public void initialize()
    {
        try{
            Arrays.fill(recvBuf, (byte)0x00);
            Arrays.fill(dataBuf, (byte)0x00);

            SipInfo.isUserLogin = false;

            Trace.w("Initalize REQ" + " => " + mSipHandler.toString());
            boolean bRet = SipClientAPI.Initalize(mSipHandler);
            Trace.w("Initalize RES" + " => " + bRet);

            Trace.w("Util.getLibName REQ");
            String strLibName = SipClientAPI.Util.getLibName();
            Trace.w("Util.getLibName RES => " + strLibName);

            System.loadLibrary(strLibName);
        }
        catch (java.lang.UnsatisfiedLinkError ule)
        {
            Trace.e("LoadLibrary => Can't load '.so' library: " + ule);

            System.exit(1);
        }
        catch (java.lang.SecurityException se)
        {
            Trace.e( "LoadLibrary => " + "Encountered a security issue when loading '.so' library: "
                                            + se);

            System.exit(1);
        }

        boolean Res = false;
        Res = SipClientAPI.nGetCodecCapability();
        Trace.w("nGetCodecCapability() RES => " + Res);
    }



    /**
     * Stops and drops the send thread first, so later write() calls are ignored, then sleeps one
     * second before unregistering; an interrupt during the sleep is only printed and logout still
     * runs.
     */
    public void stop()
    {
        if (mPacketSendThread != null)
        {
            mPacketSendThread.stopThread();
            mPacketSendThread = null;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        doLogout();
        SipInfo.isUserLogin = false;
    }



    /**
     * Only logs the connection picture and changes no state: Wi-Fi comes from ConnectivityManager,
     * LTE from the telephony network type, and a phone type other than NONE switches the mobile
     * check to the TYPE_MOBILE NetworkInfo.
     */
    public void funcNetworkCheck()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isWifiConn = networkInfo.isConnected();
        boolean isMobileConn = false;
        boolean isMobile  = false;
        boolean isLTEConnected = false;

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {

            int networkType = telephonyManager.getNetworkType();
            if (networkType ==  TelephonyManager.NETWORK_TYPE_LTE)
            {
                isLTEConnected = true;
            } else {
                isLTEConnected = false;
            }

            int nPhoneType = telephonyManager.getPhoneType();

            if (nPhoneType != TelephonyManager.PHONE_TYPE_NONE) {
                isMobile = true;
            }
            else {
                isMobile = false;
            }
        }

        if (isMobile == true)
        {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            isMobileConn = networkInfo.isConnected();
        } else {

            // Without a phone radio, isMobileConn is taken as true whenever a TelephonyManager
            // exists and the network type is not LTE.
            if (telephonyManager != null)
            {
                int networkType = telephonyManager.getNetworkType();
                if (networkType !=  TelephonyManager.NETWORK_TYPE_LTE)
                {
                    isMobileConn = true;
                }
                else {
                    isMobileConn = false;
                }
            }
            else {
                isMobileConn = false;
            }
        }

        Trace.e("isWifiConn = " + isWifiConn);
        Trace.e("isMobile = " + isMobile);
        Trace.e("isMobileConn = " + isMobileConn + " ==> " + telephonyManager.getNetworkType());
        Trace.e("isLTEConnected = " + isLTEConnected);

        // Messages in priority order: no Wi-Fi, mobile or LTE logs a no-internet warning; Wi-Fi
        // wins over mobile; otherwise mobile without LTE says Wi-Fi or LTE is required, and mobile
        // with LTE reports LTE. LTE with isMobileConn false logs nothing.
        if ((!isWifiConn) && (!isMobileConn) && (!isLTEConnected))
        {
            Trace.e("인터넷에 연결할 수 없습니다. 연결을 확인하세요. ");
        }
        else
        {
            if (isWifiConn)
            {
                Trace.e("Wi-Fi에 연결되어 있습니다. ");
            }
            else
            {
                if ((isMobileConn) && (!isLTEConnected)) {
                    Trace.e("정상적인 이용을 위해서는 Wi-Fi 혹은 LTE 연결이 필요합니다. ");
                } else if ( (isMobileConn) && (isLTEConnected)) {
                    Trace.e("LTE에 연결되어 있습니다. ");
                }
            }
        }
    }



    /**
     * Expects at least three entries (user id, password, peer name); extra entries are ignored and
     * fewer only log an error.
     */
    public void connect(final String[] params)
    {
        if (params.length < 3) {
            Trace.e("[connect] INVALID Parameter !!!!!");
            return;
        }
        final String userId = params[0];
        final String userPassword = params[1];
        final String peerName = params[2];

        Trace.i("connect !!!!!");

        mPeerName = peerName;

        // Account and proxy fields go into the static SipInfo.server before the background work
        // starts; each preference falls back to the current SipInfo value.
        SipInfo.server.Phone = userId;
        SipInfo.server.Password = userPassword;
        Preference config = Preference.getInstance(mContext);
        SipInfo.server.ProxyIp = config.getString(ConfigData.SIP_PROXY_IP, SipInfo.server.ProxyIp);
        // The port preference is stored as text, so it is parsed here with the current port as the
        // default text.
        SipInfo.server.ProxyPort = Integer.parseInt(config.getString(ConfigData.SIP_PROXY_PORT, String.valueOf(SipInfo.server.ProxyPort)));

        // The local IP lookup runs on a new thread, then the native configuration is posted to
        // mSipHandler, so nSetLiveroMode and nConfig run on that handler's thread; connect returns
        // before either completes.
        Thread thread1 = new Thread(new Runnable() {
            public void run() {
                Trace.w("Util.getMyIP REQ");
                SipInfo.myIP = SipClientAPI.Util.getMyIP();
                Trace.w("Util.getMyIP RES => " + SipInfo.myIP);
                SipInfo.server.StbIp = SipInfo.myIP;

                mSipHandler.post(new Runnable() {
                    public void run() {

                        try {
                            Trace.w("nSetLiveroMode REQ => " + SipInfo.LIVERO_MODE);
                            int nRetValue = SipClientAPI.nSetLiveroMode(SipInfo.LIVERO_MODE);
                            Trace.w("nSetLiveroMode RES => " + nRetValue);

                            // Only a return of 1 counts as success; any other value skips nConfig
                            // entirely.
                            if (nRetValue != 1)
                            {
                                Trace.e("nSetLiveroMode is Failed.");

                                Trace.i("[nSetLiveroMode] RES => False");
                            }
                            else
                            {
                                Trace.i("[nSetLiveroMode] RES => true");

                                String sp = "|";
                                // The password is masked in the log; the fields follow the same
                                // order passed to nConfig below.
                                Trace.w("nConfig REQ => " +
                                        SipInfo.server.LocalPort + sp +
                                        SipInfo.server.Phone + sp +
                                        "****" + sp +
                                        SipInfo.server.Proxy + sp +
                                        SipInfo.server.ProxyIp + sp +
                                        SipInfo.server.ProxyPort + sp +
                                        SipInfo.server.TransTCP + sp +
                                        SipInfo.server.RegTime + sp +
                                        SipInfo.server.InterRegTime + sp +
                                        SipInfo.server.CeisIp + sp +
                                        SipInfo.server.CeisPort + sp +
                                        SipInfo.IPchanged +  sp +
                                        SipInfo.LIVERO_MODE + sp +
                                        SipInfo.myIP + sp +
                                        SipInfo.server.stun_server + sp +
                                        SipInfo.server.stun_port + sp +
                                        SipInfo.server.turn_server + sp +
                                        SipInfo.server.turn_port);

                                Boolean bRes = SipClientAPI.nConfig(
                                        SipInfo.server.LocalPort,
                                        SipInfo.server.Phone,
                                        SipInfo.server.Password,
                                        SipInfo.server.Proxy,
                                        SipInfo.server.ProxyIp,
                                        SipInfo.server.ProxyPort,
                                        SipInfo.server.TransTCP,
                                        SipInfo.server.RegTime,
                                        SipInfo.server.InterRegTime,
                                        SipInfo.server.CeisIp,
                                        SipInfo.server.CeisPort,
                                        SipInfo.IPchanged,
                                        SipInfo.LIVERO_MODE,
                                        SipInfo.myIP,
                                        SipInfo.server.stun_server,
                                        SipInfo.server.stun_port,
                                        SipInfo.server.turn_server,
                                        SipInfo.server.turn_port);

                                Trace.w("nConfig RES => " + bRes);
                                Trace.i("[nConfig] RES => " + Boolean.toString(bRes));

                                // On failure only SipInfo.IPchanged is reset to 0; no listener is
                                // told.
                                if (bRes == false)
                                {
                                    Trace.e("nConfig is Failed.");

                                    SipInfo.IPchanged = 0;
                                }
                            }

                        } catch (Exception e) {
                            // Exceptions from the native calls are only printed.
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        thread1.start();


    } // connect


    private void doLogout()
    {
        Trace.i("Logout !!!!!");

        // nFinish runs only when the shared state flag is at or past STATE_REGI, and the flag is
        // set to STATE_UNREGI before the call.
        if (SipInfo.STATE_FLAG >= SipInfo.STATE_REGI)
        {
            SipInfo.STATE_FLAG = SipInfo.STATE_UNREGI;
            SipClientAPI.nFinish();
        }
    }

    private void setState(int nState)
    {
        Trace.d("setState() " + mNetState + " -> " + nState);
        mNetState = nState;
    }


    @Override
    public int getState()
    {
        return mNetState;
    }

    /**
     * Builds a fixed 10-byte frame in the layout onReceive parses (two header bytes, a length byte
     * of 6, then 7 more bytes) and queues it on the send thread. Returns 1 whenever the state is
     * connected, even if no send thread exists or the write throws; otherwise 0.
     */
    private int sendAckForDevice()
    {
        boolean bResult = false;

        if (getState() == STATE_CONNECTED) {
            byte[] byBuf = new byte[10];

            byBuf[0] = (byte)0xFF;
            byBuf[1] = (byte)0x55;
      //--------------------------------------

            byBuf[2] = (byte)0x06;     //Length
            byBuf[3] = (byte)0x00;
            byBuf[4] = (byte)0x02;
            byBuf[5] = (byte)0x00;
            byBuf[6] = (byte)0x00;
            byBuf[7] = (byte)0x00;
      //--------------------------------------
            byBuf[8] = (byte)0x43;
            byBuf[9] = (byte)0xB5;

            HexStr.ToString(byBuf);

            if (mPacketSendThread != null )
            {
                PacketData packet = new PacketData(byBuf, byBuf.length, null, null);
                try {
                    mPacketSendThread.writeByteStream(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            bResult = true;

        }

        return bResult ? 1 : 0;
    }


    /**
     * Both names forward to the send thread; with no thread running the notification is dropped.
     */
    public void notifyAckEvent() {
        notifyRecvAckEvent();
    }

    public void notifyRecvAckEvent() {
        if (mPacketSendThread != null) {
            mPacketSendThread.notifyRecvAckEvent();
        }
    }

    /**
     * Packets written while no send thread exists, before the connected state or after stop(), are
     * dropped.
     */
    public void write(PacketData packet)
    {
        if (mPacketSendThread != null) {
            mPacketSendThread.sendPacket(packet);
        }
    }


    /**
     * The state is recorded even with no listener, but the send thread is only (re)started when
     * mNetworkListener is set. On state 2 any existing thread is stopped and a fresh one built
     * with the current mPeerName, so a repeated connected event replaces the thread rather than
     * adding one; the listener is told after the thread starts.
     */
    @Override
    public void onStateChange(int nState)
    {
        setState(nState);

        if (mNetworkListener != null)
        {
            if (nState == STATE_CONNECTED)
            {
                if (mPacketSendThread != null)
                {
                    mPacketSendThread.stopThread();

                    Trace.e("Packet Send Thread Start !!!!!");
                    mPacketSendThread = new PacketSendThread(mPeerName, this);
                    mPacketSendThread.start();
                }
                else {
                    Trace.e("Packet Send Thread Start !!!!!");
                    mPacketSendThread = new PacketSendThread(mPeerName, this);
                    mPacketSendThread.start();
                }
            }

            mNetworkListener.onStateChange(nState);
        }
    }


    /**
     * Connection was lost.
     */
    @Override
    public void onConnectionLost()
    {
        // State is updated before the listener check, so getState() reflects the loss even without
        // a listener.
        setState(NetState.STATE_CONNECT_LOST);
        if (mNetworkListener != null) {
            T.e("onConnectionLost()");
            mNetworkListener.onConnectionLost();
        }
    }


    /**
     * Connection failed.
     */
    @Override
    public void onConnectionFailed()
    {
        setState(NetState.STATE_CONNECT_FAIL);
        if (mNetworkListener != null) {
            mNetworkListener.onConnectionFailed();
        }
    }


    public void onSend(PacketData packet)
    {
        if (mNetworkListener != null)
        {
            mNetworkListener.onSend(packet);
        }
    }


    /**
     * Does nothing; daemon frames decoded in onReceive go straight to
     * mNetworkListener.onDemonDataReceive.
     */
    public void onDemonDataReceive(byte[] byData, int nDataCount) {

    }


    /**
     * Feeds each byte into a frame parser: bytes 0-1 must be FF 55 or FF 99, byte 2 is the length
     * L (1 to 127), and the frame ends after L+4 bytes, when mRecvCount equals L+3.
     */
    @Override
    public void onReceive(byte[] byData, int nDataCount) {
        long lThreadID = 0L;

        for( int i=0; i<nDataCount; i++ ) {
            recvBuf[mRecvCount] = byData[i];

            // -1 and -103 are the signed forms of 0xFF and 0x99. A bad header pair slides the
            // window one byte and leaves mRecvCount at 1, so the next byte lands in recvBuf[1];
            // for example, 12 FF 55 resyncs on FF 55.
            if( mRecvCount==1 && (recvBuf[0]!=-1 || recvBuf[1]!=-103) &&
                    (recvBuf[0]!=-1 || recvBuf[1]!=0x55) ) {
                Trace.v("[PACKET] [" + lThreadID + "] SKIP one byte");
                recvBuf[0] = recvBuf[1];
                Trace.v("[PACKET] [" + lThreadID + "] [0] " + String.format("%02X ", recvBuf[0]));
                mRecvCount = 1;
            }
            else if( mRecvCount == 2 && (recvBuf[2] == 0 || (recvBuf[2] & 0xFF) >= 128) ) {
                // length byte out of range: drop the packet
                Arrays.fill(recvBuf, (byte) 0x00);
                mRecvCount = 0;
            }
            else if( recvBuf[2] > 0 && mRecvCount == recvBuf[2]+3 ) {
                // Frame complete; for L = 8 this fires at mRecvCount 11, i.e. 12 bytes, and an
                // ordinary payload is L-6 = 2 bytes at indices 9-10, leaving bytes 3-8 and byte 11
                // out.
                int nDataLength = 0;

                // check at least one packet is received
                if (recvBuf[2] >= 6)
                {
                    PacketData.dump("[PACKET]", recvBuf, mRecvCount, PacketData.RECV_PACKET);

                    // L of exactly 6 gives a zero-length payload, so such frames are dumped but
                    // not dispatched.
                    nDataLength = recvBuf[2] - 6;
                    Trace.e("DataLength = " + nDataLength);
                    Trace.e("mRecvCount = " + mRecvCount);

                    if (nDataLength > 0) {

                        // Header FF 99 marks daemon data; otherwise byte 5 equal to 0xAA selects
                        // device status, and anything else is an ordinary payload. Daemon and
                        // ordinary payloads both start at index 9.
                        if (recvBuf[0] == (byte) 0xFF && recvBuf[1] == (byte) 0x99) {
                            // daemon data
                            System.arraycopy(recvBuf, 9, dataBuf, 0, nDataLength);
                            if (mNetworkListener != null) {
                                mNetworkListener.onDemonDataReceive(dataBuf, nDataLength);
                            }
                        } else if (recvBuf[5] == (byte) 0xAA) {
                            // Device Status
                            nDataLength = recvBuf[2] - 2;
                            // Status frames use a longer span, L-2 bytes from index 5, e.g. 6
                            // bytes (indices 5-10) for L = 8, so the 0xAA marker is the first byte
                            // delivered.
                            System.arraycopy(recvBuf, 5, dataBuf, 0, nDataLength);
                            mStatusListener.onStatusReceive(dataBuf, nDataLength);
                        } else {
                            // one packet is received
                            System.arraycopy(recvBuf, 9, dataBuf, 0, nDataLength);
                            Trace.e("onReceive before");
                            if (mNetworkListener != null) {
                                Trace.e("onReceive atfer");
                                mNetworkListener.onReceive(dataBuf, nDataLength);
                            }
                        }
                    }

                    Arrays.fill(recvBuf, (byte) 0x00);
                }
                // The count resets for every completed frame, including L below 6, which is never
                // dispatched; only frames with L of 6 or more also clear recvBuf.
                mRecvCount = 0;
            }
            else mRecvCount++;
        }
    }

}
