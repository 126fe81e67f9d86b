package com.altatix.remocon.controller;

/**
 * CT, SIP, TCP 연결 상태에 대한 정의
 *
 */
public class NetState
{
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_CONNECTING = 1; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 2;  // now connected to a remote device
    /**
     * Each state must keep a distinct value, because getState reports them as plain ints.
     */
    public static final int STATE_CONNECT_FAIL = 3;
    public static final int STATE_CONNECT_LOST = 4;
    public static final int STATE_LOGIN_SUCCESS = 5;
    public static final int STATE_LOGIN_FAIL = 6;
}
