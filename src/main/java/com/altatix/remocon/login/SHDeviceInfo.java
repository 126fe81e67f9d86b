/*
 * Plain holder for a domain, two MAC values and a result code starting at BN_OK.
 */
package com.altatix.remocon.login;

class SHDeviceInfo {
    public String mDdnsDomain = "";
    public String mWlanMac = "";
    public String mEth1Mac = "";
    public int mResultCode = BNResult.BN_OK;
    public String mResultDesc = "";

    public SHDeviceInfo() {}
}
