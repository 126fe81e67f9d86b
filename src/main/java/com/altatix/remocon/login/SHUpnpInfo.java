/*
 * Holds a local IP, local and external ports and a result, defaulting to BN_OK.
 */
package com.altatix.remocon.login;

class SHUpnpInfo {
    public String mLocalIP = "";
    public int mLocalPort = 0;
    public int mExternalPort = 0;
    public int mResultCode = BNResult.BN_OK;
    public String mResultDesc = "";

    public SHUpnpInfo() {}
}
