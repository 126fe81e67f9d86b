package com.altatix.remocon.lampmode;

import com.altatix.remocon.common.RoomType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LampMode.
 * 
 */
public class LampMode {

    /** The lamp mode data. */
    private static final String LAMP_MODE_DATA = "LAMP_MODE_DATA";

    /** The lamp mode name. */
    private static final String LAMP_MODE_NAME = "LAMP_MODE_NAME";

    /** The lamp mode room list. */
    public ArrayList<LampModeRoom> mLampModeRoomList = new ArrayList<LampModeRoom>();

    /** The lamp mode name. */
    public String mLampModeName = "";

    /**
     * Sets the lamp mode name.
     * 
     * @param name
     *            the new lamp mode name
     */
    public void setLampModeName(String name) {
        mLampModeName = name;
    }

    /**
     * Load lamp mode.
     * 
     * @param json
     *            the json
     */
    public void loadLampMode(JSONObject json) {
        // Rooms are appended, so loading twice into one object duplicates them. On a JSON error,
        // the name and any rooms read before it are kept and the rest are skipped.
        try {
            mLampModeName = json.getString(LAMP_MODE_NAME);
            JSONArray jsonArray = json.getJSONArray(LAMP_MODE_DATA);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonRoom = jsonArray.getJSONObject(i);
                LampModeRoom lampModeRoom = new LampModeRoom(jsonRoom);
                mLampModeRoomList.add(lampModeRoom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** The Constant NEW_LAMP_MODE. */
    public static final int NEW_LAMP_MODE = 100;

    /** The Constant EDIT_LAMP_MODE. */
    public static final int EDIT_LAMP_MODE = 200;

    /**
     * True when the room has an entry for this lamp index, whether that entry is on or off.
     */
    public boolean isSelected(RoomType room, int nIndex) {
        for (LampModeRoom roomLamp : mLampModeRoomList) {
            if (roomLamp.mRoomType != room) {
                continue;
            }
            for (PairObject data : roomLamp.mLamp) {
                // mFirst must hold an Integer lamp index, as LampModeRoom stores it; another type
                // throws ClassCastException.
                int idx = (Integer) data.mFirst;
                if (idx == nIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the stored on/off state from the first matching room. A lamp with no entry reads as
     * false, the same as a lamp that is off.
     */
    public boolean isChecked(RoomType room, int nIndex) {
        for (LampModeRoom roomLamp : mLampModeRoomList) {
            if (roomLamp.mRoomType != room) {
                continue;
            }

            for (PairObject data : roomLamp.mLamp) {
                int idx = (Integer) data.mFirst;
                if (idx == nIndex) {
                    return (Boolean) data.mSecond;
                }
            }
        }
        return false;
    }

    /**
     * Gets the jSON data.
     * 
     * @return the jSON data
     */
    public JSONObject getJSONData() {
        // The shape is {"LAMP_MODE_NAME": name, "LAMP_MODE_DATA": [rooms]}, the same keys
        // loadLampMode reads back.
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (LampModeRoom lampModeRoom : mLampModeRoomList) {
                jsonArray.put(lampModeRoom.getJSONData());
            }
            json.put(LAMP_MODE_NAME, mLampModeName);
            json.put(LAMP_MODE_DATA, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Clear.
     */
    public void clear() {
        mLampModeRoomList.clear();
    }

    /**
     * Adds a room.
     * 
     * @param lampModeRoom
     *            the lamp mode room
     */
    public void add(LampModeRoom lampModeRoom) {
        mLampModeRoomList.add(lampModeRoom);
    }

}
