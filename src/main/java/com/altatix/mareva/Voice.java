/*
 * Turns speech-recognition results into remote-control and home-automation commands.
 * startGoogleVoice launches the platform recognizer with a language tag taken from VoiceData, and
 * the results come back to the launching activity under GOOGLE_STT. That activity passes the
 * result Intent to doVoiceCommand. doVoiceCommand normalizes each candidate phrase and looks it up
 * in VoiceData's phrase maps in a fixed priority order, stopping at the first hit. It then calls a
 * per-device helper that fills a command byte array and sends it through DeviceController with a
 * device letter and the room from BaseActivity.getRoomType(). The TV/STB voice mode lives in
 * VoiceSetting and is both read and changed here, and spoken channel and volume numbers are handed
 * to background threads.
 */
package com.altatix.mareva;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Preference;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;
import com.altatix.remocon.device.AirconTemp;
import com.altatix.remocon.lampmode.LampModeCmd;
import com.altatix.remocon.voice.WaitProgress;
import com.altatix.smarthome.cn.apsys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Voice {

	/**
	 * Log tag for the recognizer launch and the custom-channel path; other paths log under literal
	 * tags instead.
	 */
	private static final String TAG = "voice";

	/**
	 * Request code passed to startActivityForResult, so recognizer results reach the launching
	 * activity's result callback under this value.
	 */
	public static final int GOOGLE_STT = 4321;

	public static boolean isVoiceEnabled = false;

	/**
	 * Command id from the common phrase map that starts TVPowerMacroThread instead of sending a
	 * single byte command.
	 */
	public static final int VOICE_TV_POWER = 10;

	/**
	 * Command id from the common phrase map that sends one STB power byte to device 'S' directly.
	 */
	public static final int VOICE_STB_POWER = 20;

	// TV COMMON
	public static final int VOICE_MODE_TV = 100;
	/**
	 * The two mode ids stored in VoiceSetting. doChannelCustomCommand and doVolumeMacro treat any
	 * mode other than VOICE_MODE_TV as STB.
	 */
	public static final int VOICE_MODE_STB = 200;
	/**
	 * Ids 300-325 are shared by doTVCommand and doSTBCommand. The STB switch handles only a
	 * subset: AVINPUT, SCANSTOP, FAV, SLEEP and PIP have no STB case, so they return false there.
	 */
	public static final int VOICE_CHUP = 300;
	public static final int VOICE_CHDOWN = 301;
	public static final int VOICE_VOLUP = 302;
	public static final int VOICE_VOLDOWN = 303;
	public static final int VOICE_MUTE = 304;
	public static final int VOICE_AVINPUT = 305;
	public static final int VOICE_CHLAST = 306;
	public static final int VOICE_SCANUP = 307;
	public static final int VOICE_SCANDOWN = 308;
	public static final int VOICE_SCANSTOP = 309;
	public static final int VOICE_FAVUP = 310;
	public static final int VOICE_FAVDOWN = 311;

	public static final int VOICE_INFO = 320;
	public static final int VOICE_FAV = 321;
	public static final int VOICE_EXIT = 322;
	public static final int VOICE_MENU = 323;
	public static final int VOICE_SLEEP = 324;
	public static final int VOICE_PIP = 325;

	// DVD
	public static final int VOICE_DVD_POWER = 400;
	/**
	 * DVD ids map one-to-one onto DVD byte codes in doDVDCommand; EJECT uses the open code and
	 * FF/REW the forward/reverse codes.
	 */
	public static final int VOICE_DVD_STOP = 401;
	public static final int VOICE_DVD_PLAY = 402;
	public static final int VOICE_DVD_PAUSE = 403;
	public static final int VOICE_DVD_FF = 404;
	public static final int VOICE_DVD_REW = 405;
	public static final int VOICE_DVD_REC = 406;
	public static final int VOICE_DVD_NEXT = 407;
	public static final int VOICE_DVD_PREV = 408;
	public static final int VOICE_DVD_EJECT = 409;
	public static final int VOICE_DVD_MENU = 410;
	public static final int VOICE_DVD_SETUP = 411;
	public static final int VOICE_DVD_LANG = 412;
	public static final int VOICE_DVD_SUBTITLE = 413;

	// AUDIO
	public static final int VOICE_AUDIO_POWER_ON = 450;
	/**
	 * doAUDIOCommand maps both POWER_ON and POWER_OFF onto the same audio power code.
	 */
	public static final int VOICE_AUDIO_POWER_OFF = 451;
	public static final int VOICE_AUDIO_VOL_UP = 452;
	public static final int VOICE_AUDIO_VOL_DOWN = 453;
	public static final int VOICE_AUDIO_CH_UP = 454;
	public static final int VOICE_AUDIO_CH_DOWN = 455;
	public static final int VOICE_AUDIO_NEXT = 456;
	public static final int VOICE_AUDIO_PREV = 457;
	public static final int VOICE_AUDIO_MUTE = 458;
	public static final int VOICE_AUDIO_PLAY = 459;
	public static final int VOICE_AUDIO_PAUSE = 460;
	public static final int VOICE_AUDIO_REC = 461;

	// AIRCON
	public static final int VOICE_AIRCON_POWER_ON = 500;
	/**
	 * TEMP_UP and TEMP_DOWN also carry a temperature byte from AirconTemp; the other aircon ids
	 * send only the code byte.
	 */
	public static final int VOICE_AIRCON_POWER_OFF = 501;
	public static final int VOICE_AIRCON_TEMP_UP = 502;
	public static final int VOICE_AIRCON_TEMP_DOWN = 503;
	public static final int VOICE_AIRCON_WIND_UP = 504;
	public static final int VOICE_AIRCON_WIND_DOWN = 505;

	// LAMP
	public static final int VOICE_BEDROOM_LIGHT_ON = 601;
	/**
	 * On/off pairs per named lamp, odd for on and even for off. doLampCommand turns each id into a
	 * localized name and then into a button index.
	 */
	public static final int VOICE_BEDROOM_LIGHT_OFF = 602;
	public static final int VOICE_INNER_ROOM_LIGHT_ON = 603;
	public static final int VOICE_INNER_ROOM_LIGHT_OFF = 604;
	public static final int VOICE_KITCHEN_LIGHT_ON = 605;
	public static final int VOICE_KITCHEN_LIGHT_OFF = 606;
	public static final int VOICE_LIVINGROOM_LIGHT_ON = 607;
	public static final int VOICE_LIVINGROOM_LIGHT_OFF = 608;
	public static final int VOICE_STUDY_LIGHT_ON = 609;
	public static final int VOICE_STUDY_LIGHT_OFF = 610;
	public static final int VOICE_LOBBY_LIGHT_ON = 611;
	public static final int VOICE_LOBBY_LIGHT_OFF = 612;
	public static final int VOICE_BALCONY_LIGHT_ON = 613;
	public static final int VOICE_BALCONY_LIGHT_OFF = 614;
	public static final int VOICE_CORRIDOR_LIGHT_ON = 615;
	public static final int VOICE_CORRIDOR_LIGHT_OFF = 616;
	public static final int VOICE_WALLLAMP_LIGHT_ON = 617;
	public static final int VOICE_WALLLAMP_LIGHT_OFF = 618;
	public static final int VOICE_LAMP_LIGHT_ON = 619;
	public static final int VOICE_LAMP_LIGHT_OFF = 620;
	public static final int VOICE_SPOTLIGHT_LIGHT_ON = 621;
	public static final int VOICE_SPOTLIGHT_LIGHT_OFF = 622;
	public static final int VOICE_STAND_LIGHT_ON = 623;
	public static final int VOICE_STAND_LIGHT_OFF = 624;
	public static final int VOICE_FLOORSTAND_LIGHT_ON = 625;
	public static final int VOICE_FLOORSTAND_LIGHT_OFF = 626;

	/**
	 * The all-lights ids skip the name lookup and send an all-on or all-off code with a progress
	 * indicator.
	 */
	public static final int VOICE_ALL_LIGHT_ON = 627;
	public static final int VOICE_ALL_LIGHT_OFF = 628;

	public static final int VOICE_LAMP_MODE_LEAVE = 650;
	/**
	 * These four ids must stay consecutive from 650, because doLampModeCommand sends id minus 650
	 * as the mode index, giving 0..3.
	 */
	public static final int VOICE_LAMP_MODE_RETURN = 651;
	public static final int VOICE_LAMP_MODE_SLEEP = 652;
	public static final int VOICE_LAMP_MODE_WAKE = 653;

	// CURTAIN
	public static final int VOICE_BEDROOM_CURTAIN_OPEN = 701;
	/**
	 * doCurtainCommand sets an action byte only for the generic ids 710-712. The room-specific ids
	 * reach it but never match a case there.
	 */
	public static final int VOICE_BEDROOM_CURTAIN_CLOSE = 702;
	public static final int VOICE_BEDROOM_CURTAIN_STOP = 703;
	public static final int VOICE_LIVINTROOM_CURTAIN_OPEN = 704;
	public static final int VOICE_LIVINTROOM_CURTAIN_CLOSE = 705;
	public static final int VOICE_LIVINTROOM_CURTAIN_STOP = 706;
	public static final int VOICE_KITCHEN_CURTAIN_OPEN = 707;
	public static final int VOICE_KITCHEN_CURTAIN_CLOSE = 708;
	public static final int VOICE_KITCHEN_CURTAIN_STOP = 709;
	public static final int VOICE_CURTAIN_OPEN = 710;
	public static final int VOICE_CURTAIN_CLOSE = 711;
	public static final int VOICE_CURTAIN_STOP = 712;

	// CHANNEL
	public static final int VOICE_CHANNEL = 800;

	/**
	 * Fires an asynchronous free-form recognition request. It returns at once, and the candidates
	 * come back through the activity's result callback.
	 */
	public static void startGoogleVoice(Activity activity) {
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		i.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
		// Up to five alternative transcriptions are requested; doVoiceCommand tries them in the
		// order returned.
		i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
		i.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);

		// 음성인식 인텐트에 국가코드가 붙은 언어를 설정한다.
		VoiceData voiceData = VoiceData.getInstance(activity);
		// getCurrentLanguage yields a bare language code, which is widened to a language_country
		// tag. For example "zh" becomes "zh_CN", and any unlisted code such as "fr" falls back to
		// "en_US".
		String localeLang = voiceData.getCurrentLanguage(Locale.getDefault());
		if (localeLang.equals("ko")) {
			localeLang = "ko_KR";
			Log.e(TAG, "Voice locale is Korea");
		} else if (localeLang.equals("en")) {
			localeLang = "en_US";
			Log.e(TAG, "Voice locale is English");
		} else if (localeLang.equals("zh")) {
			localeLang = "zh_CN";
			Log.e(TAG, "Voice locale is China");
		} else {
			localeLang = "en_US";
		}
		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, localeLang);

		// The Activity overload is used so the result is delivered to that same activity.
		activity.startActivityForResult(i, GOOGLE_STT);
	}

	/**
	 * Voice command를 처리한다.
	 */
	public static VoiceProcessResult doVoiceCommand(Context context, Intent voiceIntent) {
		// isMatch and voiceCommand become the result fields after the loop; voiceCommand stays
		// empty until a branch assigns a phrase.
		boolean isMatch = false;
		VoiceProcessResult voiceProcessResult = new VoiceProcessResult();
		VoiceSetting vs = VoiceSetting.getInstance(context);
		VoiceData voiceData = VoiceData.getInstance(context);
		// All phrase maps are fetched once before the loop. Their keys must be stored in the same
		// space-free, upper-case form the loop builds.
		HashMap<String, VoiceDBRowData> voiceModeList = voiceData.getVoiceMode();
		HashMap<String, VoiceDBRowData> tvMap = voiceData.getTVMap();
		HashMap<String, VoiceDBRowData> stbMap = voiceData.getSTBMap();
		HashMap<String, VoiceDBRowData> dvdMap = voiceData.getDVDMap();
		HashMap<String, VoiceDBRowData> audioMap = voiceData.getAUDIOMap();
		HashMap<String, VoiceDBRowData> airconMap = voiceData.getAirconMap();
		HashMap<String, VoiceDBRowData> remoconCommon = voiceData.getRemoconCommon();
		HashMap<String, VoiceDBRowData> lampMap = voiceData.getLampMap();
		HashMap<String, VoiceDBRowData> lampModeMap = voiceData.getLampModeMap();
		HashMap<String, VoiceDBRowData> curtainMap = voiceData.getCurtainMap();
		HashMap<String, VoiceDBRowData> channelMap = voiceData.getChannelMap();
		HashMap<String, VoiceDBRowData> channelCustom = voiceData.getChannelCustom();
		HashMap<String, Integer> numberMap = voiceData.getNumberMap();
		// The extra can be absent, so the loop condition and the fallback at the end both guard
		// against null.
		ArrayList<String> voiceList = voiceIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		String voiceCommand = "";

		// The mode is read once here. The only branch that changes it returns immediately, so the
		// value stays valid for the rest of the loop.
		int voiceMode = vs.getVoiceMode();

		for (int i = 0; voiceList != null && i < voiceList.size(); i++) {
			Log.d("VOICE", "Voice = " + voiceList.get(i));
			// Normalization example: "Channel Up" becomes "CHANNELUP". Without it, spacing or case
			// differences would miss every map key.
			String sVoice = voiceList.get(i).replaceAll(" ", "").toUpperCase();

			// VOICE MODE 판단
			if (voiceModeList.containsKey(sVoice)) {
				// A mode phrase switches the stored mode and returns at once with a fixed
				// localized message, not the matched phrase. Later candidates are never examined.
				VoiceDBRowData rowData = voiceModeList.get(sVoice);
				voiceMode = rowData.getVoiceId();
				vs.setVoiceMode(voiceMode);
				isMatch = true;
				voiceProcessResult.mIsMatch = isMatch;
				voiceProcessResult.mVoiceCommand = context.getString(R.string.voice_mode_change);
				return voiceProcessResult;
			}
			// 공통 명령 확인
			else if (remoconCommon.containsKey(sVoice)) {
				// Common commands are checked before any device map, so a phrase in both the
				// common map and a device map resolves here. Ids other than the two power ids are
				// matched and reported but send nothing.
				VoiceDBRowData rowData = remoconCommon.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				// The array is filled only for STB power; TV power is handled entirely by the
				// macro thread.
				byte[] command = DeviceController.getCommandByteArray();

				if (nCommandId == VOICE_TV_POWER) // TV Power 인 경우
					new TVPowerMacroThread().start();

				if (nCommandId == VOICE_STB_POWER) // STB Power 인 경우
				{
					command[0] = P.EAR_DCODE_STB_POWER;

					// The target room comes from the room type currently selected in BaseActivity.
					byte room = DeviceController.toRoom(BaseActivity.getRoomType());
					DeviceController.sendcommand(room, (byte) 'S', null, command, null);
				}

				// The "phrase" column is the human-readable text returned to the caller for
				// display.
				voiceCommand = rowData.getData("phrase");
				isMatch = true;
				break;
			}
			// TV 모드이면서 TV 명령인 경우 TV 명령 처리
			else if (tvMap.containsKey(sVoice) && voiceMode == VOICE_MODE_TV) {
				// Priority between the TV and STB maps: in TV mode, a phrase in both maps goes to
				// the TV; in STB mode, the next branch sends it to the STB. A phrase found in only
				// one map reaches that device whatever the mode, through the two fallback branches
				// below.
				Log.d("voice", "TV Mode - TV common command !!!!!");
				isMatch = true;

				VoiceDBRowData rowData = tvMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doTVCommand(context, nCommandId);
				break;
			}
			// STB 모드이면서 STB 명령인 경우 STB 명령 처리
			else if (stbMap.containsKey(sVoice) && voiceMode == VOICE_MODE_STB) {
				// Reached only in STB mode, which lets a phrase shared with the TV map be sent to
				// the STB.
				Log.d("voice", "Cable TV Mode - Cable common command !!!!!");
				VoiceDBRowData rowData = stbMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doSTBCommand(context, nCommandId);
				isMatch = true;
				break;
			}
			// STB 명령인 경우 STB 명령 처리
			else if (stbMap.containsKey(sVoice)) {
				// Reached when the phrase is in the STB map and the mode is not STB; in TV mode
				// this means the phrase is absent from the TV map.
				Log.d("voice", "TV Mode - Cable common command !!!!!");
				VoiceDBRowData rowData = stbMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doSTBCommand(context, nCommandId);
				isMatch = true;
				break;
			}
			// 위에 조건이 틀린 경우 TV 명령 처리
			else if (tvMap.containsKey(sVoice)) {
				// Reached when the phrase is only in the TV map and the mode is not TV, so TV
				// commands still work in STB mode.
				Log.d("voice", "Cable Mode - TV common command !!!!!");
				isMatch = true;

				VoiceDBRowData rowData = tvMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doTVCommand(context, nCommandId);
				break;
			} else if (dvdMap.containsKey(sVoice)) {

				// DVD, audio, aircon, lamp, lamp-mode and curtain maps follow. Each looks up the
				// id, keeps the phrase for display and dispatches, with no mode condition.
				VoiceDBRowData rowData = dvdMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doDVDCommand(nCommandId);
				isMatch = true;
				break;
			}
			// AUDIO 명령 처리
			else if (audioMap.containsKey(sVoice)) {
				VoiceDBRowData rowData = audioMap.get(sVoice);
				int nCommandId = rowData.getVoiceId();

				voiceCommand = rowData.getData("phrase");

				doAUDIOCommand(nCommandId);
				isMatch = true;
				break;
			}
			// AIRCON 명령 처리
			else if (airconMap.containsKey(sVoice)) {
				// The aircon helper needs the context because the temperature commands read and
				// update the stored temperature through AirconTemp.
				VoiceDBRowData rowData = airconMap.get(sVoice);
				voiceCommand = rowData.getData("phrase");

				int nCommandId = rowData.getVoiceId();

				doAirconCommand(context, nCommandId);
				isMatch = true;
				break;
			}
			// LAMP 명령 처리
			else if (lampMap.containsKey(sVoice)) {
				VoiceDBRowData rowData = lampMap.get(sVoice);
				voiceCommand = rowData.getData("phrase");

				int nCommandId = rowData.getVoiceId();

				doLampCommand(context, nCommandId);
				isMatch = true;
				break;
			}
			// 조명 Mode 명령 처리
			else if (lampModeMap.containsKey(sVoice)) {
				// Lamp-mode phrases send a whole mode through LampModeCmd rather than a single
				// lamp command.
				VoiceDBRowData rowData = lampModeMap.get(sVoice);
				voiceCommand = rowData.getData("phrase");

				int nCommandId = rowData.getVoiceId();

				doLampModeCommand(context, nCommandId);
				isMatch = true;
				break;
			}

			// CURTAIN 명령 처리
			else if (curtainMap.containsKey(sVoice)) {
				VoiceDBRowData rowData = curtainMap.get(sVoice);
				voiceCommand = rowData.getData("phrase");

				// Only the id is passed on; the curtain helper takes the room from BaseActivity
				// itself.
				doCurtainCommand(rowData.getVoiceId());
				isMatch = true;
				break;
			}

			// Channel 이동 사용자 명령 처리
			else if (channelCustom.containsKey(sVoice)) {
				// User-defined channel phrases are exact matches, so they are checked before the
				// generic header-plus-digits channel parsing in the final branch.
				VoiceDBRowData rowData = channelCustom.get(sVoice);
				voiceCommand = rowData.getData("phrase");

				doChannelCustomCommand(context, rowData);
				isMatch = true;
				break;
			}

			else if ((voiceCommand = doVolumeMacro(context, sVoice)).length() > 0) {
				// The condition above stores doVolumeMacro's return value. A non-empty value means
				// a volume macro was parsed and started; an empty one leaves voiceCommand empty
				// and falls through to channel parsing.
				isMatch = true;
				break;
			}
			// Channel 이동
			else {
				// Channel parsing: a phrase matches when it starts with a channelMap key and every
				// remaining character is a numberMap key. For example, header "CHANNEL" plus
				// remainder "12" yields two mapped digit values.
				String voiceHeader = "";
				Integer numbers[] = null;

				// HashMap iteration order is unspecified. When several headers prefix the phrase
				// they are tried in no fixed order, and the first whose remainder is all digits
				// wins.
				for (String key : channelMap.keySet()) {
					if (sVoice.startsWith(key)) {
						Log.d("Remocon", "[Voice] start with Channel Command");
						voiceHeader = key;
						String number = sVoice.substring(key.length());

						// An empty remainder leaves the digit loop unrun and isMatch false, so a
						// bare header without digits does not match.
						numbers = new Integer[number.length()];
						Log.d("Remocon", "[Voice] NUMBER is " + number);

						// Reset for each key, so a digit failure under one header does not block a
						// later header.
						isMatch = false;
						for (int j = 0; j < number.length(); j++) {
							char digitText = number.charAt(j);
							String sDigit = digitText + "";
							Log.d("Remocon", "[Voice] NUMBER is " + sDigit);

							if (numberMap.containsKey(sDigit)) {
								isMatch = true;
								numbers[j] = numberMap.get(sDigit);
							} else {
								isMatch = false;
								break;
							}
						}
						if (isMatch == true)
							break;
					}
				}

				// Every earlier branch breaks on a match, so isMatch entering this else is false
				// and can be set true only by the digit scan above.
				if (isMatch == true) {
					// The displayed command is the header followed by the mapped digit values.
					// Header "CHANNEL" with digits mapped to 1 and 2 gives "CHANNEL12".
					voiceCommand += voiceHeader;
					for (Integer channelNumber : numbers) {
						voiceCommand += String.valueOf(channelNumber);
						Log.e("Remocon", "numbers = " + channelNumber);
					}

					// The digit array is handed to a background thread along with the mode,
					// re-read from VoiceSetting.
					new ChannelThread(vs.getVoiceMode(), numbers).start();
					break;
				}
			}
		}

		// When no candidate matched, the first raw transcription is reported in its original
		// spacing and case. With a null or empty list, mVoiceCommand keeps its default.
		voiceProcessResult.mIsMatch = isMatch;

		if (isMatch) {
			voiceProcessResult.mVoiceCommand = voiceCommand;
		} else {
			if (voiceList != null && voiceList.size() > 0) {
				voiceProcessResult.mVoiceCommand = voiceList.get(0);
			}
		}

		return voiceProcessResult;
	}

	/**
	 * Puts the TV byte code for the id in command[0] and sends it to device 'T'. It returns false
	 * without sending for ids that have no TV code.
	 */
	public static boolean doTVCommand(Context context, int nCommandId) {
		boolean result = false;
		byte[] command = DeviceController.getCommandByteArray();

		switch (nCommandId) {
		case VOICE_CHUP:
			command[0] = P.EAR_DCODE_TV_CHUP;
			break;
		case VOICE_CHDOWN:
			command[0] = P.EAR_DCODE_TV_CHDOWN;
			break;
		case VOICE_VOLUP:
			command[0] = P.EAR_DCODE_TV_VOLUP;
			break;
		case VOICE_VOLDOWN:
			command[0] = P.EAR_DCODE_TV_VOLDOWN;
			break;
		case VOICE_MUTE:
			command[0] = P.EAR_DCODE_TV_MUTE;
			break;
		case VOICE_AVINPUT:
			command[0] = P.EAR_DCODE_TV_AVINPUT;
			break;
		case VOICE_CHLAST:
			command[0] = P.EAR_DCODE_TV_LASTCH;
			break;
		case VOICE_SCANUP:
			command[0] = P.EAR_DCODE_TV_SCANUP;
			break;
		case VOICE_SCANDOWN:
			command[0] = P.EAR_DCODE_TV_SCANDOWN;
			break;
		case VOICE_SCANSTOP:
			command[0] = P.EAR_DCODE_TV_SCANSTOP;
			break;
		case VOICE_FAVUP:
			command[0] = P.EAR_DCODE_TV_FAVUP;
			break;
		case VOICE_FAVDOWN:
			command[0] = P.EAR_DCODE_TV_FAVDOWN;
			break;
		case VOICE_INFO:
			command[0] = P.EAR_DCODE_TV_INFO;
			break;
		case VOICE_FAV:
			command[0] = P.EAR_DCODE_TV_FAV;
			break;
		case VOICE_EXIT:
			command[0] = P.EAR_DCODE_TV_EXIT;
			break;
		case VOICE_MENU:
			command[0] = P.EAR_DCODE_TV_MENU;
			break;
		case VOICE_SLEEP:
			command[0] = P.EAR_DCODE_TV_SLEEP;
			break;
		case VOICE_PIP:
			command[0] = P.EAR_DCODE_TV_PIP;
			break;
		default:
			Log.e("Voice", "[doTVCommand] No TV command");
			return result;
		}

		// Sent only after the switch has set command[0]; the default case returns before reaching
		// here.
		DeviceController.sendcommand(DeviceController.toRoom(BaseActivity.getRoomType()),
				(byte) 'T', null, command, null);

		return true;
	}

	/**
	 * Same scheme as doTVCommand with STB byte codes and device 'S'. It covers only the subset of
	 * shared ids listed in the switch.
	 */
	public static boolean doSTBCommand(Context context, int nCommandId) {
		boolean result = false;
		byte[] command = DeviceController.getCommandByteArray();

		switch (nCommandId) {
		case VOICE_CHUP:
			command[0] = P.EAR_DCODE_STB_CHUP;
			break;
		case VOICE_CHDOWN:
			command[0] = P.EAR_DCODE_STB_CHDOWN;
			break;
		case VOICE_VOLUP:
			command[0] = P.EAR_DCODE_STB_VOLUP;
			break;
		case VOICE_VOLDOWN:
			command[0] = P.EAR_DCODE_STB_VOLDOWN;
			break;
		case VOICE_MUTE:
			command[0] = P.EAR_DCODE_STB_MUTE;
			break;
		case VOICE_SCANUP:
			command[0] = P.EAR_DCODE_STB_SCANUP;
			break;
		case VOICE_SCANDOWN:
			command[0] = P.EAR_DCODE_STB_SCANDOWN;
			break;
		case VOICE_FAVUP:
			command[0] = P.EAR_DCODE_STB_FAVUP;
			break;
		case VOICE_FAVDOWN:
			command[0] = P.EAR_DCODE_STB_FAVDOWN;
			break;
		case VOICE_CHLAST:
			command[0] = P.EAR_DCODE_STB_LASTCH;
			break;
		case VOICE_INFO:
			command[0] = P.EAR_DCODE_STB_INFO;
			break;
		case VOICE_EXIT:
			command[0] = P.EAR_DCODE_STB_EXIT;
			break;
		case VOICE_MENU:
			command[0] = P.EAR_DCODE_STB_MENU;
			break;
		default:
			Log.e("Voice", "[doSTBCommand] No STB command");
			return result;
		}

		DeviceController.sendcommand(DeviceController.toRoom(BaseActivity.getRoomType()),
				(byte) 'S', null, command, null);

		return true;
	}

	/**
	 * Has no default case, so the packet is sent to device 'D' whatever the id, and the method
	 * always returns true.
	 */
	private static boolean doDVDCommand(int nCommandId) {
		byte[] command = DeviceController.getCommandByteArray();

		switch (nCommandId) {
		// The DVD power id maps to the power-on code only.
		case VOICE_DVD_POWER:
			command[0] = P.EAR_CODE_DVD_POWER_ON;
			break;
		case VOICE_DVD_STOP:
			command[0] = P.EAR_CODE_DVD_STOP;
			break;
		case VOICE_DVD_PLAY:
			command[0] = P.EAR_CODE_DVD_PLAY;
			break;
		case VOICE_DVD_PAUSE:
			command[0] = P.EAR_CODE_DVD_PAUSE;
			break;
		case VOICE_DVD_FF:
			command[0] = P.EAR_CODE_DVD_FWD;
			break;
		case VOICE_DVD_REW:
			command[0] = P.EAR_CODE_DVD_REV;
			break;
		case VOICE_DVD_REC:
			command[0] = P.EAR_CODE_DVD_REC;
			break;
		case VOICE_DVD_NEXT:
			command[0] = P.EAR_CODE_DVD_NEXT;
			break;
		case VOICE_DVD_PREV:
			command[0] = P.EAR_CODE_DVD_PREV;
			break;
		case VOICE_DVD_EJECT:
			command[0] = P.EAR_CODE_DVD_OPEN;
			break;
		case VOICE_DVD_MENU:
			command[0] = P.EAR_CODE_DVD_MENU;
			break;
		case VOICE_DVD_SETUP:
			command[0] = P.EAR_CODE_DVD_SETUP;
			break;
		case VOICE_DVD_LANG:
			command[0] = P.EAR_CODE_DVD_LANG;
			break;
		case VOICE_DVD_SUBTITLE:
			command[0] = P.EAR_CODE_DVD_SUBTITLE;
			break;
		}

		DeviceController.sendcommand(DeviceController.toRoom(BaseActivity.getRoomType()),
				(byte) 'D', null, command, null);
		return true;
	}

	/**
	 * Maps audio ids to audio byte codes and sends them to device 'C'. Ids outside the switch
	 * return false with nothing sent.
	 */
	private static boolean doAUDIOCommand(int nCommandId) {
		boolean result = false;
		byte[] command = DeviceController.getCommandByteArray();

		switch (nCommandId) {
		case VOICE_AUDIO_POWER_ON:
			command[0] = P.EAR_CODE_AUDIO_POWER;
			break;
		case VOICE_AUDIO_POWER_OFF:
			command[0] = P.EAR_CODE_AUDIO_POWER;
			break;
		case VOICE_AUDIO_VOL_UP:
			command[0] = P.EAR_CODE_AUDIO_VOLUP;
			break;
		case VOICE_AUDIO_VOL_DOWN:
			command[0] = P.EAR_CODE_AUDIO_VOLDOWN;
			break;
		case VOICE_AUDIO_CH_UP:
			command[0] = P.EAR_CODE_AUDIO_CHUP;
			break;
		case VOICE_AUDIO_CH_DOWN:
			command[0] = P.EAR_CODE_AUDIO_CHDOWN;
			break;
		case VOICE_AUDIO_NEXT:
			command[0] = P.EAR_CODE_AUDIO_FWD;
			break;
		case VOICE_AUDIO_PREV:
			command[0] = P.EAR_CODE_AUDIO_REW;
			break;
		case VOICE_AUDIO_MUTE:
			command[0] = P.EAR_CODE_AUDIO_MUTE;
			break;
		case VOICE_AUDIO_PLAY:
			command[0] = P.EAR_CODE_AUDIO_PLAY;
			break;
		case VOICE_AUDIO_PAUSE:
			command[0] = P.EAR_CODE_AUDIO_PAUSE;
			break;
		case VOICE_AUDIO_REC:
			command[0] = P.EAR_CODE_AUDIO_REC;
			break;
		default:
			return result;
		}

		DeviceController.sendcommand(DeviceController.toRoom(BaseActivity.getRoomType()),
				(byte) 'C', null, command, null);
		return true;
	}

	/**
	 * Sends aircon codes to device 'A' and always returns true. Temperature up and down also put
	 * the value returned by AirconTemp into command[1].
	 */
	private static boolean doAirconCommand(Context context, int nCommandId) {

		byte[] command = DeviceController.getCommandByteArray();

		switch (nCommandId) {
		case VOICE_AIRCON_POWER_ON:
			command[0] = P.EAR_CODE_AIR_POWER_ON;
			break;
		case VOICE_AIRCON_POWER_OFF:
			command[0] = P.EAR_CODE_AIR_POWER_OFF;
			break;
		case VOICE_AIRCON_TEMP_UP:
			command[0] = P.EAR_CODE_AIR_TEMP_UP;
			// AirconTemp computes the new set point from context-held state, and the int result is
			// narrowed to a byte for the packet.
			command[1] = (byte) AirconTemp.increseTemp(context);
			break;
		case VOICE_AIRCON_TEMP_DOWN:
			command[0] = P.EAR_CODE_AIR_TEMP_DOWN;
			command[1] = (byte) AirconTemp.decreaseTemp(context);
			break;
		case VOICE_AIRCON_WIND_UP:
			command[0] = P.EAR_CODE_AIR_WIND_UP;
			break;
		case VOICE_AIRCON_WIND_DOWN:
			command[0] = P.EAR_CODE_AIR_WIND_DOWN;
			break;
		}

		DeviceController.sendcommand(DeviceController.toRoom(BaseActivity.getRoomType()),
				(byte) 'A', null, command, null);
		return true;
	}

	/**
	 * Builds a curtain packet of room in command[0], action in command[1] and unit number in
	 * command[2], and sends it to the device code for 'Q' with the dc array.
	 */
	private static void doCurtainCommand(int nCommandId) {
		byte[] command = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();

		byte room = DeviceController.toRoom(BaseActivity.getRoomType());

		command[0] = room;

		// Every voice curtain command targets unit number 1 in the current room.
		byte number = 1;
		command[2] = number;

		switch (nCommandId) {
		case VOICE_CURTAIN_OPEN:
			command[1] = P.EAR_CODE_CURTAIN_OPEN;
			break;
		case VOICE_CURTAIN_CLOSE:
			command[1] = P.EAR_CODE_CURTAIN_CLOSE;
			break;
		case VOICE_CURTAIN_STOP:
			command[1] = P.EAR_CODE_CURTAIN_STOP;
			break;
		}

		// Sends only when one of the three generic cases set an action byte; other ids send
		// nothing.
		if (command[1] != 0) {
			DeviceController.sendcommand(room, DeviceController.toDevice('Q'), dc, command, null);
		}
	}

	/**
	 * Resolves a spoken lamp to a localized lamp name. That name is matched against the current
	 * room's configured button names, and the 1-based button index goes in dc[1].
	 */
	private static void doLampCommand(Context context, int nVoiceCommandId) {
		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		// dc[0] is 0x00 for lamp packets; the all-lights cases also zero dc[1].
		dc[0] = 0x00;

		String voiceLampName = "";

		cmd[0] = room;

		switch (nVoiceCommandId) {
		case VOICE_BEDROOM_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_bedroom);
			break;
		case VOICE_BEDROOM_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_bedroom);
			break;
		case VOICE_INNER_ROOM_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_inner_room);
			break;
		case VOICE_INNER_ROOM_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_inner_room);
			break;
		case VOICE_KITCHEN_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_kitchen);
			break;
		case VOICE_KITCHEN_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_kitchen);
			break;
		case VOICE_LIVINGROOM_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_livingroom);
			break;
		case VOICE_LIVINGROOM_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_livingroom);
			break;
		case VOICE_STUDY_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_study_room);
			break;
		case VOICE_STUDY_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_study_room);
			break;
		case VOICE_LOBBY_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_enterance);
			break;
		case VOICE_LOBBY_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_enterance);
			break;
		case VOICE_BALCONY_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_balcony);
			break;
		case VOICE_BALCONY_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_balcony);
			break;
		case VOICE_CORRIDOR_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_outdoor);
			break;
		case VOICE_CORRIDOR_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_outdoor);
			break;
		case VOICE_WALLLAMP_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_wall_Lamp);
			break;
		case VOICE_WALLLAMP_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_wall_Lamp);
			break;
		case VOICE_LAMP_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_lamp);
			break;
		case VOICE_LAMP_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_lamp);
			break;
		case VOICE_SPOTLIGHT_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_spot_light);
			break;
		case VOICE_SPOTLIGHT_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_spot_light);
			break;
		case VOICE_STAND_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_stand_light);
			break;
		case VOICE_STAND_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_stand_light);
			break;
		case VOICE_FLOORSTAND_LIGHT_ON:
			cmd[1] = P.EAR_CODE_LIGHT_ON;
			voiceLampName = context.getString(R.string.name_floor_stand_light);
			break;
		case VOICE_FLOORSTAND_LIGHT_OFF:
			cmd[1] = P.EAR_CODE_LIGHT_OFF;
			voiceLampName = context.getString(R.string.name_floor_stand_light);
			break;
		case VOICE_ALL_LIGHT_ON:
			dc[0] = 0x00;
			dc[1] = 0x00;
			cmd[1] = P.EAR_CODE_LIGHT_ALL_ON;

			// The all-lights packets are the only lamp sends given a WaitProgress, and they return
			// before the name lookup.
			DeviceController.sendcommand(room, (byte) 'L', dc, cmd, new WaitProgress(context));
			return;

		case VOICE_ALL_LIGHT_OFF:
			dc[0] = 0x00;
			dc[1] = 0x00;
			cmd[1] = P.EAR_CODE_LIGHT_ALL_OFF;

			DeviceController.sendcommand(room, (byte) 'L', dc, cmd, new WaitProgress(context));
			return;
		}

		// Ids not handled by the switch leave the name empty, and nothing is sent.
		if (voiceLampName.length() == 0)
			return;

		Preference mConfig = Preference.getInstance(context);
		// Matching is by exact string equality with the localized resource text. A button renamed
		// in the configuration no longer matches its voice command.
		String[] lampNameList = mConfig.getLampButtonNames(BaseActivity.getRoomType());

		if (lampNameList == null)
			return;

		// Every button whose label equals the name gets its own packet. Labels
		// ["Lamp","Kitchen","Lamp"] and the name "Lamp" send with dc[1]=1 and then dc[1]=3.
		for (int i = 0; i < lampNameList.length; i++) {
			if (voiceLampName.equals(lampNameList[i])) {
				dc[1] = (byte) (i + 1);
				DeviceController.sendcommand(room, (byte) 'L', dc, cmd, null);
			}
		}

		RemoconManager rm = I.R.getRemoconManagerInstance(context.getApplicationContext());

		// One more packet goes through the RemoconManager instance, with dc[1] holding the last
		// matched index, or its initial value when no label matched.
		rm.sendPacketEx(room, (byte) 'L', dc, cmd, null);
	}

	/**
	 * Converts the voice id into a lamp-mode index by subtracting 650, so 652 gives 2, and hands
	 * it to a new LampModeCmd.
	 */
	private static void doLampModeCommand(Context context, int nVoiceCommandId) {
		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		byte[] cmd = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		new LampModeCmd().sendLampModeCmd(nVoiceCommandId - VOICE_LAMP_MODE_LEAVE, null);
	}

	/**
	 * Sends the channel stored for a custom phrase: the "tv" column in TV mode and the "stb"
	 * column otherwise. An empty or non-numeric value sends nothing.
	 */
	private static void doChannelCustomCommand(Context context, VoiceDBRowData rowData) {

		if (rowData == null) {
			Log.e(TAG, "[doChannelCustomCommand] rowData is null");
		} else {
			String channel;
			int voiceNumber;

			VoiceSetting vs = VoiceSetting.getInstance(context);

			if (vs.getVoiceMode() == Voice.VOICE_MODE_TV)
				channel = rowData.getData("tv");
			else
				channel = rowData.getData("stb");

			if (channel == null || channel.length() == 0)
				return;

			try {
				voiceNumber = Integer.parseInt(channel);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}

			Log.e(TAG, "[doChannelCustomCommand] channel : " + voiceNumber);

			// This overload receives the whole channel as one int, unlike the digit array used by
			// generic channel parsing.
			new ChannelThread(vs.getVoiceMode(), voiceNumber).start();
		}
	}

	/**
	 * Tries each volume row whose "device" column equals the current mode and whose "voice" header
	 * prefixes the phrase; the remaining characters must all be numberMap keys. It returns "phrase
	 * count" on success, otherwise an empty string.
	 */
	private static String doVolumeMacro(Context context, String voice) {
		String voiceCommand = "";

		VoiceData voiceData = VoiceData.getInstance(context);
		VoiceSetting vs = VoiceSetting.getInstance(context);
		HashMap<String, Integer> numberMap = voiceData.getNumberMap();
		String deviceMode;

		if (vs.getVoiceMode() == VOICE_MODE_TV)
			deviceMode = "TV";
		else
			deviceMode = "STB";

		ArrayList<VoiceDBRowData> data = voiceData.getVolumeList();

		for (VoiceDBRowData rowData : data) {
			String device = rowData.getData("device");

			if (deviceMode.equals(device) == false)
				continue;

			String header = rowData.getData("voice");

			if (voice.startsWith(header) == false)
				continue;

			Log.d("Remocon", "[doVolumeMacro] start with Channel Command");
			boolean isMatch = false;
			String number = voice.substring(header.length());
			// An empty remainder leaves the digit loop unrun and isMatch false, so that row is
			// skipped.
			Integer numbers[] = new Integer[number.length()];
			Log.d("Remocon", "[doVolumeMacro] NUMBER is " + number);

			isMatch = false;

			for (int j = 0; j < number.length(); j++) {
				char digitText = number.charAt(j);
				String sDigit = digitText + "";
				Log.d("Remocon", "[doVolumeMacro] NUMBER is " + sDigit);

				if (numberMap.containsKey(sDigit)) {
					isMatch = true;
					numbers[j] = numberMap.get(sDigit);
				} else {
					isMatch = false;
					break;
				}
			}

			if (isMatch == false)
				continue;

			// The count is parsed from the raw remainder, not from the mapped values. Only decimal
			// text yields a count, and a parse failure leaves 0.
			int nNumber = 0;

			try {
				nNumber = Integer.parseInt(number);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Counts are limited to 1..10. An out-of-range count ends the whole search with no
			// match instead of trying the remaining rows.
			if (nNumber > 10 || nNumber <= 0)
				break;

			// The display text is the row's phrase, a space and the mapped digits, for example
			// "VOLUME UP 3".
			voiceCommand = rowData.getData("phrase") + " ";

			int commandId = rowData.getVoiceId();

			for (Integer channelNumber : numbers) {
				voiceCommand += String.valueOf(channelNumber);
				Log.e("Remocon", "[doVolumeMacro] numbers = " + channelNumber);
			}

			// VolumeThread gets the mode, the row's command id and the count, so repeating the
			// command is left to that thread.
			new VolumeThread(context, vs.getVoiceMode(), commandId, nNumber).start();

			break;
		}

		return voiceCommand;
	}
}
