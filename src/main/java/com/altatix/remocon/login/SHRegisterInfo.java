/*
 * Holds a register key plus a result code and text, initially BN_OK.
 */
package com.altatix.remocon.login;

class SHRegisterInfo {
    public String mRegisterKey = "";
    public int mResultCode = BNResult.BN_OK;
    public String mResultDesc = "";

    public SHRegisterInfo() {}
}
