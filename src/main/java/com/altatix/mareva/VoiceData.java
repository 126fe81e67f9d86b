package com.altatix.mareva;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the command-name-to-id table and, per device mode, a map from spoken phrase to its
 * database row. Only the command table is filled on construction; the other maps stay empty until
 * loadAllData runs.
 */
public class VoiceData {

	private static final String TAG = "VoiceData";

	private static VoiceData			mThis = null;

	private Context				mContext = null;
	private String				mLanguage = "";

	private HashMap<String, Integer>			mCommandMap = null;
	private HashMap<String, Integer>			mNumber = null;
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

	private ArrayList<VoiceDBRowData>		mVolumeList = null;

	/**
	 * The instance is created on the first call and keeps the context from that call. Later calls
	 * ignore their context argument.
	 */
	public static VoiceData getInstance( Context context ) {
		if( mThis == null ) {
			mThis = new VoiceData( context );
		}

		return mThis;
	}

	/**
	 * The constructor is public, so other instances can exist beside the one from getInstance.
	 * Each instance has its own maps.
	 */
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

		loadVoiceCommandMap();
	}

	/**
	 * Only "en", "ko" and "zh" are kept. Any other value falls back to "en", because mLanguage is
	 * passed to every database query.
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
	 * Locale.equals compares the full locale, not just the language. Locale.KOREAN ("ko" with no
	 * country) does not equal Locale.KOREA ("ko_KR"), so it yields "en".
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
	 * mLanguage is "" until loadAllData runs, so this returns true before the first load.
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
	 * The language is chosen the same way as in getCurrentLanguage, so isLocaleChanged with the
	 * default locale is false right after this call.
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

		// updateVoiceData only appends to this list. Without this clear, every reload would add
		// the volume rows again.
		mVolumeList.clear();

		loadCustomVoice();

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
		loadNumber();
		loadChannelCustom();

	}

	/**
	 * Getters return the live collections. A reload clears and refills them in place, so callers
	 * holding a reference see the new contents.
	 */
	public ArrayList<VoiceDBRowData> getVolumeList() {
		return mVolumeList;
	}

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

		// call queryCustomChannel
		ArrayList<VoiceDBRowData> dataArray = vdm.queryCustomChannel(mLanguage);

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
		ArrayList<VoiceDBRowData> customDataArray = vdm.queryCustomByDevice( deviceMode, mLanguage );

		// Custom rows come after the built-in rows, so a custom row with the same phrase replaces
		// the built-in one in voiceMap.
		dataArray.addAll( customDataArray );

		for( VoiceDBRowData data : dataArray ) {
			if( data != null ) {
				Integer voiceCommandId = mCommandMap.get( data.getData("command") );
				if( voiceCommandId == null ) {
					Log.d(TAG, "[updateVoiceData] Not reserved Voice Command: " + data.getData("command") );
				}
				else {
					data.setVoiceId( voiceCommandId );
				}

				voiceMap.put( data.getData("voice"), data );

				// Volume up / volume down commands
				if( ( data.getVoiceId().intValue() == 302 ) || (data.getVoiceId().intValue() == 303) ) {
					// 302 and 303 are the VOL_UP and VOL_DOWN ids from loadVoiceCommandMap;
					// changing those ids means changing this test. Matches are collected from
					// every device mode. AUDIO_VOL_UP/DOWN use 452/453 and are not collected.
					mVolumeList.add( data );
				}
			}
		}


	}

	private void loadCustomVoice() {
	}

	private void loadVoiceMode() {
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

	private void loadChannelCustom() {
		if( mChannelCustom != null ) {
			updateCustomChannelVoiceData( mChannelCustom );
		}
	}

	/**
	 * The keys never change, so repeated loads overwrite the same ten entries and no clear is
	 * needed.
	 */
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
	 * Maps a digit to a TV code byte: 1→44 through 9→52, then 0→53. Any other value returns 0. A
	 * null number throws, because the switch unboxes it.
	 */
	public static byte getTVNumberCode( Integer number) {
		byte ret = 0;

		switch( number ) {
		case 0: ret = (byte)53; break;
		case 1: ret = (byte)44; break;
		case 2: ret = (byte)45; break;
		case 3: ret = (byte)46; break;
		case 4: ret = (byte)47; break;
		case 5: ret = (byte)48; break;
		case 6: ret = (byte)49; break;
		case 7: ret = (byte)50; break;
		case 8: ret = (byte)51; break;
		case 9: ret = (byte)52; break;
		default : ret = 0;
		}

		return ret;
	}

	/**
	 * Same layout as the TV codes, shifted down by 16: 1→28 through 9→36, then 0→37. Any other
	 * value returns 0.
	 */
	public static byte getSTBNumberCode( Integer number) {
		byte ret = 0;

		switch( number ) {
		case 0: ret = (byte)37; break;
		case 1: ret = (byte)28; break;
		case 2: ret = (byte)29; break;
		case 3: ret = (byte)30; break;
		case 4: ret = (byte)31; break;
		case 5: ret = (byte)32; break;
		case 6: ret = (byte)33; break;
		case 7: ret = (byte)34; break;
		case 8: ret = (byte)35; break;
		case 9: ret = (byte)36; break;
		default : ret = 0;
		}

		return ret;
	}

	/**
	 * Only names listed here get an id in updateVoiceData. Power on and off share one id for TV
	 * (10), STB (20) and DVD (400), so those commands cannot be told apart by id. AUDIO and AIRCON
	 * have separate on and off ids.
	 */
	private void loadVoiceCommandMap() {
		if( mCommandMap != null ) {
			// 100 is also the value VolumeThread tests to choose TV over STB.
			mCommandMap.put( "MODE_TV", 100 );
			mCommandMap.put( "MODE_STB", 200 );

			mCommandMap.put( "TV_POWER_ON", 10 );
			mCommandMap.put( "TV_POWER_OFF", 10 );
			mCommandMap.put( "STB_POWER_ON", 20 );
			mCommandMap.put( "STB_POWER_OFF", 20 );

			mCommandMap.put( "CH_UP", 300 );
			mCommandMap.put( "CH_DOWN", 301 );
			mCommandMap.put( "VOL_UP", 302 );
			mCommandMap.put( "VOL_DOWN", 303 );
			mCommandMap.put( "MUTE", 304 );
			mCommandMap.put( "EXTERNAL_INPUT", 305 );
			mCommandMap.put( "CH_LAST", 306 );
			mCommandMap.put( "CH_SCANUP", 307 );
			mCommandMap.put( "CH_SCAN_DOWN", 308 );
			mCommandMap.put( "CH_SCAN_STOP", 309 );
			mCommandMap.put( "CH_FAV_UP", 310 );
			mCommandMap.put( "CH_FAV_DOWN", 311 );

			mCommandMap.put( "INFO", 320 );
			mCommandMap.put( "CH_FAV", 321 );
			mCommandMap.put( "EXIT", 322 );
			mCommandMap.put( "MENU", 323 );
			mCommandMap.put( "SLEEP", 324 );
			mCommandMap.put( "PIP", 325 );

			// DVD
			mCommandMap.put( "DVD_POWER_ON", 400 );
			mCommandMap.put( "DVD_POWER_OFF", 400 );
			mCommandMap.put( "DVD_STOP", 401 );
			mCommandMap.put( "DVD_PLAY", 402 );
			mCommandMap.put( "DVD_PAUSE", 403 );
			mCommandMap.put( "DVD_FF", 404 );
			mCommandMap.put( "DVD_REW", 405 );
			mCommandMap.put( "DVD_REC", 406 );
			mCommandMap.put( "DVD_NEXT", 407 );
			mCommandMap.put( "DVD_PREV", 408 );
			mCommandMap.put( "DVD_EJECT", 409 );
			mCommandMap.put( "DVD_MENU", 410 );
			mCommandMap.put( "DVD_SETUP", 411 );
			mCommandMap.put( "DVD_LANG", 412 );
			mCommandMap.put( "DVD_SUBTITLE", 413 );

			// AUDIO
			mCommandMap.put( "AUDIO_POWER_ON", 450 );
			mCommandMap.put( "AUDIO_POWER_OFF", 451 );
			mCommandMap.put( "AUDIO_VOL_UP", 452 );
			mCommandMap.put( "AUDIO_VOL_DOWN", 453 );
			mCommandMap.put( "AUDIO_CH_UP", 454 );
			mCommandMap.put( "AUDIO_CH_DOWN", 455 );
			mCommandMap.put( "AUDIO_NEXT", 456 );
			mCommandMap.put( "AUDIO_PREV", 457 );
			mCommandMap.put( "AUDIO_MUTE", 458 );
			mCommandMap.put( "AUDIO_PLAY", 459 );
			mCommandMap.put( "AUDIO_PAUSE", 460 );
			mCommandMap.put( "AUDIO_REC", 461 );

			// AIRCON
			mCommandMap.put( "AIRCON_POWER_ON", 500 );
			mCommandMap.put( "AIRCON_POWER_OFF", 501 );
			mCommandMap.put( "AIRCON_TEMP_UP", 502 );
			mCommandMap.put( "AIRCON_TEMP_DOWN", 503 );
			mCommandMap.put( "AIRCON_WIND_UP", 504 );
			mCommandMap.put( "AIRCON_WIND_DOWN", 505 );

			mCommandMap.put( "CURTAIN_BEDROOM_OPEN", 701);
			mCommandMap.put( "CURTAIN_BEDROOM_CLOSE", 702);
			mCommandMap.put( "CURTAIN_BEDROOM_STOP", 703);
			mCommandMap.put( "CURTAIN_LIVING_OPEN", 704);
			mCommandMap.put( "CURTAIN_LIVING_CLOSE", 705);
			mCommandMap.put( "CURTAIN_LIVING_STOP", 706);
			mCommandMap.put( "CURTAIN_KITCHEN_OPEN", 707);
			mCommandMap.put( "CURTAIN_KITCHEN_CLOSE", 708);
			mCommandMap.put( "CURTAIN_KITCHEN_STOP", 709);
			mCommandMap.put( "CURTAIN_OPEN", 710);
			mCommandMap.put( "CURTAIN_CLOSE", 711);
			mCommandMap.put( "CURTAIN_STOP", 712);

			mCommandMap.put( "LAMP_ALL_ON", 627);
			mCommandMap.put( "LAMP_ALL_OFF", 628);

			mCommandMap.put( "LAMP_BEDROOM_ON", 601);
			mCommandMap.put( "LAMP_BEDROOM_OFF", 602);
			mCommandMap.put( "LAMP_INNER_ON", 603);
			mCommandMap.put( "LAMP_INNER_OFF", 604);
			mCommandMap.put( "LAMP_KITCHEN_ON", 605);
			mCommandMap.put( "LAMP_KITCHEN_OFF", 606);
			mCommandMap.put( "LAMP_LIVING_ON", 607);
			mCommandMap.put( "LAMP_LIVING_OFF", 608);
			mCommandMap.put( "LAMP_STUDY_ON", 609);
			mCommandMap.put( "LAMP_STUDY_OFF", 610);
			mCommandMap.put( "LAMP_LOBBY_ON", 611);
			mCommandMap.put( "LAMP_LOBBY_OFF", 612);
			mCommandMap.put( "LAMP_BALCONY_ON", 613);
			mCommandMap.put( "LAMP_BALCONY_OFF", 614);
			mCommandMap.put( "LAMP_CORRIDOR_ON", 615);
			mCommandMap.put( "LAMP_CORRIDOR_OFF", 616);
			mCommandMap.put( "LAMP_WALLLAMP_ON", 617);
			mCommandMap.put( "LAMP_WALLLAMP_OFF", 618);
			mCommandMap.put( "LAMP_LAMP_ON", 619);
			mCommandMap.put( "LAMP_LAMP_OFF", 620);
			mCommandMap.put( "LAMP_SPOTLIGHT_ON", 621);
			mCommandMap.put( "LAMP_SPOTLIGHT_OFF", 622);
			mCommandMap.put( "LAMP_STANDLIGHT_ON", 623);
			mCommandMap.put( "LAMP_STANDLIGHT_OFF", 624);
			mCommandMap.put( "LAMP_FLOORSTAND_ON", 625);
			mCommandMap.put( "LAMP_FLOORSTAND_OFF", 626);

			mCommandMap.put( "LAMP_MODE_LEAVE", 650);
			mCommandMap.put( "LAMP_MODE_RETURN", 651);
			mCommandMap.put( "LAMP_MODE_SLEEP", 652);
			mCommandMap.put( "LAMP_MODE_WAKE", 653);

			mCommandMap.put( "CHANNEL", 800);
		}
	}

}
