package com.altatix.remocon.login;

class SHDeviceInfo {
    public String mDdnsDomain = "";
    public String mWlanMac = "";
    public String mEth1Mac = "";
    public int mResultCode = 100;
    public String mResultDesc = "";

    public SHDeviceInfo() {}
}
