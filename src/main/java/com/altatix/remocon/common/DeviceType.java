/*
 * Enumerates the device kinds, each pairing a label string resource, an icon drawable and a
 * one-byte code. Static arrays pick out subsets for particular screens. Lookups go either by
 * constant name or by position in declaration order. Preference stores per-room device selections
 * using these constant names as JSON keys.
 */
package com.altatix.remocon.common;

import com.altatix.smarthome.cn.apsys.R;

public enum DeviceType {
	DEVICE_TV(R.string.tv, R.drawable.icon_tv, (byte)'T'),
	/**
	 * Device codes are single ASCII letters, except DEVICE_ETC and DEVICE_VOICE, which use small
	 * numeric values.
	 */
	DEVICE_DVD(R.string.dvd, R.drawable.icon_dvd, (byte)'D'),
	DEVICE_STB(R.string.settop_box, R.drawable.icon_stb, (byte)'S'),
	DEVICE_AUDIO(R.string.audio, R.drawable.icon_audio, (byte)'C'),
	DEVICE_AIRCON(R.string.aircon, R.drawable.icon_aircon, (byte)'A'),
	DEVICE_LAMP(R.string.lamp, R.drawable.icon_lamp, (byte)'L'),
	DEVICE_CURTAIN(R.string.curtain, R.drawable.icon_curtain, (byte)'Q'),
	DEVICE_GASVALVE(R.string.gasvalve, R.drawable.icon_gasvalve, (byte)'G'),
	DEVICE_THERMOSTAT(R.string.thermostat, R.drawable.icon_temperature, (byte)'V'),
	DEVICE_DOORLOCK(R.string.doorlock, R.drawable.icon_doorlock, (byte)'E'),
	DEVICE_ETC(R.string.etc_device, R.drawable.icon_etc, (byte)8),
	DEVICE_VOICE(R.string.voice, R.drawable.icon_mic, (byte)0);

	int mTextId;
	int mImageId;
	int mId;
	byte mDevice;

	DeviceType(int nStringId, int nImgId, byte device) {
		mTextId = nStringId;
		mImageId = nImgId;
		mDevice = device;
	}
	public static final DeviceType[] AP_SYSTEMS_DEVICES	= {	DEVICE_LAMP, DEVICE_GASVALVE, DEVICE_THERMOSTAT, DEVICE_CURTAIN,	DEVICE_TV,	DEVICE_STB,	DEVICE_AIRCON,	DEVICE_DVD,	DEVICE_AUDIO, DEVICE_ETC,	DEVICE_DOORLOCK, DEVICE_VOICE};
	/**
	 * Preference.getIrDeviceTypeList filters a room's selection through this array and keeps its
	 * order. ADD_BUTTON_DEVICES is this list plus DEVICE_ETC.
	 */
	public static final DeviceType[] IR_DEVICES = { DEVICE_TV, DEVICE_DVD, DEVICE_STB, DEVICE_AUDIO, DEVICE_AIRCON	};
	public static final DeviceType[] ADD_BUTTON_DEVICES = { DEVICE_TV, DEVICE_DVD, DEVICE_STB, DEVICE_AUDIO, DEVICE_AIRCON, DEVICE_ETC	};

	/**
	 * Matches on the enum constant name, not the label. For example, "DEVICE_TV" gives DEVICE_TV,
	 * while "TV" or null gives null.
	 */
	public static DeviceType getDeviceType(String device) {
		for(int nIndex=0;nIndex<DeviceType.values().length;nIndex++) {
			if(DeviceType.values()[nIndex].toString().equals(device))
				return DeviceType.values()[nIndex];
		}
		return null;
	}

    /**
     * The index is the declaration position, not an AP_SYSTEMS_DEVICES position. Values outside 0
     * to 11 throw ArrayIndexOutOfBoundsException, and reordering the constants changes what each
     * index returns.
     */
    public static DeviceType getDeviceType(int nIndex) {
        return DeviceType.values()[nIndex];
    }

	public static int getStringId(int nIndex) {
		return DeviceType.values()[nIndex].getStringId();
	}

    public static int getImgId(int nIndex) {
        return DeviceType.values()[nIndex].getImgId();
    }

	public int getStringId() {
		return mTextId;
	}

	public int getImgId() {
		return mImageId;
	}

	public int getId() {
		return mId;
	}

	public byte getDevice() {
		return mDevice;
	}
}
