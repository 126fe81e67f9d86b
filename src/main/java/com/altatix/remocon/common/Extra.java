/*
 * Shared string keys for a code number and a device type.
 */
package com.altatix.remocon.common;

public class Extra {
	public static final String CODE_NUMBER = "code_number";
	public static final String DEVICE_TYPE = "device_type";
}
