/*
 * Turns remote-control requests into checksummed byte frames and routes the replies back to
 * whoever asked. The public send methods build a room/device/DC/command payload, wrap it in a
 * frame and queue it as a PacketData on the active NetworkAdapter. connectToTcp and
 * connectToSipServer each create that adapter, replacing any earlier one, and no send goes out
 * until the adapter reports STATE_CONNECTED. The adapter calls back into this object, which acts
 * as both its network and its status listener: onSend records the packet in flight, replies parsed
 * in onReceive, onPairingResponse and onStatusReceive go to that packet's OnDeviceListener, and
 * connection events are forwarded to the registered OnNetworkListener. Three monitors split the
 * shared state: the instance lock guards sending and the network listener, mListenerLock guards
 * the current packet, and mStatusListenerLock guards the status listener.
 */
package com.altatix.remocon.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.SP;

import java.util.Arrays;

import quavora.util.toastlogger.T;

public class RemoconManager implements OnNetworkListener, OnDeviceStatusListener {

    /**
     * Written by onReceive from bytes 2 and 3 of a ucRet 3 record. Because it is static, every
     * instance shares one value.
     */
    public static int autoScanCount = 0;

    private final static String TAG = "RemoconManager";
    private Context mContext;

    /**
     * Read by onReceive to pick nValue for ack and nak records. onReceive resets it to 0 after
     * acks, naks or error records, depending on its current value.
     */
    private int mModeStatus = 0;

    private NetworkType mNetworkType;

    /**
     * Adapter used by every send. It is null until a connect call, and a new connect stops the old
     * adapter before replacing it.
     */
    private NetworkAdapter mNetClient = null;
    /**
     * Packet most recently reported by onSend. Replies are delivered to its mListener and
     * mLearnData, and it is read and written only under mListenerLock.
     */
    private PacketData mCurrentPacket = null;

    private OnNetworkListener mNetworkListener;
    private OnDeviceStatusListener mStatusListener;

    /**
     * mListenerLock guards mCurrentPacket. mStatusListenerLock guards mStatusListener.
     * onStatusReceive takes them in that order.
     */
    private Object mListenerLock = new Object();
    private Object mStatusListenerLock = new Object();

    private static final int ROOM = 0;
    private static final int DEVICE = 1;
    private static final int DC1 = 2;
    private static final int DC2 = 3;
    private static final int CM1 = 4;
    private static final int CM2 = 5;
    private static final int CM3 = 6;


    /**
     * Both listeners start as null and no adapter exists yet, so every send returns 0 until a
     * connect call has succeeded.
     */
    public RemoconManager(Context context)
    {
        mContext = context;
        mNetworkListener = null;
        mStatusListener = null;
    }

    /**
     * Takes both the instance monitor and mStatusListenerLock. onStatusReceive reads the field
     * under the second of these.
     */
    public synchronized void setStatusListener(OnDeviceStatusListener listener)   {
        synchronized (mStatusListenerLock) {
            mStatusListener = listener;
        }
    }

    public synchronized void removeStatusListener() {
        synchronized (mStatusListenerLock) {
            mStatusListener = null;
        }
    }

    /**
     * Guarded by the instance monitor, the same lock that onStateChange, onConnectionLost and
     * onConnectionFailed hold while forwarding.
     */
    public void setNetworkListener(OnNetworkListener listener) {
        synchronized (this) {
            mNetworkListener = listener;
        }
    }

    /**
     * Frames a payload as a 9-byte header, then the payload, then 1 checksum byte, and queues it.
     * It returns 1 once the frame is queued and 0 if there is no adapter, the adapter is not
     * connected, or data is empty. The caller must keep length no larger than data.length, or
     * arraycopy throws.
     */
    private synchronized int send(byte[] data, int length, OnDeviceListener listener, LearningData learn, boolean isStatus) {

        if (mNetClient == null)
            return 0;

        if (mNetClient.getState() != NetState.STATE_CONNECTED)
        {
            Log.e(TAG, "[RemoconManager] Network is disconnected !!!!!");
            return 0;
        }

        int HEADER_SIZE = 9;
        int CHECKSUM_SIZE = 1;

        int totalSize = HEADER_SIZE + length + CHECKSUM_SIZE;
        byte[] sendData = new byte[totalSize];
        int chksumIdx = 0;

        Arrays.fill(sendData, (byte) 0x00);

        sendData[0] = (byte) 0xff;
        sendData[1] = (byte) 0x55;
        // The length byte counts everything after the first three bytes, leaving out the checksum.
        // For a 10-byte payload, totalSize is 20 and this byte is 16. The value is cast to a byte.
        sendData[2] = (byte) (totalSize - 3 - CHECKSUM_SIZE);
        sendData[3] = (byte) 0x00;

        sendData[4] = (byte) 'C';
        sendData[5] = (byte) 0x00;
        sendData[6] = (byte) 0x00;
        sendData[7] = (byte) 0x00;
        sendData[8] = (byte) 0x00;

        // The emptiness test uses data.length, not length.
        if (data.length > 0) {
            System.arraycopy(data, 0, sendData, HEADER_SIZE, length);
            chksumIdx = totalSize - 1;

            // The checksum slot is still zero, so the sum starts from 0. It adds bytes 2 through
            // the last payload byte.
            for (int index = 2; index <= totalSize - 2; index++) {
                sendData[chksumIdx]    = (byte)(sendData[index] + sendData[chksumIdx]);
            }

            // Stores the negation of the sum modulo 256, so bytes 2 through the checksum add up to
            // 0 mod 256. For example, a sum of 0x30 gives 0xD0. A signed sum of -3 gives
            // 256+3=259, which truncates to 3.
            sendData[chksumIdx]   = (byte)(256 - sendData[chksumIdx]);
        }
        else
            return 0;

        PacketData packet = new PacketData(sendData, sendData.length, listener, learn);

        // onStatusReceive reads this flag to decide whether a status reply should also trigger
        // notifyAckEvent.
        if (isStatus)
            packet.setStatusRequest();

        if (mNetClient != null)
            mNetClient.write(packet);

        return 1;
    }

    /**
     * Builds the same 9-byte header layout but with second marker 0x99 and no 'C' at byte 4, so
     * bytes 3 to 8 stay zero. The checksum here is the plain byte sum of bytes 2 through the
     * payload, not negated. A sum of 0x130 stores 0x30.
     */
    private synchronized int sendToDaemon(byte[] data, int length, OnDeviceListener listener, LearningData learn) {
        if (mNetClient == null)
            return 0;

        if (mNetClient.getState() != NetState.STATE_CONNECTED)
        {
            Log.e(TAG, "[RemoconManager] Network is disconnected !!!!!");
            return 0;
        }

        int HEADER_SIZE = 9;
        int CHECKSUM_SIZE = 1;

        int totalSize = HEADER_SIZE + length + CHECKSUM_SIZE;
        byte[] sendData = new byte[totalSize];
        byte checksum = 0;

        Arrays.fill(sendData, (byte) 0x00);

        sendData[0] = (byte) 0xff;
        sendData[1] = (byte) 0x99;
        sendData[2] = (byte) (totalSize - 3 - CHECKSUM_SIZE);

        if (data.length > 0) {
            System.arraycopy(data, 0, sendData, HEADER_SIZE, length);

            for (int index = 2; index <= totalSize - 2; index++) {
                checksum    += sendData[index];
            }

            sendData[totalSize-1]   =  checksum;
        }
        else
            return 0;

        PacketData packet = new PacketData(sendData, sendData.length, listener, learn);

        if (mNetClient != null)
            mNetClient.write(packet);

        return 1;
    }


    /**
     * Only logs the decoded result. Its one side effect is the sound for ucRet 1. nModeStatus is
     * narrowed to a byte before the switch.
     */
    private void showResponse(byte ucRet, int nValue, long nModeStatus)
    {
        switch(ucRet)
        {
            case 1:
                Log.d(TAG, "ucRet= EAR_RECV_ACK");
                I.S.play(0);
                break;
            case 3:
                Log.d(TAG, "ucRet= EAR_RECV_SENDCODE_OK");
                break;
            case 2:
                Log.d(TAG, "ucRet= EAR_RECV_NAK");
                break;
            case 6:
                Log.d(TAG, "ucRet= EAR_RECV_TIME_OVER");
                break;
            case 5:
                Log.d(TAG, "ucRet= EAR_RECV_INPUT_OK");
                break;
            case -1:
                Log.d(TAG, "ucRet= EAR_RECV_UNKNOWN_MSG");
                break;
            case 8:
                Log.d(TAG, "ucRet= EAR_RECV_UNKNOWN_ERROR");
                break;
            case 7:
                Log.d(TAG, "ucRet= EAR_RECV_VERSION");
                break;
            default:
                Log.d(TAG, "ucRet= " + ucRet);
                break;
        }

        switch(nValue)
        {
            case 16:
                Log.d(TAG, "nValue= EAR_UPDATE_PROCESSING");
                break;
            case 17:
                Log.d(TAG, "nValue= EAR_UPDATE_FINISH");
                break;
            case -102:
                Log.d(TAG, "nValue= EAR_RET_DEVICE_DISCONNECTED");
                break;
            default:
                Log.d(TAG, "nValue= " + nValue);
                break;
        }

        switch((byte)nModeStatus)
        {
            case 0:
                Log.d(TAG, "g_nPmodeStatus= EAR_STATUS_PMODE_NONE");
                break;
            default:
                Log.d(TAG, "g_nPmodeStatus= " + nModeStatus);
                break;
        }
    }

    /**
     * The payload is [id length][id bytes][password length][password bytes]. getBytes uses the
     * platform default charset.
     */
    @Deprecated
    public int sendAuthPacket(String userId, String userPw)
    {
        byte userid_data[] = userId.getBytes();
        byte userpw_data[] = userPw.getBytes();

        int dataLen = 1 + userid_data.length + 1 + userpw_data.length;
        byte[] authData = new byte[dataLen];

        int index = 0;

        // Each length prefix is cast to a byte, so a field longer than 127 bytes gets a negative
        // prefix and one longer than 255 bytes wraps.
        authData[index++] = (byte)userid_data.length;
        System.arraycopy(userid_data, 0, authData, index, userid_data.length);
        index += userid_data.length;

        authData[index++] = (byte)userpw_data.length;
        System.arraycopy(userpw_data, 0, authData, index, userpw_data.length);

        return sendToDaemon(authData, authData.length, null, null);
    }

    /**
     * Same length-prefixed layout as sendAuthPacket with a third field added:
     * [len][deviceId][len][devicePw][len][key]. onDemonDataReceive handles the reply.
     */
    public int sendAuthPacket2(String deviceId, String devicePw, String key)
    {
        byte deviceId_data[] = deviceId.getBytes();
        byte devicePw_data[] = devicePw.getBytes();
        byte key_data[] = key.getBytes();

        int dataLen = 1 + deviceId_data.length + 1 + devicePw_data.length + 1 + key_data.length;
        byte[] authData = new byte[dataLen];

        int index = 0;

        authData[index++] = (byte)deviceId_data.length;
        System.arraycopy(deviceId_data, 0, authData, index, deviceId_data.length);
        index += deviceId_data.length;

        authData[index++] = (byte)devicePw_data.length;
        System.arraycopy(devicePw_data, 0, authData, index, devicePw_data.length);
        index += devicePw_data.length;

        authData[index++] = (byte)key_data.length;
        System.arraycopy(key_data, 0, authData, index, key_data.length);

        return sendToDaemon(authData, authData.length, null, null);
    }

    /**
     * Room, Device, DC, Command 를 보내려는 Data 의 Byte Array 로 만들어 주는 Helper Method.
     */
    private byte[] buildDataPacket(byte room, byte device, byte[] dc, byte[] command) {
        // The layout is room, device, all DC bytes, then all command bytes. With a 2-byte DC and a
        // 3-byte command the result is 7 bytes: room, device, dc0, dc1, c0, c1, c2.
        int dataPacketSize = 2 + dc.length + command.length;
        byte[] data = new byte[dataPacketSize];
        Arrays.fill(data, (byte) 0x00);

        int idx = 0;
        data[idx++] = room;
        data[idx++] = device;
        System.arraycopy(dc, 0, data, idx, dc.length);
        idx = 2 + dc.length;
        System.arraycopy(command, 0, data, idx, command.length);
        return data;
    }

    /**
     * Sends as an ordinary request (isStatus false). Replies reach listener through the
     * mCurrentPacket that onSend records.
     */
    public int sendPacketEx(byte room, byte device, byte[] dc, byte[] command, OnDeviceListener listener) {
        byte[] data = buildDataPacket(room, device, dc, command);
        return send(data, data.length, listener, null, false);
    }

    /**
     * With isStatus true, a later onStatusReceive calls notifyAckEvent for this packet as well as
     * passing the data to the status listener.
     */
    public int sendPacketEx(byte room, byte device, byte[] dc, byte[] command, OnDeviceListener listener, boolean isStatus) {
        byte[] data = buildDataPacket(room, device, dc, command);
        return send(data, data.length, listener, null, isStatus);
    }

    /**
     * Uses device 'I', sets DC bytes 0 and 1 to 00 01 and puts index in command byte 0. It passes
     * no listener, so the reply callbacks in onReceive find nothing to call for this packet.
     */
    public int sendIndexCode(byte room, byte index) {
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        byte device = (byte) 'I';


        dc[0] = 0x00;
        dc[1] = 0x01;

        cmd[0] = index;

        return sendPacketEx(room, device, dc, cmd, null);

    }

    /**
     * Passes the caller's DC and command arrays through unchanged.
     */
    public int requestPairingWithDevice(byte room, byte device, byte[] dc, byte[] cmd, OnDeviceListener listener) {
        return sendPacketEx(room, device, dc, cmd, listener);
    }

    /**
     * Sends device 'P' with the three given bytes as the first command bytes. The DC array is sent
     * exactly as DeviceController returned it.
     */
    @Deprecated
    public int sendPairingRequest(byte room, byte cm1, byte cm2, byte cm3, OnDeviceListener listener) {
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        byte device = (byte) 'P';

        cmd[0] = cm1;
        cmd[1] = cm2;
        cmd[2] = cm3;

        return sendPacketEx(room, device, dc, cmd, listener);
    }

    /**
     * Sends device 'P' with DC 00 01 and command byte 'Q'. The firmware bytes follow through
     * sendFwData.
     */
    public int sendUpdateStart(byte room, OnDeviceListener listener) {
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        byte device = (byte)'P';

        dc[0] = 0x00;
        dc[1] = 0x01;

        cmd[0] = (byte) 'Q';

        return sendPacketEx(room, device, dc, cmd, listener);
    }

    /**
     * Passes straight through to sendUpdateRawData, so the caller is blocked for about one second
     * per 512-byte chunk.
     */
    public int sendFwData(int nTrsId, byte[] data, int dataLength, OnDeviceListener listener) {
        return sendUpdateRawData(nTrsId, data, dataLength, listener);
    }

    /**
     * Builds one large frame: a 16-byte header, then data, then a checksum. It writes the frame in
     * 512-byte pieces. It returns 0 under the same conditions as send.
     */
    private synchronized int sendUpdateRawData(int nTrsId, byte[] data, int datalength, OnDeviceListener listener) {
        if (mNetClient == null)
            return 0;

        if (mNetClient.getState() != NetState.STATE_CONNECTED)
        {
            Log.e(TAG, "[RemoconManager] Bluetooth was not connected!!!!!");
            return 0;
        }

        // 16 header bytes plus 1 checksum byte. For example, 1000 data bytes make a 1017-byte
        // frame.
        int length = datalength + 17;
        Log.e(TAG, "Sendbuff size = " + length);
        byte[] sendbuff = new byte[length];

        Arrays.fill(sendbuff, (byte) 0x00);

        sendbuff[0] = (byte) 0xFF;
        sendbuff[1] = (byte) 0x55;
        // This length byte is the fixed value 0x0D, unlike send, which derives it from the size.
        sendbuff[2] = (byte) 0x0D;

        sendbuff[4] = (byte) 0x43;

        // Only the low 8 bits of nTrsId are kept.
        sendbuff[6] = (byte) nTrsId;

        sendbuff[9]  = 0x00;
        sendbuff[10] = 0x50;
        sendbuff[11] = 0x00;
        sendbuff[12] = 0x01;
        sendbuff[13] = 0x51;
        sendbuff[14] = 0x00;
        sendbuff[15] = 0x00;

        if (data.length > 0) {
            System.arraycopy(data, 0, sendbuff, 16, datalength);

            // Same negated-sum checksum as in send, taken over bytes 2 through the last data byte.
            for (int index = 2; index <= length - 2; index++) {
                sendbuff[length - 1]    += sendbuff[index];
            }

            sendbuff[length - 1]   =  (byte)(256 - sendbuff[length - 1]);
        }
        else
            return 0;

        // For a 1017-byte frame, nCount is 1 and nRemain is 505, so there are two writes and about
        // two seconds of sleeping.
        int nCount = length / 512;
        int nRemain = length % 512;
        long sendcount = 0;

        byte[] buffer = new byte[512];

        // Send in 512-byte chunks with a pause after each one
        for (int i=0; i<nCount; i++) {
            Arrays.fill(buffer, (byte) 0x00);

            System.arraycopy(sendbuff, i * 512, buffer, 0, 512);

            PacketData packet = new PacketData(buffer, 512, listener, null);

            mNetClient.write(packet);

            try {
                // The sleep runs while the instance monitor is held, so every other synchronized
                // send, connect or stop waits until all chunks are written.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sendcount++;
        }

        // The last partial chunk gets a buffer of exactly nRemain bytes, not a padded 512.
        if (nRemain > 0) {
            byte[] remainBuffer = new byte[nRemain];

            Arrays.fill(remainBuffer, (byte) 0x00);
            System.arraycopy(sendbuff, nCount * 512, remainBuffer, 0, nRemain);

            PacketData packet = new PacketData(remainBuffer, nRemain, listener, null);

            mNetClient.write(packet);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sendcount++;
        }

        return 1;
    }


    /**
     * The room is fixed at 0xA4 rather than taken from the caller. Only DC byte 1 is set.
     * onReceive treats the reply as ucRet 7 and reports it through onLearningReceived.
     */
    public int sendFirmwareVersion(OnDeviceListener listener) {
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        byte room = (byte) 0xA4;

        byte device = (byte) 'P';

        dc[1] = 0x01;
        cmd[0] = (byte) 'A';

        return sendPacketEx(room, device, dc, cmd, listener);
    }

    /**
     * Attaches a LearningData to the packet so that onReceive can report the key and counter back
     * when the device confirms input. DC byte 1 is 1 on the first input and 2 after that.
     */
    public int sendLearningDevice(byte room, byte ucDevice, byte key, byte code, boolean isFirst, OnDeviceListener listener) {

        LearningData learn = new LearningData(ucDevice, key, code, isFirst);

        byte device = (byte) 'P';
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();

        dc[0] = 0x00;
        if (isFirst) {
            dc[1] = (byte) 0x01;
        }
        else {
            dc[1] = (byte) 0x02;
        }

        // The base code is OR'd with a per-device flag. Any device letter not listed leaves only
        // the base code. For device 0x08 the flag is 0x08 itself.
        cmd[0] = P.EAR_CODE_PMODE_LEARNING_BASE;

        switch(ucDevice) {
            case (byte) 'A':
                cmd[0] |= P.EAR_CODE_PMODE_AIRCON;
                break;
            case (byte) 'S':
                cmd[0] |= P.EAR_CODE_PMODE_STB;
                break;
            case (byte) 'T':
                cmd[0] |= P.EAR_CODE_PMODE_TV;
                break;
            case (byte) 'C':
                cmd[0] |= P.EAR_CODE_PMODE_AUDIO;
                break;
            case (byte) 'D':
                cmd[0] |= P.EAR_CODE_PMODE_DVD;
                break;
            case (byte) 0x08:
                cmd[0] |= (byte) 0x08;
                break;
            default:
                break;
        }

        cmd[1] = key;
        cmd[2] = code;

        byte[] data = buildDataPacket(room, device, dc, cmd);
        return send(data, data.length, listener, learn, false);
    }

    /**
     * Sends device 'P' with the end code in command byte 0 and no listener. The DC bytes are left
     * as DeviceController returned them.
     */
    public int sendEnd(byte room) {
        byte[] cmd = DeviceController.getCommandByteArray();
        byte[] dc = DeviceController.getDCByteArray();
        byte device = (byte) 'P';

        cmd[0] = P.EAR_CODE_PMODE_END;
        return sendPacketEx(room, device, dc, cmd, null);
    }

    /**
     * Maps one ASCII hex digit to its value from 0 to 15, and returns 0xFF for anything else. For
     * example, '7' (0x37) gives 7 and 'b' (0x62) gives 0x62-0x61+10 = 11.
     */
    public int convertByteToHex(byte ucVal) {

        int value = ucVal&0x00FF;

        if(value >= 0x30 && value <= 0x39)
            value -= 0x30;
        else if(value >= 0x41 && value <= 0x46) {
            value -= 'A';
            value += 10;
        }
        else if(value >= 0x61 && value <= 0x66) {
            value -= 'a';
            value += 10;
        }
        else
            value = 0xFF;

        return value;
    }

    /**
     * Lets callers raise the adapter's ack event by hand. It does nothing when no adapter exists.
     */
    public void setEvent() {
        if (mNetClient != null)
            mNetClient.notifyAckEvent();
    }

    public synchronized void connect(BluetoothDevice device) {
    }

    /**
     * Stops any earlier adapter first. It then passes this object as both the network and the
     * status listener, so adapter callbacks pass through here before reaching networkListener. The
     * port travels as a string next to the address.
     */
    public synchronized void connectToTcp(String serverIP, int nPort,
                                          OnNetworkListener networkListener)         {
        if (mNetClient != null)
            mNetClient.stop();

        mNetClient = new TcpControl(mContext, this, this);

        setNetworkListener(networkListener);
        String[] params = new String[] {serverIP,  String.valueOf(nPort)};
        mNetClient.connect(params);
    }

    /**
     * Same replacement sequence as connectToTcp, with the user id, password and peer name passed
     * as connect parameters.
     */
    public synchronized void connectToSipServer(String userId, String userPassword, String peerName,
                                          OnNetworkListener networkListener)         {
        if (mNetClient != null)
            mNetClient.stop();

        mNetClient = new SipController(mContext, this, this);

        setNetworkListener(networkListener);

        String[] params = new String[] {userId, userPassword, peerName};
        mNetClient.connect(params);
    }

    /**
     * mNetClient keeps its reference after stop, so getState keeps reporting that adapter's state
     * rather than STATE_NONE.
     */
    public synchronized void stop() {
        if (mNetClient != null)
            mNetClient.stop();
    }

    /**
     * Returns STATE_NONE only when no connect call has created an adapter yet.
     */
    public int getState() {
        return (mNetClient != null)? mNetClient.getState() : NetState.STATE_NONE;
    }

    /**
     * Handles replies to sendToDaemon. An auth result byte turns into STATE_LOGIN_SUCCESS or
     * STATE_LOGIN_FAIL, which onStateChange forwards to the network listener.
     */
    @Override
    public void onDemonDataReceive(byte[] data, int nDataLength) {
        Log.d(TAG, "[RemoconManager] onDemonDataReceive received data length= "+ nDataLength);

        // When byte 0 is the auth command, data must hold at least two bytes.
        if( data[0]== SP.SP_CMD_AUTH) {
            byte status = data[1];
            if( status== SP.SP_RESULT_OK) {
                onStateChange(NetState.STATE_LOGIN_SUCCESS);
            }
            else {
                onStateChange(NetState.STATE_LOGIN_FAIL);
            }

        }

        // The ack event is raised for every daemon message, whether or not it was an auth reply.
        if (mNetClient != null)
            mNetClient.notifyAckEvent();
    }

    /**
     * Ignores the record contents and always reports success to the listener of the current
     * packet.
     */
    public void onPairingResponse(byte[] data, int size) {
        synchronized (mListenerLock) {
            if (mCurrentPacket != null && mCurrentPacket.mListener != null) {
                mCurrentPacket.mListener.onResponseReceived(true);
            }
        }
    }

    /**
     * Classifies each 7-byte record by byte 1 into ucRet, then computes nValue, updates
     * mModeStatus and logs through showResponse. The ucRet codes are 1 ack, 2 nak, 3 send ok, 5
     * learned input, 6 timeout, 7 version, 8 error and -1 unknown. A record that matches none of
     * the sub-cases keeps 0.
     */
    @Override
    public void onReceive(byte[] buffer, int nDataLength) {

        Log.d(TAG, "[RemoconManager] received data length= "+ nDataLength);

        long bytesRead = 0;
        boolean isAck = false;

        // The loop runs once per complete 7-byte unit, nDataLength / 7 times, each time on the next
        // record. A tail shorter than 7 bytes is ignored.
        while ((nDataLength - bytesRead) >= 7) {
            byte[] data = Arrays.copyOfRange(buffer, (int) bytesRead, (int) bytesRead + 7);
            bytesRead += 7;

            byte ucRet = 0;

            // A pairing record skips everything after this point, including the mode-status reset
            // and showResponse.
            if (data[1] == P.EAR_DEVICE_RF_PAIRING) {
                onPairingResponse(data, 7);
                I.S.play(0);
                continue;
            }
            else if ((data[1] == P.EAR_RSP_DEVICE_CODE_ACK) || (data[1] == P.EAR_RSP_DEVICE_CODE_NAK)) {
                if (data[1] == P.EAR_RSP_DEVICE_CODE_ACK) {
                    ucRet = 1;
                    isAck = true;
                } else {
                    ucRet = 2;
                    isAck = false;
                }

                // The try keeps an exception thrown by the listener from stopping notifyAckEvent
                // from running below.
                try {
                    synchronized (mListenerLock) {
                        if (mCurrentPacket != null && mCurrentPacket.mListener != null) {
                            mCurrentPacket.mListener.onResponseReceived(isAck);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mNetClient != null)
                    mNetClient.notifyAckEvent();
            }
            else if (data[1] == (byte)0xFF) {
                ucRet = 8;
            }
            else if (data[1] == P.EAR_DEVICE_PMODE) {
                // Bytes 5 and 6 both 0xFF mark success. The listener gets all-zero learning
                // values.
                if (data[5] == (byte) 0xFF && data[6] == (byte) 0xFF) {
                    ucRet = 3;
                    I.S.play(0);
                    synchronized (mListenerLock) {
                        if (mCurrentPacket != null && mCurrentPacket.mListener != null) {
                            mCurrentPacket.mListener.onLearningReceived((byte) 0, (byte) 0, (byte) 0, false);
                        }
                    }
                }
                else if (data[3] == 2) {
                    synchronized (mListenerLock) {
                        if (mCurrentPacket != null && mCurrentPacket.mListener != null && mCurrentPacket.mLearnData != null) {
                            ucRet = 5;
                            I.S.play(0);

                            LearningData ld = mCurrentPacket.mLearnData;
                            if (ld != null) {
                                mCurrentPacket.mListener.onLearningReceived(ld.mDevice, ld.mKeyVal, ld.mLearnCounter, ld.mIsFirstInput);
                            }
                        } else {
                            if (data[4] == 'A' || data[4] == 'B' || data[4] == 'D' || data[4] == 'N') {
                                ucRet = 7;
                            }
                        }
                    }
                }
                else if (data[3] == 0 && data[4] == P.EAR_PMODE_INPUT_TIME_OVER) {
                    ucRet = 6;
                }
                else {
                    ucRet = -1;
                }
            }
            else {
                ucRet = -1;
            }

            int nValue = 0;

            // Bytes 2 and 3 are read big-endian. For example, 0x01 and 0x2C give 300.
            if (ucRet == 3) {
                nValue = (data[2] & 0xFF) << 8;
                nValue |= (data[3] & 0xFF);
                autoScanCount = nValue;
            }
            else if (ucRet == 7) {
                byte device = data[0];
                byte verYear = data[5];
                byte verNum = data[6];

                I.S.play(0);
                synchronized (mListenerLock) {
                    if (mCurrentPacket != null && mCurrentPacket.mListener != null) {
                        mCurrentPacket.mListener.onLearningReceived(device, verYear, verNum, false);
                    }
                }
            }
            else if(ucRet == 1 || ucRet == 2) {
                if(mModeStatus == -128)
                    nValue = 16;
                else if (mModeStatus == -127)
                    nValue = 17;
            }
            else if (ucRet == 8) {
                byte ucValue = data[2];
                if (ucValue == P.EAR_RSP_DEVICE_CODE_DISCONNECTED)
                    nValue = -102;
                else
                    nValue = ucValue;
            }

            // Logs paired lamps from a pair-status reply. Bit i of byte 3 is tested for lamp i+1
            // and bits 0 to 3 of byte 2 for lamps 9 to 12. Only a test result above zero is
            // logged. For example, byte 3 equal to 0x05 logs lamps 1 and 3.
            if( (ucRet==1 || ucRet==2) &&
                    (data[4] & 0x50) > 0 && data[6] == P.EAR_PMODE_PAIR_STATUS )
            {
                byte nRoom = data[5];
                byte nDC1  = data[2];
                byte nDC2  = data[3];
                byte nTemp = 0x01;

                for (int i = 0; i < 8; ++i) {
                    if ((nDC2 & (byte) (nTemp << i)) > 0) {
                        Log.e(TAG, "Room: " + nRoom + " Lamp: " + (i + 1) + " Paired");
                    }
                }

                for (int i = 0; i < 4; ++i) {
                    if ((nDC1 & (byte) (nTemp << i)) > 0) {
                        Log.e(TAG, "Room: " + nRoom + " Lamp: " + (i + 9) + " Paired");
                    }
                }
            }

            // Reset the mode status depending on the response
            if(ucRet == 1 || ucRet == 2) {
                // Modes 48, 64, 80, 96, -126 and -127 are cleared by any ack or nak. Mode -128 is
                // cleared only by a nak. Any error record clears every mode.
                if((mModeStatus == 48) ||
                        (mModeStatus == 64) ||
                        (mModeStatus == 80) ||
                        (mModeStatus == 96) ||
                        (mModeStatus == -126)) {
                    mModeStatus = 0;
                }
                else if(mModeStatus== -128)
                {
                    if(ucRet== 2)
                        mModeStatus = 0;
                }
                else if(mModeStatus== -127)
                {
                    mModeStatus = 0;
                }
            }
            else if(ucRet == 8)
            {
                mModeStatus = 0;
            }

            // Runs for every record except pairing records, including records whose ucRet stayed
            // 0.
            showResponse(ucRet, nValue, mModeStatus);
        }
    }

    /**
     * Also called from onDemonDataReceive to report login results. The state goes to the network
     * listener only if one is set.
     */
    @Override
    public void onStateChange(int state)    {
        synchronized (this) {
            Log.e(TAG, "Before NetState.STATE_CONNECTED !!!!!!!!!!");
            if (mNetworkListener != null) {
                Log.e(TAG, "NetState.STATE_CONNECTED !!!!!!!!!!");
                mNetworkListener.onStateChange(state);
            }
        }
    }

    /**
     * Forwarded under the instance monitor. The toast log runs only when a listener is present.
     */
    @Override
    public void onConnectionLost()  {
        synchronized (this)  {
            if(mNetworkListener != null)    {
                T.e("onConnectionLost()");
                mNetworkListener.onConnectionLost();
            }
        }
    }

    /**
     * Forwarded under the instance monitor, and dropped when no network listener is set.
     */
    @Override
    public void onConnectionFailed() {
        synchronized (this)  {
            if(mNetworkListener != null)    {
                mNetworkListener.onConnectionFailed();
            }
        }
    }


    /**
     * The adapter reports each packet here as it goes out. Replies that arrive afterwards are
     * given to this packet's listener, even if they answer an earlier packet.
     */
    @Override
    public void onSend(PacketData packet) {
        Log.e(TAG, "onSend called !!!!!");
        synchronized (mListenerLock) {
            mCurrentPacket = packet;
        }
    }

    /**
     * Takes mListenerLock, then mStatusListenerLock. Status data is dropped when no packet has
     * been sent yet, even if a status listener is set. The ack event is raised only for packets
     * flagged as status requests, but the status listener is called for any packet.
     */
    @Override
    public void onStatusReceive(byte[] data, int nDataLength) {
        synchronized (mListenerLock) {
            if (mCurrentPacket == null) return;

            synchronized (mStatusListenerLock) {
                if (mCurrentPacket.mIsStatusRequest) {
                    if (mNetClient != null)
                        mNetClient.notifyAckEvent();
                }

                if (mStatusListener != null) {
                    I.S.play(0);
                    mStatusListener.onStatusReceive(data, nDataLength);
                }
            }
        }
    }
}
