/*
 * Lists the room kinds, each with a label string resource and two drawable ids; every constant
 * passes the same drawable for both image and room id. Lookups go by constant name, falling back
 * to ROOM_LIVING, or by declaration position. Preference builds its per-room keys from these
 * names.
 */
package com.altatix.remocon.common;

import com.altatix.smarthome.cn.apsys.R;

public enum RoomType {
	ROOM_LIVING(R.string.livingroom, R.drawable.icon_livingroom, R.drawable.icon_livingroom),
	ROOM_BED(R.string.bedroom, R.drawable.icon_bed, R.drawable.icon_bed),
	ROOM_STUDY(R.string.study, R.drawable.icon_study, R.drawable.icon_study),
	ROOM_KITCHEN(R.string.kitchen, R.drawable.icon_kitchen, R.drawable.icon_kitchen),
	ROOM_LOBBY(R.string.lobby, R.drawable.icon_lobby, R.drawable.icon_lobby),
	ROOM_BALCONY(R.string.balcony, R.drawable.icon_balcony, R.drawable.icon_balcony),
	ROOM_CORRIDOR(R.string.corridor, R.drawable.icon_aisle, R.drawable.icon_aisle),
	ROOM_TABLE(R.string.table, R.drawable.icon_table, R.drawable.icon_table);

	int nStringId;
	int nImgId;
	int nRoomId;

	RoomType(int nStringId, int nImgId, int nRoomId) {
		this.nStringId = nStringId;
		this.nImgId = nImgId;
		this.nRoomId = nRoomId;
	}

	/**
	 * Equals the number of constants, currently 8, and is the bound for the index lookups below.
	 */
	public static int getRoomCount() {
		return RoomType.values().length;
	}
	/**
	 * Unlike DeviceType.getDeviceType, an unknown or null name never yields null. For example,
	 * "ROOM_GARAGE" gives ROOM_LIVING.
	 */
	public static RoomType getRoom(String room) {
		for(int nIndex=0;nIndex<RoomType.values().length;nIndex++) {
			if(RoomType.values()[nIndex].toString().equals(room))
				return RoomType.values()[nIndex];
		}
		return ROOM_LIVING;
	}

    /**
     * The index is the declaration position, 0 to 7; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RoomType getRoom(int nIndex) {
        return RoomType.values()[nIndex];
    }

	public static int getStringId(int nIndex) {
		return RoomType.values()[nIndex].getStringId();
	}

	public static int getRoomId(int nIndex) {
		return RoomType.values()[nIndex].getRoomId();
	}

	public int getStringId() {
		return this.nStringId;
	}

	public int getImgId() {
		return this.nImgId;
	}

	public int getRoomId() {
		return this.nRoomId;
	}
}
