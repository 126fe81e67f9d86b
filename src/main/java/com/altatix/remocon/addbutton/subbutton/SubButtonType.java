/*
 * Lists the parts that make up grouped buttons, each pairing a numeric tag with a view id and a
 * drawable id, and offers reverse lookups by tag or by view id.
 */
package com.altatix.remocon.addbutton.subbutton;

import com.altatix.smarthome.cn.apsys.R;

public enum SubButtonType {
	/**
	 * Tags run from 200 to 214 with 204 unused. Both lookups return the first match in declaration
	 * order.
	 */
	REMOTE_CHUP(200, R.id.remote_chup, R.drawable.remote_chup),
	REMOTE_CHDOWN(201, R.id.remote_chdown, R.drawable.remote_chdown),
	
	REMOTE_PLAY(202, R.id.remote_play, R.drawable.remote_dvd_play),
	REMOTE_STOP(203, R.id.remote_stop, R.drawable.remote_dvd_stop),
	REMOTE_REW(205, R.id.remote_rew, R.drawable.remote_dvd_rew), 
	REMOTE_FF(206, R.id.remote_ff, R.drawable.remote_dvd_ff), 
	REMOTE_REC(207, R.id.remote_rec, R.drawable.remote_dvd_rec),
	
	REMOTE_UP(208, R.id.remote_up, R.drawable.remote_up),
	REMOTE_DOWN(209, R.id.remote_down, R.drawable.remote_down),
	REMOTE_LEFT(210, R.id.remote_left, R.drawable.remote_left),
	REMOTE_RIGHT(211, R.id.remote_right, R.drawable.remote_right),
	REMOTE_OK(212, R.id.remote_ok, R.drawable.remote_ok),
	
	REMOTE_VOLUP(213, R.id.remote_volup, R.drawable.remote_volup),
	REMOTE_VOLDOWN(214, R.id.remote_voldown, R.drawable.remote_voldown);

	int button_tag;
	int resId;
	int imageId;
	
	SubButtonType(int button_tag, int resId, int imageId) {
		this.button_tag = button_tag;
		this.resId = resId;
		this.imageId = imageId;
	}
	
	public int button_tag() {
		return this.button_tag;
	}
	
	public int resourceId() {
		return this.resId;
	}

	public int imageId() {
		return this.imageId;
	}
	
	/**
	 * Finds the constant by tag and returns null when no tag matches, for example 204.
	 */
	public static SubButtonType subButtonType(int sub_button_tag) {
		for (SubButtonType sbType : SubButtonType.values()) {
			if (sbType.button_tag == sub_button_tag) {
				return sbType;
			}
		}

		return null;
	}
	
	/**
	 * Finds the constant by view id instead of by tag. It does not use the constant it is called
	 * on, and it returns null when no view id matches.
	 */
	public SubButtonType getSubButtonType(int resId) {
		for (SubButtonType sbType : SubButtonType.values()) {
			if (sbType.resId == resId) {
				return sbType;
			}
		}

		return null;		
	}
}
