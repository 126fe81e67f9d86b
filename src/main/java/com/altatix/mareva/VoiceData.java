/*
 * Builds in-memory lookup tables that turn spoken phrases into device commands for each mode, such
 * as TV, set-top box, DVD, audio, air conditioner, curtain and lamp. The constructor fills a fixed
 * table from command names to Voice ids. loadAllData then picks a language from the default locale
 * and, for each device mode, asks VoiceDBDataManager for built-in and custom rows, tags each row
 * with its id and stores it under its spoken text. Volume up and volume down rows seen along the
 * way also go into one list. Callers reach a shared instance through getInstance and read the same
 * live maps through the getters.
 */
package com.altatix.mareva;

import android.content.Context;
import android.util.Log;

import com.altatix.protocol.P;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VoiceData {

	private static final String TAG = "VoiceData";

	/**
	 * Shared instance created lazily by getInstance; the Context passed on that first call is the
	 * one kept.
	 */
	private static VoiceData			mThis = null;

	private Context				mContext = null;
	/**
	 * Language code used in every database query; it stays empty until loadAllData runs, so
	 * isLocaleChanged reports a change before the first load.
	 */
	private String				mLanguage = "";

	/**
	 * Command name from the database, such as "VOL_UP", to a Voice id; filled once in the
	 * constructor and read by updateVoiceData.
	 */
	private HashMap<String, Integer>			mCommandMap = null;
	/**
	 * Digit text to its value, from "0" to 0 through "9" to 9.
	 */
	private HashMap<String, Integer>			mNumber = null;
	/**
	 * Per-mode tables keyed by each row's spoken text; they are cleared and refilled in place on
	 * each load, so references handed out earlier stay current.
	 */
	private HashMap<String, VoiceDBRowData>		mVoiceModeMap = null;
	private HashMap<String, VoiceDBRowData>		mTVMap = null;
	private HashMap<String, VoiceDBRowData>		mSTBMap = null;
	private HashMap<String, VoiceDBRowData>		mDVDMap = null;
	private HashMap<String, VoiceDBRowData>		mAUDIOMap = null;
	private HashMap<String, VoiceDBRowData>		mAirconMap = null;
	private HashMap<String, VoiceDBRowData>		mRemoconCommon = null;
	private HashMap<String, VoiceDBRowData>		mCurtain = null;
	private HashMap<String, VoiceDBRowData>		mLamp = null;
	private HashMap<String, VoiceDBRowData>		mLampMode = null;
	private HashMap<String, VoiceDBRowData>		mChannel = null;
	private HashMap<String, VoiceDBRowData>		mChannelCustom = null;

	/**
	 * Volume up and volume down rows gathered across all modes during one loadAllData; it is
	 * emptied only at the start of loadAllData.
	 */
	private ArrayList<VoiceDBRowData>		mVolumeList = null;

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static VoiceData getInstance( Context context ) {
		if( mThis == null ) {
			mThis = new VoiceData( context );
		}

		return mThis;
	}

	public VoiceData( Context context ) {
		mContext = context;

		mCommandMap = new HashMap<String, Integer>();
		mNumber = new HashMap<String, Integer>();

		mVoiceModeMap = new HashMap<String, VoiceDBRowData>();
		mTVMap = new HashMap<String, VoiceDBRowData>();
		mSTBMap = new HashMap<String, VoiceDBRowData>();
		mDVDMap = new HashMap<String, VoiceDBRowData>();
		mAUDIOMap = new HashMap<String, VoiceDBRowData>();
		mAirconMap = new HashMap<String, VoiceDBRowData>();
		mRemoconCommon = new HashMap<String, VoiceDBRowData>();
		mCurtain = new HashMap<String, VoiceDBRowData>();
		mChannel = new HashMap<String, VoiceDBRowData>();
		
		mLamp = new HashMap<String, VoiceDBRowData>();
		mLampMode = new HashMap<String, VoiceDBRowData>();
		
		mChannelCustom = new HashMap<String, VoiceDBRowData>();

		mVolumeList = new ArrayList<VoiceDBRowData>();

		// The command table has to be ready before any load, because updateVoiceData looks ids up
		// in it.
		loadVoiceCommandMap();
	}

	/**
	 * Accepts only "en", "ko" or "zh"; any other code is logged and replaced by "en".
	 */
	private void setLanguage( String language ) {
		if( language.equals("en")
				|| language.equals("ko")
				|| language.equals("zh")) {
			mLanguage = language;
		}
		else {
			mLanguage = "en";
			Log.e(TAG,"[setLanguage] Unknown language is " + language);
		}
		Log.d(TAG, "[setLanguage] Language is " + mLanguage);
	}

	/**
	 * Locale.equals compares language and country as well, so only ko_KR, en_US and zh_CN are
	 * matched; for example zh_TW or a plain ko locale yields "en".
	 */
	public String getCurrentLanguage( Locale locale ) {
		String currentLanguage = "en";

		if( locale.equals(Locale.KOREA)) {
			currentLanguage = "ko";
		}
		else if( locale.equals(Locale.US)) {
			currentLanguage = "en";
		}
		else if( locale.equals(Locale.CHINA)) {
			currentLanguage = "zh";
		}
		else {
			currentLanguage = "en";
		}

		return currentLanguage;
	}

	/**
	 * A true result means the tables were built for a different language than the given locale
	 * maps to. getCurrentLanguage never returns an empty string, so this is true until loadAllData
	 * has run.
	 */
	public boolean isLocaleChanged( Locale locale ) {
		boolean changed = false;

		String currentLanguage = getCurrentLanguage( locale );

		if( !mLanguage.equals(currentLanguage) ) {
			changed = true;
			Log.e(TAG,"[isLocaleChanged] Locale changed !!!!!");
		}

		return changed;
	}

	/**
	 * Uses the same locale matching as getCurrentLanguage, so right after a load
	 * isLocaleChanged(Locale.getDefault()) is false.
	 */
	public void loadAllData() {
        Locale locale = Locale.getDefault();

		if( locale.equals(Locale.KOREA)) {
			setLanguage( "ko" );
		}
		else if( locale.equals(Locale.US)) {
			setLanguage( "en" );
		}
		else if( locale.equals(Locale.CHINA)) {
			setLanguage( "zh" );
		}
		else {
			Log.e(TAG,"[loadAllData] Unknown language");
			setLanguage( "en" );
		}

		// Cleared here because every updateVoiceData call appends to the list; without this a
		// second load would hold each volume row twice.
		mVolumeList.clear();

		loadCustomVoice();

		// Each load below queries with mLanguage, so the language has to be set above first.
		loadVoiceMode();

		loadRemoconCommon();

		loadTV();
		loadSTB();
		loadDVD();
		loadAUDIO();
		loadAircon();

		loadCurtain();
		loadLamp();
		loadLampMode();
		loadChannel();
		// loadNumber only puts the same ten pairs again, so repeating it on each load changes
		// nothing.
		loadNumber();
		loadChannelCustom();

	}

	/**
	 * Returns the live list, whose contents are rebuilt on the next loadAllData.
	 */
	public ArrayList<VoiceDBRowData> getVolumeList() {
		return mVolumeList;
	}

	/**
	 * The getters below hand out the maps themselves, so callers see the contents of each later
	 * reload.
	 */
	public HashMap<String, Integer> getCommandMap() {
		return mCommandMap;
	}

	public HashMap<String, VoiceDBRowData> getVoiceMode() {
		return mVoiceModeMap;
	}

	public HashMap<String, VoiceDBRowData> getRemoconCommon() {
		return mRemoconCommon;
	}

	public HashMap<String, VoiceDBRowData> getTVMap() {
		return mTVMap;
	}

	public HashMap<String, VoiceDBRowData> getSTBMap() {
		return mSTBMap;
	}

	public HashMap<String, VoiceDBRowData> getDVDMap() {
		return mDVDMap;
	}

	public HashMap<String, VoiceDBRowData> getAUDIOMap() {
		return mAUDIOMap;
	}

	public HashMap<String, VoiceDBRowData> getAirconMap() {
		return mAirconMap;
	}

	public HashMap<String, VoiceDBRowData> getCurtainMap() {
		return mCurtain;
	}

	public HashMap<String, VoiceDBRowData> getLampMap() {
		return mLamp;
	}

	public HashMap<String, VoiceDBRowData> getLampModeMap() {
		return mLampMode;
	}

	public HashMap<String, VoiceDBRowData> getChannelMap() {
		return mChannel;
	}

	public HashMap<String, VoiceDBRowData> getChannelCustom() {
		return mChannelCustom;
	}

	public HashMap<String, Integer> getNumberMap() {
		return mNumber;
	}

	// this copies a dataArray into a voiceMap of HashMap type
	private void updateCustomChannelVoiceData( HashMap<String, VoiceDBRowData> voiceMap ) {
		// Unlike updateVoiceData, custom channel rows get no command id and never reach the volume
		// list; a row whose spoken text repeats an earlier one replaces it.
		if( voiceMap == null ) {
			Log.e( TAG, "[updateVoiceData] voiceMap is NULL");
			return;
		}

		if( mContext == null ) {
			Log.e( TAG, "[updateVoiceData] mContext is NULL");
			return;
		}

		// Cleared before querying so rows from an earlier language do not linger.
		voiceMap.clear();
		
		VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(mContext);

		// call queryCustomChannel
		ArrayList<VoiceDBRowData> dataArray = vdm.queryCustomChannel(mLanguage);

		// Null rows are skipped; an empty result leaves the map empty.
		for( VoiceDBRowData rowData : dataArray ) {
			if( rowData != null ) {
				voiceMap.put( rowData.getData("voice"), rowData);
			}
		}
	}

	// this copies a dataArray into a voiceMap of HashMap type
	private void updateVoiceData( String deviceMode, HashMap<String, VoiceDBRowData> voiceMap ) {
		if( voiceMap == null ) {
			Log.e( TAG, "[updateVoiceData] voiceMap is NULL");
			return;
		}

		if( mContext == null ) {
			Log.e( TAG, "[updateVoiceData] mContext is NULL");
			return;
		}

		voiceMap.clear();

		VoiceDBDataManager vdm = VoiceDBDataManager.getInstane(mContext);

		// call queryByDevice now
		ArrayList<VoiceDBRowData> dataArray = vdm.queryByDevice( deviceMode , mLanguage , null  );
		// Custom rows are appended after the built-in ones, so when both share the same spoken
		// text the custom row is put last and wins in the map.
		ArrayList<VoiceDBRowData> customDataArray = vdm.queryCustomByDevice( deviceMode, mLanguage );

		dataArray.addAll( customDataArray );

		for( VoiceDBRowData data : dataArray ) {
			if( data != null ) {
				Integer voiceCommandId = mCommandMap.get( data.getData("command") );
				// A command name missing from the table leaves the row's existing voice id
				// untouched, and the row is still stored.
				if( voiceCommandId == null ) {
					Log.d(TAG, "[updateVoiceData] Not reserved Voice Command: " + data.getData("command") );
				}
				else {
					// For example, a row with command "TV_POWER_OFF" gets VOICE_TV_POWER, the same
					// id as "TV_POWER_ON".
					data.setVoiceId( voiceCommandId );
				}

				// A later row with the same spoken text replaces the earlier entry in this map.
				voiceMap.put( data.getData("voice"), data );

				// Volume up / volume down commands
				if( ( data.getVoiceId().intValue() == Voice.VOICE_VOLUP ) || (data.getVoiceId().intValue() == Voice.VOICE_VOLDOWN) ) {
					// Added even when the map entry is later replaced, so the list can hold rows
					// the map no longer holds.
					mVolumeList.add( data );
				}
			}
		}


	}

	private void loadCustomVoice() {
	}

	private void loadVoiceMode() {
		// Each load method passes a device-mode string that selects rows in the database query;
		// the map it fills is the one its getter returns.
		if( mVoiceModeMap != null ) {
			updateVoiceData("MODE", mVoiceModeMap);
		}
	}

	private void loadRemoconCommon() {
		if( mRemoconCommon != null ) {
			updateVoiceData("COMMON", mRemoconCommon );
		}
	}

	private void loadTV() {
		if( mTVMap != null ) {
			updateVoiceData("TV", mTVMap);
		}
	}

	private void loadSTB() {
		if( mSTBMap != null ) {
			updateVoiceData("STB", mSTBMap);
		}
	}

	private void loadDVD() {
		if( mDVDMap != null ) {
			updateVoiceData("DVD", mDVDMap);
		}
	}

	private void loadAUDIO() {
		if( mAUDIOMap != null ) {
			updateVoiceData("AUDIO", mAUDIOMap);
		}
	}

	private void loadAircon() {
		if( mAirconMap != null ) {
			updateVoiceData("AIRCON", mAirconMap);
		}
	}

	private void loadCurtain() {
		if( mCurtain != null ) {
			updateVoiceData("CURTAIN", mCurtain);
		}
	}

	private void loadLamp() {
		if( mLamp != null ) {
			updateVoiceData("LAMP", mLamp);
		}
	}

	private void loadLampMode() {
		if( mLampMode != null ) {
			updateVoiceData("LAMP_MODE", mLampMode);
		}
	}

	private void loadChannel() {
		if( mChannel != null ) {
			updateVoiceData("CHANNEL", mChannel);
		}
	}

	/**
	 * Channel names come from a separate query with no device mode.
	 */
	private void loadChannelCustom() {
		if( mChannelCustom != null ) {
			updateCustomChannelVoiceData( mChannelCustom );
		}
	}

	private void loadNumber() {
		if( mNumber != null ) {
			mNumber.put( "0" , 0);
			mNumber.put( "1" , 1);
			mNumber.put( "2" , 2);
			mNumber.put( "3" , 3);
			mNumber.put( "4" , 4);
			mNumber.put( "5" , 5);
			mNumber.put( "6" , 6);
			mNumber.put( "7" , 7);
			mNumber.put( "8" , 8);
			mNumber.put( "9" , 9);
		}
	}

	/**
	 * Turns a digit from the number map into the TV key code in P: "7" gives 7 and then
	 * EAR_DCODE_TV_KEY7. Any value outside 0 to 9 gives 0, and a null argument throws
	 * NullPointerException when the switch unboxes it.
	 */
	public static byte getTVNumberCode( Integer number) {
		byte ret = 0;

		switch( number ) {
		case 0: ret = P.EAR_DCODE_TV_KEY0; break;
		case 1: ret = P.EAR_DCODE_TV_KEY1; break;
		case 2: ret = P.EAR_DCODE_TV_KEY2; break;
		case 3: ret = P.EAR_DCODE_TV_KEY3; break;
		case 4: ret = P.EAR_DCODE_TV_KEY4; break;
		case 5: ret = P.EAR_DCODE_TV_KEY5; break;
		case 6: ret = P.EAR_DCODE_TV_KEY6; break;
		case 7: ret = P.EAR_DCODE_TV_KEY7; break;
		case 8: ret = P.EAR_DCODE_TV_KEY8; break;
		case 9: ret = P.EAR_DCODE_TV_KEY9; break;
		default : ret = 0;
		}

		return ret;
	}

	/**
	 * Same mapping as getTVNumberCode, but with the set-top box key codes.
	 */
	public static byte getSTBNumberCode( Integer number) {
		byte ret = 0;

		switch( number ) {
		case 0: ret = P.EAR_DCODE_STB_KEY0; break;
		case 1: ret = P.EAR_DCODE_STB_KEY1; break;
		case 2: ret = P.EAR_DCODE_STB_KEY2; break;
		case 3: ret = P.EAR_DCODE_STB_KEY3; break;
		case 4: ret = P.EAR_DCODE_STB_KEY4; break;
		case 5: ret = P.EAR_DCODE_STB_KEY5; break;
		case 6: ret = P.EAR_DCODE_STB_KEY6; break;
		case 7: ret = P.EAR_DCODE_STB_KEY7; break;
		case 8: ret = P.EAR_DCODE_STB_KEY8; break;
		case 9: ret = P.EAR_DCODE_STB_KEY9; break;
		default : ret = 0;
		}

		return ret;
	}

	/**
	 * Several names can share an id. The ON and OFF names for TV, STB and DVD power each map to
	 * one power id, while audio and air conditioner keep separate ON and OFF ids.
	 */
	private void loadVoiceCommandMap() {
		if( mCommandMap != null ) {
			mCommandMap.put( "MODE_TV", Voice.VOICE_MODE_TV );
			mCommandMap.put( "MODE_STB", Voice.VOICE_MODE_STB );

			mCommandMap.put( "TV_POWER_ON", Voice.VOICE_TV_POWER );
			mCommandMap.put( "TV_POWER_OFF", Voice.VOICE_TV_POWER );
			mCommandMap.put( "STB_POWER_ON", Voice.VOICE_STB_POWER );
			mCommandMap.put( "STB_POWER_OFF", Voice.VOICE_STB_POWER );

			mCommandMap.put( "CH_UP", Voice.VOICE_CHUP );
			mCommandMap.put( "CH_DOWN", Voice.VOICE_CHDOWN );
			mCommandMap.put( "VOL_UP", Voice.VOICE_VOLUP );
			mCommandMap.put( "VOL_DOWN", Voice.VOICE_VOLDOWN );
			mCommandMap.put( "MUTE", Voice.VOICE_MUTE );
			mCommandMap.put( "EXTERNAL_INPUT", Voice.VOICE_AVINPUT );
			mCommandMap.put( "CH_LAST", Voice.VOICE_CHLAST );
			mCommandMap.put( "CH_SCANUP", Voice.VOICE_SCANUP );
			mCommandMap.put( "CH_SCAN_DOWN", Voice.VOICE_SCANDOWN );
			mCommandMap.put( "CH_SCAN_STOP", Voice.VOICE_SCANSTOP );
			mCommandMap.put( "CH_FAV_UP", Voice.VOICE_FAVUP );
			mCommandMap.put( "CH_FAV_DOWN", Voice.VOICE_FAVDOWN );

			mCommandMap.put( "INFO", Voice.VOICE_INFO );
			mCommandMap.put( "CH_FAV", Voice.VOICE_FAV );
			mCommandMap.put( "EXIT", Voice.VOICE_EXIT );
			mCommandMap.put( "MENU", Voice.VOICE_MENU );
			mCommandMap.put( "SLEEP", Voice.VOICE_SLEEP );
			mCommandMap.put( "PIP", Voice.VOICE_PIP );

			// DVD
			mCommandMap.put( "DVD_POWER_ON", Voice.VOICE_DVD_POWER );
			mCommandMap.put( "DVD_POWER_OFF", Voice.VOICE_DVD_POWER );
			mCommandMap.put( "DVD_STOP", Voice.VOICE_DVD_STOP );
			mCommandMap.put( "DVD_PLAY", Voice.VOICE_DVD_PLAY );
			mCommandMap.put( "DVD_PAUSE", Voice.VOICE_DVD_PAUSE );
			mCommandMap.put( "DVD_FF", Voice.VOICE_DVD_FF );
			mCommandMap.put( "DVD_REW", Voice.VOICE_DVD_REW );
			mCommandMap.put( "DVD_REC", Voice.VOICE_DVD_REC );
			mCommandMap.put( "DVD_NEXT", Voice.VOICE_DVD_NEXT );
			mCommandMap.put( "DVD_PREV", Voice.VOICE_DVD_PREV );
			mCommandMap.put( "DVD_EJECT", Voice.VOICE_DVD_EJECT );
			mCommandMap.put( "DVD_MENU", Voice.VOICE_DVD_MENU );
			mCommandMap.put( "DVD_SETUP", Voice.VOICE_DVD_SETUP );
			mCommandMap.put( "DVD_LANG", Voice.VOICE_DVD_LANG );
			mCommandMap.put( "DVD_SUBTITLE", Voice.VOICE_DVD_SUBTITLE );

			// AUDIO
			mCommandMap.put( "AUDIO_POWER_ON", Voice.VOICE_AUDIO_POWER_ON );
			mCommandMap.put( "AUDIO_POWER_OFF", Voice.VOICE_AUDIO_POWER_OFF );
			mCommandMap.put( "AUDIO_VOL_UP", Voice.VOICE_AUDIO_VOL_UP );
			mCommandMap.put( "AUDIO_VOL_DOWN", Voice.VOICE_AUDIO_VOL_DOWN );
			mCommandMap.put( "AUDIO_CH_UP", Voice.VOICE_AUDIO_CH_UP );
			mCommandMap.put( "AUDIO_CH_DOWN", Voice.VOICE_AUDIO_CH_DOWN );
			mCommandMap.put( "AUDIO_NEXT", Voice.VOICE_AUDIO_NEXT );
			mCommandMap.put( "AUDIO_PREV", Voice.VOICE_AUDIO_PREV );
			mCommandMap.put( "AUDIO_MUTE", Voice.VOICE_AUDIO_MUTE );
			mCommandMap.put( "AUDIO_PLAY", Voice.VOICE_AUDIO_PLAY );
			mCommandMap.put( "AUDIO_PAUSE", Voice.VOICE_AUDIO_PAUSE );
			mCommandMap.put( "AUDIO_REC", Voice.VOICE_AUDIO_REC );

			// AIRCON
			mCommandMap.put( "AIRCON_POWER_ON", Voice.VOICE_AIRCON_POWER_ON );
			mCommandMap.put( "AIRCON_POWER_OFF", Voice.VOICE_AIRCON_POWER_OFF );
			mCommandMap.put( "AIRCON_TEMP_UP", Voice.VOICE_AIRCON_TEMP_UP );
			mCommandMap.put( "AIRCON_TEMP_DOWN", Voice.VOICE_AIRCON_TEMP_DOWN );
			mCommandMap.put( "AIRCON_WIND_UP", Voice.VOICE_AIRCON_WIND_UP );
			mCommandMap.put( "AIRCON_WIND_DOWN", Voice.VOICE_AIRCON_WIND_DOWN );

			mCommandMap.put( "CURTAIN_BEDROOM_OPEN", Voice.VOICE_BEDROOM_CURTAIN_OPEN);
			mCommandMap.put( "CURTAIN_BEDROOM_CLOSE", Voice.VOICE_BEDROOM_CURTAIN_CLOSE);
			mCommandMap.put( "CURTAIN_BEDROOM_STOP", Voice.VOICE_BEDROOM_CURTAIN_STOP);
			mCommandMap.put( "CURTAIN_LIVING_OPEN", Voice.VOICE_LIVINTROOM_CURTAIN_OPEN);
			mCommandMap.put( "CURTAIN_LIVING_CLOSE", Voice.VOICE_LIVINTROOM_CURTAIN_CLOSE);
			mCommandMap.put( "CURTAIN_LIVING_STOP", Voice.VOICE_LIVINTROOM_CURTAIN_STOP);
			mCommandMap.put( "CURTAIN_KITCHEN_OPEN", Voice.VOICE_KITCHEN_CURTAIN_OPEN);
			mCommandMap.put( "CURTAIN_KITCHEN_CLOSE", Voice.VOICE_KITCHEN_CURTAIN_CLOSE);
			mCommandMap.put( "CURTAIN_KITCHEN_STOP", Voice.VOICE_KITCHEN_CURTAIN_STOP);
			mCommandMap.put( "CURTAIN_OPEN", Voice.VOICE_CURTAIN_OPEN);
			mCommandMap.put( "CURTAIN_CLOSE", Voice.VOICE_CURTAIN_CLOSE);
			mCommandMap.put( "CURTAIN_STOP", Voice.VOICE_CURTAIN_STOP);

			mCommandMap.put( "LAMP_ALL_ON", Voice.VOICE_ALL_LIGHT_ON);
			mCommandMap.put( "LAMP_ALL_OFF", Voice.VOICE_ALL_LIGHT_OFF);

			mCommandMap.put( "LAMP_BEDROOM_ON", Voice.VOICE_BEDROOM_LIGHT_ON);
			mCommandMap.put( "LAMP_BEDROOM_OFF", Voice.VOICE_BEDROOM_LIGHT_OFF);
			mCommandMap.put( "LAMP_INNER_ON", Voice.VOICE_INNER_ROOM_LIGHT_ON);
			mCommandMap.put( "LAMP_INNER_OFF", Voice.VOICE_INNER_ROOM_LIGHT_OFF);
			mCommandMap.put( "LAMP_KITCHEN_ON", Voice.VOICE_KITCHEN_LIGHT_ON);
			mCommandMap.put( "LAMP_KITCHEN_OFF", Voice.VOICE_KITCHEN_LIGHT_OFF);
			mCommandMap.put( "LAMP_LIVING_ON", Voice.VOICE_LIVINGROOM_LIGHT_ON);
			mCommandMap.put( "LAMP_LIVING_OFF", Voice.VOICE_LIVINGROOM_LIGHT_OFF);
			mCommandMap.put( "LAMP_STUDY_ON", Voice.VOICE_STUDY_LIGHT_ON);
			mCommandMap.put( "LAMP_STUDY_OFF", Voice.VOICE_STUDY_LIGHT_OFF);
			mCommandMap.put( "LAMP_LOBBY_ON", Voice.VOICE_LOBBY_LIGHT_ON);
			mCommandMap.put( "LAMP_LOBBY_OFF", Voice.VOICE_LOBBY_LIGHT_OFF);
			mCommandMap.put( "LAMP_BALCONY_ON", Voice.VOICE_BALCONY_LIGHT_ON);
			mCommandMap.put( "LAMP_BALCONY_OFF", Voice.VOICE_BALCONY_LIGHT_OFF);
			mCommandMap.put( "LAMP_CORRIDOR_ON", Voice.VOICE_CORRIDOR_LIGHT_ON);
			mCommandMap.put( "LAMP_CORRIDOR_OFF", Voice.VOICE_CORRIDOR_LIGHT_OFF);
			mCommandMap.put( "LAMP_WALLLAMP_ON", Voice.VOICE_WALLLAMP_LIGHT_ON);
			mCommandMap.put( "LAMP_WALLLAMP_OFF", Voice.VOICE_WALLLAMP_LIGHT_OFF);
			mCommandMap.put( "LAMP_LAMP_ON", Voice.VOICE_LAMP_LIGHT_ON);
			mCommandMap.put( "LAMP_LAMP_OFF", Voice.VOICE_LAMP_LIGHT_OFF);
			mCommandMap.put( "LAMP_SPOTLIGHT_ON", Voice.VOICE_SPOTLIGHT_LIGHT_ON);
			mCommandMap.put( "LAMP_SPOTLIGHT_OFF", Voice.VOICE_SPOTLIGHT_LIGHT_OFF);
			mCommandMap.put( "LAMP_STANDLIGHT_ON", Voice.VOICE_STAND_LIGHT_ON);
			mCommandMap.put( "LAMP_STANDLIGHT_OFF", Voice.VOICE_STAND_LIGHT_OFF);
			mCommandMap.put( "LAMP_FLOORSTAND_ON", Voice.VOICE_FLOORSTAND_LIGHT_ON);
			mCommandMap.put( "LAMP_FLOORSTAND_OFF", Voice.VOICE_FLOORSTAND_LIGHT_OFF);

			mCommandMap.put( "LAMP_MODE_LEAVE", Voice.VOICE_LAMP_MODE_LEAVE);
			mCommandMap.put( "LAMP_MODE_RETURN", Voice.VOICE_LAMP_MODE_RETURN);
			mCommandMap.put( "LAMP_MODE_SLEEP", Voice.VOICE_LAMP_MODE_SLEEP);
			mCommandMap.put( "LAMP_MODE_WAKE", Voice.VOICE_LAMP_MODE_WAKE);

			// Every row with command CHANNEL receives this single id.
			mCommandMap.put( "CHANNEL", Voice.VOICE_CHANNEL);
		}
	}

}
