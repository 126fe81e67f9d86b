package com.altatix.remocon.controller;

/**
 * Constants defining messages and keys that are sent back to a handler.
 */
public class NetMessage 
{
    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_RESPONSE = 3;
    public static final int MESSAGE_WRITE = 4;
    public static final int MESSAGE_DEVICE_NAME = 5;
    public static final int MESSAGE_TOAST = 6;

    // Key names
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle key names. Sender and handler must use the same strings.
     */
    public static final String TOAST = "toast";
}
