/*
 * Holds one scanned access point entry and maps its encryption text, together with a password, to
 * a numeric security type. The AP_ constants are key names for these fields. getEncryptType checks
 * the upper-cased text for no encryption, WPA2-PSK, WPA-PSK and WEP in that order. It picks AES or
 * TKIP by substring, and picks the WEP key type from the password length.
 */
package com.altatix.remocon.login;

public class SSIDInfo {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP64_ASCII = 1;
    public static final int SECURITY_WEP64_HEX = 2;
    public static final int SECURITY_WEP128_ASCII = 3;
    public static final int SECURITY_WEP128_HEX = 4;
    public static final int SECURITY_WPA_PSK_TKIP = 5;
    public static final int SECURITY_WPA_PSK_AES = 6;
    public static final int SECURITY_WPA2_PSK_TKIP = 7;
    public static final int SECURITY_WPA2_PSK_AES = 8;

    /**
     * These are matched as substrings of the upper-cased mEncrypt, except NO, which must match the
     * whole text.
     */
    private static final String ENC_NO = "NO";
    private static final String ENC_WEP = "WEP";
    private static final String ENC_WPA_PSK = "WPA-PSK";
    private static final String ENC_WPA2_PSK = "WPA2-PSK";
    private static final String ENC_TKIP = "TKIP";
    private static final String ENC_AES = "AES";

    public static final String AP_SSID = "ap_ssid";
    public static final String AP_ENCRYPT = "ap_encrypt";
    public static final String AP_CHANNEL = "ap_channel";
    public static final String AP_SIGNAL = "ap_signal";
    public static final String AP_MODE = "ap_mode";
    public static final String AP_BSSID = "ap_bssid";
    public static final String AP_INDEX = "ap_index";

    public String mSsid;
    public String mEncrypt;
    public int mChannel;
    public String mSignal;
    public String mBssid;
    public String mIndex;
    
    public int getEncryptType(String password){
        int securityType = SECURITY_NONE;
        int pwLen = 0;
        // mEncrypt must be non-null, or toUpperCase throws NullPointerException. The password is
        // used only in the WEP branch.
        String encType = mEncrypt.toUpperCase();
        
        if(encType.compareToIgnoreCase(ENC_NO) == 0) {
            securityType = SECURITY_NONE;
        } else if(encType.indexOf(ENC_WPA2_PSK) >= 0) {
            if(encType.indexOf(ENC_AES) >= 0) {
                securityType = SECURITY_WPA2_PSK_AES;
            } else {
                securityType = SECURITY_WPA2_PSK_TKIP;
            }
            
        } else if(encType.indexOf(ENC_WPA_PSK) >= 0) {
            if(encType.indexOf(ENC_AES) >= 0) {
                securityType = SECURITY_WPA_PSK_AES;
            } else {
                securityType = SECURITY_WPA_PSK_TKIP;
            }
            
        } else if(encType.indexOf(ENC_WEP) >= 0) {
            // WEP key type is derived from the password length
            pwLen = password.length();
            // Lengths 5 and 13 mean ASCII keys, and 10 and 26 mean hex keys. For example, a
            // 26-character password gives SECURITY_WEP128_HEX (4), and any other length defaults
            // to WEP64 ASCII.
            if(pwLen == 5) {
                securityType = SECURITY_WEP64_ASCII;
            } else if(pwLen == 10) {
                securityType = SECURITY_WEP64_HEX;
            } else if(pwLen == 13) {
                securityType = SECURITY_WEP128_ASCII;
            } else if(pwLen == 26) {
                securityType = SECURITY_WEP128_HEX;
            } else {
                securityType = SECURITY_WEP64_ASCII;
            }
        }
        // Text that matches none of the four families returns SECURITY_NONE.
        return securityType;
    }

}
