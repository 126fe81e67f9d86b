package com.altatix.remocon.login;

class SHRegisterInfo {
    public String mRegisterKey = "";
    public int mResultCode = 100;
    public String mResultDesc = "";

    public SHRegisterInfo() {}
}
