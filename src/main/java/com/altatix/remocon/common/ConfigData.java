/*
 * Holds the app's constant settings as public static final fields: the string keys and values
 * listed first, then numeric limits, ports and page sizes. It has no methods and no instance
 * state.
 */
package com.altatix.remocon.common;

public class ConfigData {
    /**
     * Every field here is a compile-time constant, so Java copies its value into each class that
     * reads it; rebuild those classes after changing one. Where a key string names a stored value,
     * changing the string leaves values saved under the old spelling unread.
     */
    public static final String PREFERENCE_NAME = "ALTATIX_REMOTE_EN";

    public static final String ALTATIX_DOMAIN_SUFFIX = ".remote-hub.example";

    public static final String KEY_SOUND = "com.altatix.remocon.sound.key";
    public static final String KEY_VIBRATE = "com.altatix.remocon.sound.vibrate";

    public static final String SERVER_LOGIN_ID = "com.altatix.server.login.id";
    public static final String SERVER_LOGIN_PASSWORD = "com.altatix.server.login.password";
    public static final String SERVER_LOGIN_DIRECT_CONNECT = "com.altatix.server.login.direct.connect";

    public static final String LOGIN_LAN_PORT = "com.altatix.login.lan_port";
    public static final String LOGIN_WIFI_PORT = "com.altatix.login.wifi_port";
    public static final String LOGIN_ID = "com.altatix.login.id";
    public static final String LOGIN_PASSWORD = "com.altatix.login.password";
    public static final String LOGIN_HOST_NAME = "com.altatix.login.host_name";

    /**
     * These three keys end in an underscore, as do ROOM_LIST, ROOM_NAME, DEVVICE_LIST and
     * KEY_ETC_DEVICE_NAME below. Any text built by appending to them keeps that underscore, so
     * keep it when editing.
     */
    public static final String LAMP_COUNT = "com.altatix.lampcontroller.lampcount_";
    public static final String LAMP_NAME = "com.altatix.lampcontroller.name_";
    public static final String USE_ROOM = "com.altatix.lampcontroller.room.use_";

    public static final String LAMP_MODE_LIST = "com.altatix.lamp_mode_list";
    public static final String LAMP_MODE_NAME = "com.altatix.lamp_mode_name";
    public static final String LAMP_MODE_VALUE = "com.altatix.lamp_mode_value";
    public static final String LAMP_MODE_INDEX = "com.altatix.lamp_mode_index";
    public static final String LAMP_MODE_COMMAND = "com.altatix.lamp_mode_command";


    public static final String AP_INFO_ETH1_MAC = "com.altatix.ap.info_eth1mac";
    public static final String AP_INFO_WLAN_MAC = "com.altatix.ap.info_wlanmac";

    public static final String DEVICE_REGISTER_KEY = "com.altatix.ap.device_register_key";

    public static final String DEVICE_REGISTER_ID = "com.altatix.ap.device_register_id";
    public static final String DEVICE_REGISTER_PW = "com.altatix.ap.device_register_pw";

    public static final String AIRCON_ZIGBEE = "com.altatix.aircon.zigbee";

    public static final String AP_UPNP_EXTERNAL_PORT = "com.altatix.ap.upnp_exteranlport";
    public static final String AP_UPNP_LOCAL_PORT = "com.altatix.ap.upnp_localport";
    public static final String AP_UPNP_LOCAL_IP = "com.altatix.ap.upnp_localip";

    public static final String ACTION_BROAD_FILTER_ACTIVITY = "com.altatix.remocon.device.broad.filter";

    public static final String ROOM_LIST = "com.altatix.ap.roomlist_";
    public static final String ROOM_NAME = "com.altatix.ap.room_name_";

    public static final String DEVVICE_LIST = "com.altatix.ap.devicelist_";

    public static final String KEY_ETC_DEVICE_NAME = "com.altatix.remocon.etc.device.name.key_";

    public static final String IR_EXTENDER_MAC_ADDR = "com.altatix.remocon.ir.extender.mac";

    /**
     * AP_WEB_SERVER and LOGIN_DEFAULT_HOST hold the same address but are separate constants, so
     * changing one does not change the other.
     */
    public static final String AP_WEB_SERVER = "10.10.1.1";

    public static final String LOGIN_DEFAULT_HOST = "10.10.1.1";

    /**
     * The hub's own address, for its web pages, its setting port and a direct login. AP_WEB_SERVER is
     * its default.
     */
    public static final String HUB_ADDRESS = "com.altatix.hub.address";

    /** The SIP proxy's address and port (SipInfo.ServerInfo's ProxyIp and ProxyPort are their defaults). */
    public static final String SIP_PROXY_IP = "com.altatix.sip.proxy_ip";
    public static final String SIP_PROXY_PORT = "com.altatix.sip.proxy_port";

    /**
     * These are two independent limits, 5 and 20; nothing in this class ties one to the other.
     */
    public static final int MAX_LAMP_MODE = 5;

    public static final int MAX_LAMP_MODE_SELECT = 20;

    public static final int ALTATIX_SETTING_PORT = 15550;

    public static final int DEVICES_IN_PAGE = 8;

    public static final int MAX_LAMP_COUNT_IN_ROOM = 12;

    /**
     * The LAN and Wi-Fi defaults are both 8150 but are separate constants, so either can change
     * alone.
     */
    public static final int LOGIN_DEFAULT_LAN_PORT = 8150;
    public static final int LOGIN_DEFAULT_WIFI_PORT = 8150;

}
