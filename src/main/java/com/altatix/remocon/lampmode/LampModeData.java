package com.altatix.remocon.lampmode;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LampModeData.
 * 
 */
public class LampModeData {

    /** The TAG. */
    private static final String TAG = "LampModeData";

    /** The lamp mode list. */
    public ArrayList<LampMode> mLampModeList = new ArrayList<LampMode>();

    /**
     * Load data.
     * 
     * @param context
     *            the context
     * @param lampInfo
     *            the lamp info
     */
    public void loadData(Context context, String lampInfo) {
        // Null or empty input keeps the current list as it is instead of clearing it.
        if (lampInfo == null || lampInfo.length() == 0)
            return;

        // The old list is cleared before parsing, so a JSON error keeps only the modes read before
        // that error.
        mLampModeList.clear();

        try {
            JSONArray jsonArray = new JSONArray(lampInfo);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonLampMode = jsonArray.getJSONObject(i);
                LampMode lampMode = new LampMode();
                lampMode.loadLampMode(jsonLampMode);
                mLampModeList.add(lampMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the lamp mode.
     * 
     * @param nIndex
     *            the n index
     * @return the lamp mode
     */
    public LampMode getLampMode(int nIndex) {
        // An index past the end returns null. A negative index still throws from get.
        if (mLampModeList.size() - 1 < nIndex)
            return null;

        return mLampModeList.get(nIndex);
    }

    /**
     * Size.
     * 
     * @return the int
     */
    public int size() {
        return mLampModeList.size();
    }

    /**
     * Clear.
     */
    public void clear() {
        mLampModeList.clear();
    }

    /**
     * Adds a lamp mode.
     * 
     * @param lampmode
     *            the lampmode
     */
    public void add(LampMode lampmode) {
        mLampModeList.add(lampmode);
    }

    /**
     * Builds the JSON array text that loadData parses back, one object per mode in list order.
     */
    public String getStringData() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < mLampModeList.size(); i++) {
            JSONObject json = mLampModeList.get(i).getJSONData();
            jsonArray.put(json);
        }

        return jsonArray.toString();
    }
}
