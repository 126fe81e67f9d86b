package com.altatix.remocon.login;

class SHRegisterUserInfo {
    public String mUserId;
    public String mUserPassword = "";
    public int mResultCode = 100;
    public String mResultDesc = "";

    public SHRegisterUserInfo() {}
}
