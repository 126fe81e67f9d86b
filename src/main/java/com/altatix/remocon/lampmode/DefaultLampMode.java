/*
 * Defines four fixed lamp modes, each tied to a string resource id for its label. Modes can be
 * looked up by constant name or by position in declaration order.
 */
package com.altatix.remocon.lampmode;

import com.altatix.smarthome.cn.apsys.R;

public enum DefaultLampMode {
	OUT_MDOE(R.string.user_mode_out),
	RETURN_MODE(R.string.user_mode_return),
	USER_DEFINE_1(R.string.user_mode_define1),
	USER_DEFINE_2(R.string.user_mode_define2);
	int nStringId;
	private DefaultLampMode(int nStringId){
		this.nStringId = nStringId;
	}
	static public int getDefaultLampModeCount(){
		return DefaultLampMode.values().length;
	}
	/**
	 * Compares against each constant's exact name as toString returns it. An unknown or null
	 * string matches nothing and falls back to OUT_MDOE rather than failing.
	 */
	public static DefaultLampMode getDefaultLampMode(String defaultLampMode){
		for(int i=0;i< DefaultLampMode.values().length;i++){			
			if(DefaultLampMode.values()[i].toString().equals(defaultLampMode))
				return DefaultLampMode.values()[i];
		}
		return DefaultLampMode.OUT_MDOE;
	}
	/**
	 * The index is the ordinal, so 0 gives OUT_MDOE and 3 gives USER_DEFINE_2; any other value
	 * throws from the array access.
	 */
	static public DefaultLampMode getDefaultLampMode(int nIndex){
		return DefaultLampMode.values()[nIndex];
	}
	static public int getStringId(int nIndex){
		return DefaultLampMode.values()[nIndex].getStringId();
	}	
	
	public int getStringId(){
		return nStringId;
	}
}
