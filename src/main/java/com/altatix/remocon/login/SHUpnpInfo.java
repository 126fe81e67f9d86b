package com.altatix.remocon.login;

class SHUpnpInfo {
    public String mLocalIP = "";
    public int mLocalPort = 0;
    public int mExternalPort = 0;
    public int mResultCode = 100;
    public String mResultDesc = "";

    public SHUpnpInfo() {}
}
