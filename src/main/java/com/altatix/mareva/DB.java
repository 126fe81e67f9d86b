/*
 * Holds the names of the voice tables and their column fields, along with the values stored in
 * those columns: attribute flags, device categories and language codes. getRowDataKey builds a
 * lookup key for a row from three of those columns.
 */
package com.altatix.mareva;

public class DB {
	
	//Voice Table
	public static final String T_VOICE = "VOICE_TABLE";
	public static final String T_VOICE_CUSTOM = "VOICE_CUSTOM_TABLE";
	public static final String T_VOICE_CUSTOM_CHANNEL_TABLE = "VOICE_CUSTOM_CHANNEL_TABLE";
	
	//Voice Table Field
	public static final String F_ATTRIBUTE = "attribute";
	
	/**
	 * Column names read through VoiceDBRowData.getData, as getRowDataKey does with device, command
	 * and language.
	 */
	public static final String F_PHRASE = "phrase";
	public static final String F_LANGUAGE = "language";
	public static final String F_COMMAND = "command";
	public static final String F_DEVICE = "device";
	public static final String F_VOICE = "voice";
	public static final String F_STB = "stb";
	public static final String F_TV = "tv";
	public static final String F_NUMBER = "number";
	
	
	
	//Voice Table Field Attribute
	public static final String ATTRIBUTE_ORIGIN = "o";
	/**
	 * Values for the F_ATTRIBUTE column.
	 */
	public static final String ATTRIBUTE_ADDED = "a";
	
	//Voice Table Device
	public static final String DEVICE_TV = "TV";
	/**
	 * Values for the F_DEVICE column, which is the first part of the getRowDataKey key.
	 */
	public static final String DEVICE_STB = "STB";
	
	public static final String DEVICE_COMMON = "COMMON";
	public static final String DEVICE_LAMP= "LAMP";
	public static final String DEVICE_CURTAIN = "CURTAIN";
	
	public static final String DEVICE_LAMP_MODE = "LAMP_MODE";
	public static final String DEVICE_AIRCON = "AIRCON";
	public static final String DEVICE_AUDIO = "AUDIO";
	public static final String DEVICE_DVD = "DVD";
	public static final String DEVICE_CHANNEL = "CHANNEL";
	public static final String DEVICE_CHANNEL_MACRO = "CHANNEL_MACRO";

	public static final String DEVICE_MODE = "MODE";
	
	//Voice Table Language
	public static final String LANGUAGE_KO = "ko";
	/**
	 * Values for the F_LANGUAGE column, which is the last part of the getRowDataKey key.
	 */
	public static final String LANGUAGE_ZH = "zh";
	public static final String LANGUAGE_EN = "en";
	
	/**
	 * Joins device, command and language with no separator, so a row with device "TV", command
	 * "POWER" and language "en" gets the key "TVPOWERen".
	 */
	public static String getRowDataKey(VoiceDBRowData row){
		return String.valueOf(row.getData(F_DEVICE)) + row.getData(F_COMMAND)
				+ row.getData(F_LANGUAGE);
	}
	
}
