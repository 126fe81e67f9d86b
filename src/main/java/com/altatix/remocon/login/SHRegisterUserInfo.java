/*
 * Holds a user ID and password with a result code; mUserId starts null.
 */
package com.altatix.remocon.login;

class SHRegisterUserInfo {
    public String mUserId;
    public String mUserPassword = "";
    public int mResultCode = BNResult.BN_OK;
    public String mResultDesc = "";

    public SHRegisterUserInfo() {}
}
