/*
 * Holds a row as a map from column name to string, plus a voice id that starts at -1 and a type
 * that starts as TYPE_ORIGIN; setDataType is package-private, so only this package's code, such as
 * the voice database's query, changes the type.
 */
package com.altatix.mareva;

import java.util.HashMap;

/**
 * One row of the voice database: its columns by name (DB.F_*), the command id that VoiceData
 * gives it, and whether it comes from the built-in or the custom table.
 */
public class VoiceDBRowData {

	public static final int TYPE_ORIGIN = 1;
	public static final int TYPE_CUSTOM = 2;

	private HashMap<String, String> mData = new HashMap<String, String>();
	private Integer mVoiceId = Integer.valueOf(-1);
	private int mDataType = TYPE_ORIGIN;

	public String getData(String key) {
		return mData.get(key);
	}

	public void putData(String key, String value) {
		mData.put(key, value);
	}

	public Integer getVoiceId() {
		return mVoiceId;
	}

	public void setVoiceId(Integer voiceId) {
		mVoiceId = voiceId;
	}

	public int getDataType() {
		return mDataType;
	}

	void setDataType(int dataType) {
		mDataType = dataType;
	}
}
