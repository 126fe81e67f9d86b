package com.altatix.remocon.lampmode;

import com.altatix.remocon.common.RoomType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LampModeRoom.
 * 
 */
public class LampModeRoom {

    /** The Constant LAMP_ROOM. */
    public static final String LAMP_ROOM = "LAMP_ROOM";

    /** The Constant MAX_LAMP. */
    public static final int MAX_LAMP = 12;

    /** The Constant LAMP_INDEX. */
    public static final String LAMP_INDEX[] = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"
    };

    /** The lamp. */
    public ArrayList<PairObject> mLamp = new ArrayList<PairObject>();

    /** The room type. */
    public RoomType mRoomType;

    /**
     * Instantiates a new lamp mode room.
     */
    public LampModeRoom() {
        mLamp.clear();
    }

    /**
     * Instantiates a new lamp mode room.
     * 
     * @param json
     *            the json
     */
    public LampModeRoom(JSONObject json) {
        mLamp.clear();
        if (json == null)
            return;

        try {
            // The room type is read as a String, the form it takes after getJSONData output has
            // been turned into text and parsed again.
            String roomType = (String) json.get(LAMP_ROOM);
            mRoomType = RoomType.getRoom(roomType);

            // Only the keys "0" to "11" are read. Missing keys are skipped, so mLamp holds only
            // the lamps present, in ascending index order.
            for (int i = 0; i < LAMP_INDEX.length; i++) {
                if (json.has(LAMP_INDEX[i]) == false)
                    continue;
                mLamp.add(new PairObject(i, json.getBoolean(LAMP_INDEX[i])));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the data.
     * 
     * @param roomType
     *            the room type
     * @param lampList
     *            the lamp list
     */
    public void setData(RoomType roomType, ArrayList<PairObject> lampList) {
        mRoomType = roomType;
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        mLamp = lampList;
    }

    /**
     * Gets the jSON data.
     * 
     * @return the jSON data
     */
    public JSONObject getJSONData() {
        JSONObject json = new JSONObject();

        try {
            json.put(LAMP_ROOM, mRoomType);
            // Each lamp is written under its index as the key, e.g. lamp 3 on becomes "3": true.
            // An index outside 0 to 11 is written but not read back by the constructor.
            for (int i = 0; i < mLamp.size(); i++) {
                PairObject pair = mLamp.get(i);
                json.put(((Integer) pair.mFirst).toString(), (Boolean) pair.mSecond);
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
