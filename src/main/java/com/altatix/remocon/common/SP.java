package com.altatix.remocon.common;

/**
 * Single-byte protocol codes; values must match the device side.
 */
public class SP {
    public static final byte SP_RESULT_OK = (byte) 0x06; // 결과 구분용
    public static final byte SP_RESULT_FAIL = (byte) 0x15; // 결과 구분용
    public static final byte SP_CMD_AUTH = (byte) 0xe1; // Extender Auth
}
