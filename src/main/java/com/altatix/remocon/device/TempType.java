/*
 * Lists the selectable temperatures from 16 to 32, each pairing the temperature number with the id
 * of the button that picks it, so code can go from a button id to a value or back.
 */
package com.altatix.remocon.device;

import com.altatix.smarthome.cn.apsys.R;

public enum TempType {
	TEMP_16(16,R.id.btn_temp_16),
	TEMP_17(17,R.id.btn_temp_17),
	TEMP_18(18,R.id.btn_temp_18),
	TEMP_19(19,R.id.btn_temp_19),
	TEMP_20(20,R.id.btn_temp_20),
	TEMP_21(21,R.id.btn_temp_21),
	TEMP_22(22,R.id.btn_temp_22),
	TEMP_23(23,R.id.btn_temp_23),
	TEMP_24(24,R.id.btn_temp_24),
	TEMP_25(25,R.id.btn_temp_25),
	TEMP_26(26,R.id.btn_temp_26),
	TEMP_27(27,R.id.btn_temp_27),
	TEMP_28(28,R.id.btn_temp_28),
	TEMP_29(29,R.id.btn_temp_29),
	TEMP_30(30,R.id.btn_temp_30),
	TEMP_31(31,R.id.btn_temp_31),
	TEMP_32(32,R.id.btn_temp_32);
	
	public int nTempCode;
	public int nTempButtonId;
	
	/**
	 * Returns values(), a new array in declaration order with 16 first.
	 */
	public static TempType[] getTempType(){
		return values();
	}
	
	private TempType(int nTempKey, int nTempButtonId){
		this.nTempCode = nTempKey;
		this.nTempButtonId = nTempButtonId;
	}
}
