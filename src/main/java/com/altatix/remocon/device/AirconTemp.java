/*
 * Static temperature stepping shared across screens. getTempKeys loads the learned aircon codes
 * between 16 and 32 for the current room, or falls back to every value from 16 to 32. It sorts
 * them and records which of the two cases applies. nextTempNum moves the static index within that
 * list and keeps the current value at either end. The first call after setTempIndex jumps to a
 * fixed start instead: index 8 (24) for the default list, or index 0 for learned keys.
 */
package com.altatix.remocon.device;

import android.content.Context;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.DBManager;
import com.altatix.remocon.common.RLObject.RLAddLearn;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AirconTemp {

	private static int mCurrentTempIndex = 0;
	private static boolean mIsLearnedTempKey = false;
	/**
	 * False until nextTempNum has picked the start value, and reset to false by setTempIndex.
	 */
	private static boolean mIsTempStarted = false;

	/**
	 * Guards the swap of mTempKeyList and the increase and decrease steps. Java monitors are
	 * reentrant, so getTempKeys can take the lock again from inside them.
	 */
	private static Object mLockObject = new Object();

	private static List<Integer> mTempKeyList = null;

	public static int getTempIndex() {
		return mCurrentTempIndex;
	}

	public static void setTempIndex(int index) {
		mCurrentTempIndex = index;
		mIsTempStarted = false;
	}

	public static List<Integer> getTempKeys(Context context) {

		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		List<Integer> tempArray = new ArrayList<Integer>();
		DBManager dbManager = DBManager.getInstance(context);
		// 65 = aircon device
		ArrayList<RLAddLearn> addLearnArray = dbManager.selectAirconAddLearn(room, P.EAR_DEVICE_AIRCON);

		for (RLAddLearn item : addLearnArray) {
			// Codes outside 16 to 32 are ignored, so a room with only such rows falls back to the
			// default list.
			if (item.code < 16 || item.code > 32) {
				continue;
			}

			tempArray.add(Integer.valueOf(item.code));
		}

		if (tempArray.size() <= 0) {
			for (int i = 16; i <= 32; i++) {
				tempArray.add(Integer.valueOf(i));
			}
			mIsLearnedTempKey = false;
		}
		else {
			mIsLearnedTempKey = true;
		}

		// Ascending order makes index + 1 the next warmer value. Duplicate codes are kept.
		Collections.sort(tempArray);

		synchronized (mLockObject) {
			mTempKeyList = tempArray;
		}
		
		return tempArray;
	}

	/**
	 * Loads the key list on first use, then steps one place up.
	 */
	public static int increseTemp(Context context) {
		int result = 0x00;
		synchronized (mLockObject) {
			if (mTempKeyList == null) {
				getTempKeys(context);
			}

			result = nextTempNum(mTempKeyList, mCurrentTempIndex + 1);
		}
		
		return result;
	}

	public static int decreaseTemp(Context context) {
		int result = 0x00;
		synchronized (mLockObject) {
			if (mTempKeyList == null) {
				getTempKeys(context);
			}

			result = nextTempNum(mTempKeyList, mCurrentTempIndex - 1);
		}
		
		return result;
	}

	public static int nextTempNum(List<Integer> keyList, int idx) {

		int nextNum = 0x00;

		if (!mIsLearnedTempKey) {	// aircon 가 학습되지 않았을 경우

			if (!mIsTempStarted) {
				mIsTempStarted = true;

				// Index 8 of the default list 16..32 is 24.
				mCurrentTempIndex = 8;
				nextNum = keyList.get(mCurrentTempIndex);
			}
			else {
				// temp index가 max로 가거나 min으로 가면 맨 마지막 temp 값으로 되돌린다.
				if (idx > keyList.size() -1 || idx < 0) {
					nextNum = keyList.get(mCurrentTempIndex);
				}
				else {
					mCurrentTempIndex = idx;
					nextNum = keyList.get(mCurrentTempIndex);
				}
			}
		}
		else {
			if (!mIsTempStarted) {
				mIsTempStarted = true;

				mCurrentTempIndex = 0;
				nextNum = keyList.get(mCurrentTempIndex);
			}
			else {
				if (idx > keyList.size() -1 || idx < 0) {

					// If the list has shrunk since the index was set, the index moves to the last
					// entry. For example, index 5 with a 3-entry list becomes 2.
					if (mCurrentTempIndex >= keyList.size()) {
						int last = keyList.size()-1;
						if (last < 0) {
							mCurrentTempIndex = 0;
						} else {
							mCurrentTempIndex = last;
						}
					}

					nextNum = keyList.get(mCurrentTempIndex);
				}
				else {
					mCurrentTempIndex = idx;
					nextNum = keyList.get(mCurrentTempIndex);
				}
			}
		}

		return nextNum;
	}	

	/**
	 * Drawable for each digit 0 to 9, indexed by the digit's value.
	 */
	public static int[] Numbers = new int [] {R.drawable.img_no_0,
		R.drawable.img_no_1,
		R.drawable.img_no_2,
		R.drawable.img_no_3,
		R.drawable.img_no_4,
		R.drawable.img_no_5,
		R.drawable.img_no_6,
		R.drawable.img_no_7,
		R.drawable.img_no_8,
		R.drawable.img_no_9};

}
