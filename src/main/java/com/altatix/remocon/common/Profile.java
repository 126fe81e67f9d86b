/*
 * Global static switches for the product id and optional features; none are final, so any code can
 * change them at runtime.
 */
package com.altatix.remocon.common;

public class Profile {
    public static int ID_SMART_HOME = 1;
    public static int ID_WiFi_EXTENDER = 2;

    public static boolean isUseVoice = true;
    public static boolean isUpdateFirmware = false;

    public static int productId = ID_SMART_HOME;

    public static boolean isApsystems = true;
}
