/*
 * Persists per-room settings in one SharedPreferences file: lamp counts and names, air-conditioner
 * mode, room names, and which rooms and devices are selected. Most keys are a fixed prefix
 * followed by the RoomType name. Room and device selections are stored as JSON objects mapping
 * enum names to booleans, and the first read fills them with every entry true. Playback flags for
 * audio, set-top box and DVD live only in memory, so they start empty in each new process. Every
 * write goes through one helper that commits immediately.
 */
package com.altatix.remocon.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnetix.tool.Trace;

import java.util.ArrayList;
import java.util.HashMap;

import quavora.util.toastlogger.T;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the SharedPreferences file "ALTATIX_REMOTE_EN". The constructor is public, but all instances
 * share that file and the static play maps.
 */
public class Preference {

    private final static String TAG = "Preference";

    /**
     * Cached by getInstance; any context passed on later calls is ignored.
     */
    private static Preference mThis = null;

    private SharedPreferences mPreferences;

    private Context mContext = null;

    public Preference(Context context) {
        initPreference(context);
    }

    /**
     * Creates the shared instance on first use only. The plain constructor bypasses this cache but
     * still shares the file and maps.
     */
    public static Preference getInstance(Context context) {
        if (mThis == null) {
            mThis = new Preference(context);
            Log.e(TAG, "Preference instantiated !!!!!");
        }

        return mThis;
    }

    /**
     * Keeps the application context rather than the caller's. Each field is filled only when null,
     * so repeated calls keep the first context, file handle and maps.
     */
    public void initPreference(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        if (mPreferences == null) {
            mPreferences = mContext.getSharedPreferences("ALTATIX_REMOTE_EN", android.content.Context.MODE_PRIVATE);
        }

        if (isPlayAUDIO == null) {
            isPlayAUDIO = new HashMap<RoomType, Boolean>();
        }
        if (isPlaySTM == null) {
            isPlaySTM = new HashMap<RoomType, Boolean>();
        }
        if (isPlayDVD == null) {
            isPlayDVD = new HashMap<RoomType, Boolean>();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setMacAddress(String addr) {
        setString("com.altatix.remocon.ir.extender.mac", addr);
    }

    /**
     * The key is, for example, "com.altatix.remocon.etc.device.name.key_ROOM_LIVING"; an unset
     * name reads as "".
     */
    public String getEtcDeviceName(RoomType eRoomName) {
        return mPreferences.getString("com.altatix.remocon.etc.device.name.key" + "_" + eRoomName, "");
    }

    public void setEtcDeviceName(RoomType eRoomName, String name) {
        setString("com.altatix.remocon.etc.device.name.key" + "_" + eRoomName, name);
    }

    private static HashMap<RoomType, Boolean> isPlayAUDIO;
    private static HashMap<RoomType, Boolean> isPlaySTM;
    private static HashMap<RoomType, Boolean> isPlayDVD;

    /**
     * A room never toggled reads as false. The same rule applies to the two methods below.
     */
    public boolean isPlayAUDIO(RoomType eRoomName) {
        return (isPlayAUDIO.get(eRoomName) != null) ? isPlayAUDIO.get(eRoomName) : false;
    }

    public boolean isPlaySTB(RoomType eRoomName) {
        // Backed by the map named isPlaySTM.
        return (isPlaySTM.get(eRoomName) != null) ? isPlaySTM.get(eRoomName) : false;
    }

    public boolean isPlayDVD(RoomType eRoomName) {
        return (isPlayDVD.get(eRoomName) != null) ? isPlayDVD.get(eRoomName) : false;
    }

    /**
     * A missing entry counts as false, so the first toggle for a room stores true, the next one
     * stores false, and so on.
     */
    public void togglePlayAUDIO(RoomType eRoomName) {
        if (isPlayAUDIO.get(eRoomName) != null) {
            isPlayAUDIO.put(eRoomName, !isPlayAUDIO.get(eRoomName));
        } else {
            isPlayAUDIO.put(eRoomName, true);
        }
    }

    public void togglePlaySTB(RoomType eRoomName) {
        if (isPlaySTM.get(eRoomName) != null) {
            isPlaySTM.put(eRoomName, !isPlaySTM.get(eRoomName));
        } else {
            isPlaySTM.put(eRoomName, true);
        }
    }

    public void togglePlayDVD(RoomType eRoomName) {
        if (isPlayDVD.get(eRoomName) != null) {
            isPlayDVD.put(eRoomName, !isPlayDVD.get(eRoomName));
        } else {
            isPlayDVD.put(eRoomName, true);
        }
    }

    // SharedPreferences helpers
    private int getInt(String name, int value) {
        // Private, unlike the other getters; it is reached only through the lamp-count method.
        return mPreferences.getInt(name, value);
    }

    public boolean getBoolean(String name, boolean value) {
        return mPreferences.getBoolean(name, value);
    }

    public String getString(String name, String value) {
        return mPreferences.getString(name, value);
    }

    public void setBoolean(String name, boolean value) {
        SharedPreferences.Editor e = mPreferences.edit();
        e.putBoolean(name, value);
        apply(e);
    }

    public void setInt(String name, int value) {
        SharedPreferences.Editor e = mPreferences.edit();
        e.putInt(name, value);
        apply(e);
    }

    public void setString(String name, String value) {
        SharedPreferences.Editor e = mPreferences.edit();
        e.putString(name, value);
        apply(e);
    }

    /**
     * commit writes synchronously, so every setter blocks the calling thread until the value is
     * saved.
     */
    private void apply(SharedPreferences.Editor editor) {
        editor.commit();
    }

    /**
     * Falls back to ConfigData.AP_WEB_SERVER when no hub address is stored.
     */
    public String getHubAddress() {
        return getString(ConfigData.HUB_ADDRESS, ConfigData.AP_WEB_SERVER);
    }

    /**
     * Defaults to true when never set.
     */
    public boolean getDirectConnet() {
        return getBoolean("com.altatix.server.login.direct.connect", true);
    }

    public int getLampCount(RoomType room) {
        // The key is e.g. "com.altatix.lampcontroller.lampcount_ROOM_BED"; it defaults to 1 lamp.
        return getInt("com.altatix.lampcontroller.lampcount_" + room, 1);
    }

    public void setLampCount(RoomType room, int nCount) {
        setInt("com.altatix.lampcontroller.lampcount_" + room, nCount);
    }

    public String[] getLampButtonNames(RoomType room) {
        // The default is fifteen comma-separated "null" tokens, passed to
        // Utils.convertStringToArray exactly like a stored value.
        String strButton = getString("com.altatix.lampcontroller.name_" + room,
                "null,null,null,null,null,null,null,null,null,null,null,null,null,null,null");
        return Utils.convertStringToArray(strButton);
    }

    public void setLampButtonNames(RoomType room, String value) {
        T.d("value = " + value);
        setString("com.altatix.lampcontroller.name_" + room, value);
    }

    public boolean getAirconZigbeeMode(RoomType room) {
        // This key has no underscore before the room, for example
        // "com.altatix.aircon.zigbeeROOM_BED".
        return getBoolean("com.altatix.aircon.zigbee" + room, false);
    }

    public void setAirconZigbeeMode(RoomType room, boolean value) {
        T.d("value = " + value);
        setBoolean("com.altatix.aircon.zigbee" + room, value);
    }

    public void setLampModeList(String lampModeList) {
        T.d("value = " + lampModeList);
        setString("com.altatix.lamp_mode_list", lampModeList);
    }

    public String getLampModeList() {
        return getString("com.altatix.lamp_mode_list", "");
    }

    /**
     * 선택된 Room Type을 저장.
     *
     * @param json
     */
    public void setRoomList(JSONObject json) {
        // A null argument is ignored, so the previously stored list stays.
        if (json != null) {
            setString("com.altatix.ap.roomlist_", json.toString());
        }
    }

    /**
     * 선택된 Room List를 RoomType Array로 리턴.
     *
     * @return RoomType Array
     */
    public RoomType[] getSelectedRoomList() {
        // Walks the rooms in declaration order and keeps those whose key is true. Missing keys and
        // non-boolean values are skipped. For example, {"ROOM_BED":true,"ROOM_LIVING":false} gives
        // [ROOM_BED].
        ArrayList<RoomType> array = new ArrayList<RoomType>();
        JSONObject json = getRoomList();
        if (json != null) {
            for (RoomType roomType : RoomType.values()) {
                String room = roomType.toString();
                if (json.has(room)) {
                    try {
                        if (json.getBoolean(room)) {
                            array.add(roomType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return array.toArray(new RoomType[0]);
    }

    /**
     * 선택된 Room List를 JSONObject로 리턴.
     *
     * @return JSONOBJECT
     */
    public JSONObject getRoomList() {
        // With nothing stored, builds a map with every room set to true, saves it and returns it.
        // Stored text that fails to parse makes this method return null.
        String jsonList = getString("com.altatix.ap.roomlist_", null);
        JSONObject json = null;
        if (jsonList == null) {
            try {
                JSONObject jsonDefault = new JSONObject();
                for (RoomType roomType : RoomType.values()) {
                    jsonDefault.put(roomType.toString(), true);
                }
                setRoomList(jsonDefault);
                json = jsonDefault;
            } catch (JSONException e) {
                // Fallback that persists an empty selection, so later reads see no rooms.
                json = new JSONObject();
                setRoomList(json);
            }
        }
        // Still null only when a stored string exists, which is then parsed.
        if (json == null) {
            try {
                json = new JSONObject(jsonList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 선택된 Device을 JSONObject로 전달 받음.
     *
     * @param json
     */
    public void setDeviceList(RoomType room, JSONObject json) {
        Trace.d("device list = " + json);
        if (json != null) {
            setString("com.altatix.ap.devicelist_" + room, json.toString());
        }
    }

    /**
     * 선택된 Room에 대한 Device List를 리턴.
     *
     * @param room 선택된 Device List를 가져올 대상 room
     * @return Device List JSONObject
     */
    public JSONObject getDeviceList(RoomType room) {
        // Keyed per room, for example "com.altatix.ap.devicelist_ROOM_KITCHEN". The first-read
        // default includes every DeviceType, DEVICE_ETC and DEVICE_VOICE among them. As with
        // rooms, unparsable stored text returns null.
        String jsonList = getString("com.altatix.ap.devicelist_" + room, null);
        JSONObject json = null;
        // 값이 없을 경우, 전체 선택으로 채워준다.
        if (jsonList == null) {
            try {
                JSONObject jsonDefault = new JSONObject();
                for (DeviceType deviceType : DeviceType.values()) {
                    jsonDefault.put(deviceType.toString(), true);
                }
                setDeviceList(room, jsonDefault);
                json = jsonDefault;
            } catch (JSONException je) {
                json = new JSONObject();
                setDeviceList(room, json);
            }
        }
        if (json == null) {
            try {
                json = new JSONObject(jsonList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Counts the true entries across all stored keys, so a room never configured counts all 12
     * DeviceType constants. A null or empty list gives 0.
     */
    public int getSelectedDeviceCount(RoomType room) {
        int deviceCount = 0;
        JSONObject json = getDeviceList(room);
        if (json == null || json.length() == 0) {
            deviceCount = 0;
        } else {
            JSONArray jsonArray = json.names();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // The keys from names() are strings, so the cast holds. A non-boolean value is
                    // logged and not counted.
                    if (json.getBoolean((String)jsonArray.get(i))) {
                        deviceCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Trace.d("selected device count = " + deviceCount);
        return deviceCount;
    }

    /**
     * 선택된 Room에 대한 IR Device List를 리턴
     *
     * @param room 선택된 Room에 대하여,
     * @return DeviceType List 선택된 Room에 대한 IR Device List
     */
    public ArrayList<DeviceType> getIrDeviceTypeList(RoomType room) {
        return getDeviceTypeList(room, DeviceType.IR_DEVICES);
    }

    /**
     * 선택된 Room에 대한 추가가능 Device(Button) List 리턴
     * @param room 선택된 Room에 대하여
     * @return DeviceType List 선택된 Room에 대한 추가가능 Device(Button) List리턴
     */
    public ArrayList<DeviceType> getAddButtonDeviceTypeList(RoomType room) {
        return getDeviceTypeList(room, DeviceType.ADD_BUTTON_DEVICES);
    }

    /**
     * The result follows the order of the passed array, not the stored JSON. For example,
     * IR_DEVICES with {"DEVICE_TV":true,"DEVICE_DVD":false} gives [DEVICE_TV].
     */
    public ArrayList<DeviceType> getDeviceTypeList(RoomType room, DeviceType[] devices) {
        ArrayList<DeviceType> deviceList = new ArrayList<DeviceType>();
        JSONObject json = getDeviceList(room);
        for(int nIndex=0;nIndex<devices.length;nIndex++) {
            String device = devices[nIndex].toString();
            if(json.has(device)) {
                try {
                    if(json.getBoolean(device)) {
                        deviceList.add(devices[nIndex]);
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceList;
    }

    public void setRoomName(RoomType room, String roomName) {
        Trace.d("SET Room Name : " + room + " to " + roomName);
        setString("com.altatix.ap.room_name_" + room, roomName);
    }

    public String getRoomName(RoomType room) {
        String roomName = getString("com.altatix.ap.room_name_" + room, "");
        // An empty or unset name falls back to the room's label resource, so storing "" restores
        // the default label.
        if (roomName.length() == 0) {
            roomName = mContext.getString(room.getStringId());
        }
        return roomName;
    }
}
