/*
 * Defines the numeric vocabulary of a byte-oriented device protocol: buffer sizes, device-type
 * codes, input-mode command and reply codes, firmware query codes, and per-device button, room and
 * lamp codes. The class holds only constants, so there is no shared mutable state and no call
 * order to respect. The same number recurs across groups, so a byte has meaning only once the
 * field it occupies is known; for example 0x41 is an aircon device code, a firmware device code
 * and a version request.
 */
package com.altatix.protocol;

/**
 * Every member is public static final with a constant initializer, so javac inlines each value
 * into the classes that read it; after changing a value here, recompile every user or it keeps the
 * old number.
 */
public class P {

	// data rcv command
	public static final int DATA_UPDATE_READ_SIZE = 0x20;
	/**
	 * The size fields are int rather than byte, so they can serve directly as array lengths and
	 * offsets; in decimal this group reads 32, 7, 72, 128, 132 and 136.
	 */
	public static final int DATA_CMD_SIZE = 0x07;
	public static final int DATA_UPDATE_SIZE = 0x48;
	/**
	 * The three NL sizes rise in steps of 4, so for the digit n in the name the size is 0x80 + 4 ×
	 * n; n = 2 gives 128 + 8 = 136 = 0x88.
	 */
	public static final int DATA_UPDATE_0_NL_SIZE = 0x80;
	public static final int DATA_UPDATE_1_NL_SIZE = 0x84;
	public static final int DATA_UPDATE_2_NL_SIZE = 0x88;

	// UI Command
	public static final byte EAR_UICMD_LEARNNING = (byte) 0x20; // start
																// learnning
	// device code definition
	public static final byte EAR_DEVICE_ERROR = (byte) 0xFF; // Error Device
	/**
	 * Any code above 0x7F needs the (byte) cast and is stored negative: 0xAA becomes -86 and the
	 * 0xFF above becomes -1. An unsigned value held in an int lies in 0 to 255, so compare it as
	 * (b & 0xFF) or cast it to byte first; the int test 0xAA == EAR_DEVICE_STATUS is false.
	 * EAR_RSP_STATUS_ACK shares this 0xAA.
	 */
	public static final byte EAR_DEVICE_STATUS = (byte) 0xAA; // status
	
	/**
	 * From EAR_DEVICE_LIGHT through EAR_DEVICE_INDEXED, AIRCON_ZIGBEE included, the device-type
	 * codes are distinct from one another and lie between 0x40 and 0x62, so none needs masking.
	 */
	public static final byte EAR_DEVICE_LIGHT = (byte) 0x4C; // 1.Light
	/**
	 * 0x51 is also EAR_FW_UPDATE_START and EAR_CODE_PMODE_UPDATE_START, so reading it as a curtain
	 * is correct only in a device-type field.
	 */
	public static final byte EAR_DEVICE_CURTAIN = (byte) 0x51; // 2.Curtain
	public static final byte EAR_DEVICE_LIGHT_VOICE = (byte) 0x52;

	/**
	 * 0x41 is also EAR_FW_DEVICE_MAREVA, EAR_FW_VERSION and EAR_CODE_PMODE_GET_VERSION.
	 */
	public static final byte EAR_DEVICE_AIRCON = (byte) 0x41; // 3.Aircon
	/**
	 * 0x58 equals EAR_PMODE_PAIR_CURTAIN, and EAR_DEVICE_RF_PAIRING below shares 0x55 with
	 * EAR_PMODE_PAIR_LAMP.
	 */
	public static final byte EAR_DEVICE_RF_AIRCON = (byte) 0x58; // RF 에어콘
	public static final byte EAR_DEVICE_RF_MAREVA = (byte) 0x60; // RF 마레바
	public static final byte EAR_DEVICE_RF_REMOCON = (byte) 0x62; // RF 리모컨

	// ZigBee 에어컨
	public static final byte AIRCON_ZIGBEE = (byte) 0x40;

	public static final byte EAR_DEVICE_AUDIO = (byte) 0x43; // 4.Audio System
	public static final byte EAR_DEVICE_TV = (byte) 0x54; // 5.Television
	public static final byte EAR_DEVICE_STB = (byte) 0x53; // 6.Set-Top Box
	public static final byte EAR_DEVICE_DVD = (byte) 0x44; // 7.DVD

	public static final byte EAR_DEVICE_SPRING_COOLER = (byte) 0x48; // 8.Spring
																		// Cooler
																		// (스프링
																		// 쿨러)
	public static final byte EAR_DEVICE_GASVALVE = (byte) 0x47; // 9.GAS Valve
																// (가스밸브)
	public static final byte EAR_DEVICE_CEILING_FAN = (byte) 0x46; // 10.Ceiling
																	// Fan (천장형 에어컨)
	public static final byte EAR_DEVICE_DOOR_LOCK = (byte) 0x45; // 10.Door Lock
																	// (도어락)
	public static final byte EAR_DEVICE_THERMOSTAT = (byte) 0x56; // 10.Thermostat
																	// (온도조절기)
	public static final byte EAR_DEVICE_RF_EXTENDER = (byte) 0x57; // 11.RF
																	// Extender
	public static final byte EAR_DEVICE_RF_PAIRING = (byte) 0x55; // RF Pairing

	public static final byte EAR_DEVICE_HUMIDITY = (byte) 0x59; // 11.Humidity

	public static final byte EAR_DEVICE_INDEXED = (byte) 0x49; // Indexed Device

	// 입력모드
	public static final byte EAR_DEVICE_PMODE = (byte) 0x50; // P버튼 Mode

	// 입력모드 제어
	public static final byte EAR_PMODE_PAIR_STATUS = (byte) 0x0A; // 페어링상태
																	// (디바이스
																	// 유무
																	// Count)
	public static final byte EAR_PMODE_PAIR_LAMP = (byte) 0x55; // 페어링
																// (램프)
	public static final byte EAR_PMODE_PAIR_CURTAIN = (byte) 0x58; // 페어링
																	// (커튼)
	public static final byte EAR_PMODE_PAIR_GENERAL = (byte) 0x5E; // 페어링
																	// (일반)

	// 기기코드 검색 모드
	public static final byte EAR_PMODE_DEVICE_CODE_CMD = (byte) 0x00; // CM명령
	/**
	 * This group uses 0x00, 0x01, 0x03, then 0x05 through 0x08, so its commands cannot be produced
	 * by stepping through a range. PREV's 0x06 is also EAR_PMODE_SEND_CODE and
	 * EAR_RSP_DEVICE_CODE_ACK.
	 */
	public static final byte EAR_PMODE_DEVICE_CODE_START = (byte) 0x01; // CM시작
	public static final byte EAR_PMODE_DEVICE_CODE_STOP = (byte) 0x03; // CM종료
	public static final byte EAR_PMODE_DEVICE_CODE_SAVE = (byte) 0x05; // CM저장
	public static final byte EAR_PMODE_DEVICE_CODE_PREV = (byte) 0x06; // CM이전
	public static final byte EAR_PMODE_DEVICE_CODE_NEXT = (byte) 0x07; // CM다음
	public static final byte EAR_PMODE_DEVICE_CODE_GO = (byte) 0x08; // CM이동

	/**
	 * The numbers in the names are one-based while the values are zero-based: code 1 is 0x00 and
	 * code 2 is 0x01, the same pair as EAR_INDEXED_DEVICE_CODE_1 and _2.
	 */
	public static final byte EAR_PMODE_DEVICE_CODE_1 = (byte) 0x00; // 기기코드
																	// 코드1
	public static final byte EAR_PMODE_DEVICE_CODE_2 = (byte) 0x01; // 기기코드
																	// 코드2

	public static final byte EAR_PMODE_CODE_SEARCH_SAVE = (byte) 0x00; // 퀵버튼
																		// 가소저장
																		// & 종료
	public static final byte EAR_PMODE_CODE_SEARCH_START = (byte) 0x01; // 퀵버튼
																		// 가소검색
																		// & 시작

	// 입력모드 수신 (iPhone -> ADK)
	public static final byte EAR_PMODE_SEND_CODE = (byte) 0x06; // 기기코드 전송
																// (2회)

	// 입력모드 전송 (ADK -> iPhone)
	public static final byte EAR_PMODE_RECV_UNKNOWN = (byte) 0xFF; // (알수없음)
	/**
	 * EAR_PMODE_RECV_OK and EAR_PMODE_RECV_NACK both hold 0x00, so a received 0x00 matches both
	 * under ==, and the two cannot be case labels in one switch.
	 */
	public static final byte EAR_PMODE_RECV_OK = (byte) 0x00; // OK(기기코드 입력
																// 완료)
	public static final byte EAR_PMODE_RECV_INPUT = (byte) 0x02; // 기기코드 입력
																	// 대기
	public static final byte EAR_PMODE_RECV_NACK = (byte) 0x00; // NG(기기코드 입력
																// 실패)
	public static final byte EAR_PMODE_RECV_FAIL = (byte) 0x04; // 학습 실패
	/**
	 * Stored as -2; this and EAR_PMODE_RECV_UNKNOWN (-1) are the only reply codes in this group
	 * above 0x7F, so they are the ones that need & 0xFF against an unsigned int.
	 */
	public static final byte EAR_PMODE_INPUT_TIME_OVER = (byte) 0xFE; // 입력 시간
																		// 초과
																		// 실패
	public static final byte EAR_PMODE_RECV_ACK = (byte) 0x01; // ACK 리턴

	// 입력모드 STB/TV/DVD/AUDIO/AIRCON 버튼(ADD 버튼)
	public static final byte EAR_CODE_PMODE_LEARN_ADDBTN = (byte) 0x26; // Equip 모드에서
																	// ADD 버튼 누름

	// 입력모드 AutoScan 모드
	public static final byte EAR_CODE_PMODE_AUTOSCAN_BASE = (byte) 0x10; // Auto~

	// Firmware 버전 확인
	public static final byte EAR_FW_EXTENDER = (byte) 0xE0; // 중계기
	/**
	 * 0x10 is also EAR_CODE_PMODE_AUTOSCAN_BASE, 0x20 is also EAR_UICMD_LEARNNING and
	 * EAR_CODE_PMODE_LEARNING_BASE, and 0x40 is also AIRCON_ZIGBEE and
	 * EAR_CODE_PMODE_VERSION_BASE.
	 */
	public static final byte EAR_FW_MAREVA = (byte) 0x10; // 마레바
	public static final byte EAR_FW_AP = (byte) 0x20; // 고정형 2.4G/433M
	public static final byte EAR_FW_AIRCON_SW = (byte) 0x40; // 에어콘 제어 스위치

	/**
	 * 0x42 is also EAR_FW_NEW_VERSION and EAR_CODE_PMODE_SET_VERSION, and 0x44 is also
	 * EAR_DEVICE_DVD; 0x4E occurs nowhere else in this class.
	 */
	public static final byte EAR_FW_DEVICE_MAREVA = (byte) 0x41; // 마레바
	public static final byte EAR_FW_DEVICE_AP = (byte) 0x42; // 고정형 2.4G/433M
	public static final byte EAR_FW_DEVICE_AC_SW = (byte) 0x44; // 에어콘 제어 스위치
	public static final byte EAR_FW_DEVICE_EXTENDER = (byte) 0x4E; // 중계기

	// FW 버전 확인
	public static final byte EAR_FW_VERSION = (byte) 0x41; // Version 넘버
															// 얻기
	public static final byte EAR_FW_NEW_VERSION = (byte) 0x42; // 새로운 Version
																// 있는지
	public static final byte EAR_FW_UPDATE_START = (byte) 0x51; // Update 시작
	public static final byte EAR_FW_MAN_ALTATIX = (byte) 0x01; // 제조사 코드
	public static final byte EAR_FW_MAN_NEXTGEN = (byte) 0x02; // 제조사
																// 코드
	public static final byte EAR_FW_MAN_DSTV = (byte) 0x03; // DSTV 제조사 코드

	// 조명기기
	public static final byte EAR_RSP_STATUS_ACK = (byte) 0xAA; // ACK

	// 기기코드 응답
	public static final byte EAR_RSP_DEVICE_CODE_ACK = (byte) 0x06; // ACK
	/**
	 * The three device-code replies are distinct; 0xAE exceeds 0x7F, so it is held as -82 and
	 * needs masking just like 0xAA.
	 */
	public static final byte EAR_RSP_DEVICE_CODE_NAK = (byte) 0x15; // NAK
	public static final byte EAR_RSP_DEVICE_CODE_DISCONNECTED = (byte) 0xAE; // 연결 끊김

	/**
	 * Status indices 0 to 4 are consecutive in declaration order, so they can index a five-element
	 * array directly.
	 */
	public static final byte EAR_STATUS_LIGHT = (byte) 0x00; // 조명
	public static final byte EAR_STATUS_CURTAIN = (byte) 0x01; // Curtain
	public static final byte EAR_STATUS_GASVALVE = (byte) 0x02; // 가스밸브
	public static final byte EAR_STATUS_THERMOSTAT = (byte) 0x03; // 온도조절기
	public static final byte EAR_STATUS_DOORLOCK = (byte) 0x04; // 도어락

	public static final byte EAR_INDEXED_DEVICE_CODE_1 = (byte) 0x00;
	public static final byte EAR_INDEXED_DEVICE_CODE_2 = (byte) 0x01;

	// STB/TV -> Set Code 보내기
	public static final byte EAR_DCODE_STB_POWER = (byte) 0x01;
	/**
	 * Declaration order does not follow value order (MUTE 0x0A is listed before VOLUP 0x04), so
	 * look a code up by name, not by its position in the list.
	 */
	public static final byte EAR_DCODE_STB_MUTE = (byte) 0x0A;
	public static final byte EAR_DCODE_STB_VOLUP = (byte) 0x04;
	public static final byte EAR_DCODE_STB_VOLDOWN = (byte) 0x07;
	public static final byte EAR_DCODE_STB_MENU = (byte) 0x0B;
	public static final byte EAR_DCODE_STB_EXIT = (byte) 0x0E;
	public static final byte EAR_DCODE_STB_CHUP = (byte) 0x02;
	public static final byte EAR_DCODE_STB_CHDOWN = (byte) 0x03;
	public static final byte EAR_DCODE_STB_INFO = (byte) 0x0C;
	public static final byte EAR_DCODE_STB_GUIDE = (byte) 0x0D;
	/**
	 * From here on, literals appear without a (byte) cast; that compiles only because each is at
	 * most 0x7F, so a new code of 0x80 or more needs the cast.
	 */
	public static final byte EAR_DCODE_STB_OK = 0x0F;
	public static final byte EAR_DCODE_STB_LASTCH = 0x27;
	public static final byte EAR_DCODE_STB_STOPSCAN = 0x33;
	public static final byte EAR_DCODE_STB_LEFT = 0x10;
	public static final byte EAR_DCODE_STB_RIGHT = 0x11;
	public static final byte EAR_DCODE_STB_UP = 0x12;
	public static final byte EAR_DCODE_STB_DOWN = 0x13;
	public static final byte EAR_DCODE_STB_REPLAY = 0x28;
	public static final byte EAR_DCODE_STB_PAGE1 = 0x14;
	public static final byte EAR_DCODE_STB_PAGE2 = 0x15;
	public static final byte EAR_DCODE_STB_DAY1 = 0x16;
	public static final byte EAR_DCODE_STB_DAY2 = 0x17;
	/**
	 * Digit keys run without gaps from KEY1 = 0x1C to KEY0 = 0x25, with zero after nine, so digit
	 * d from 1 to 9 is 0x1C + (d - 1); d = 4 gives 0x1F, which is KEY4. KEY100 continues at 0x26.
	 */
	public static final byte EAR_DCODE_STB_KEY1 = 0x1C;
	public static final byte EAR_DCODE_STB_KEY2 = 0x1D;
	public static final byte EAR_DCODE_STB_KEY3 = 0x1E;
	public static final byte EAR_DCODE_STB_KEY4 = 0x1F;
	public static final byte EAR_DCODE_STB_KEY5 = 0x20;
	public static final byte EAR_DCODE_STB_KEY6 = 0x21;
	public static final byte EAR_DCODE_STB_KEY7 = 0x22;
	public static final byte EAR_DCODE_STB_KEY8 = 0x23;
	public static final byte EAR_DCODE_STB_KEY9 = 0x24;
	public static final byte EAR_DCODE_STB_KEY0 = 0x25;
	public static final byte EAR_DCODE_STB_KEY100 = 0x26;

	public static final byte EAR_DCODE_STB_LIST = 0x29;
	/**
	 * A to D are consecutive, 0x18 to 0x1B, so EAR_DCODE_STB_A + 2 = 0x1A is EAR_DCODE_STB_C.
	 */
	public static final byte EAR_DCODE_STB_A = 0x18;
	public static final byte EAR_DCODE_STB_B = 0x19;
	public static final byte EAR_DCODE_STB_C = 0x1A;
	public static final byte EAR_DCODE_STB_D = 0x1B;

	public static final byte EAR_DCODE_STB_LIVE = 0x2A;
	public static final byte EAR_DCODE_STB_REWIND = 0x2B;
	public static final byte EAR_DCODE_STB_PLAY = 0x2C;
	public static final byte EAR_DCODE_STB_FWD = 0x2D;
	public static final byte EAR_DCODE_STB_STOP = 0x2E;
	public static final byte EAR_DCODE_STB_PAUSE = 0x2F;
	public static final byte EAR_DCODE_STB_REC = 0x30;
	/**
	 * LIVE through SCANDOWN run 0x2A to 0x32 without gaps, and EAR_DCODE_STB_STOPSCAN, declared
	 * further up, takes the next value, 0x33.
	 */
	public static final byte EAR_DCODE_STB_SCANUP = 0x31;
	public static final byte EAR_DCODE_STB_SCANDOWN = 0x32;

	public static final byte EAR_DCODE_STB_FAVUP = 0x34;

	public static final byte EAR_DCODE_STB_FAVDOWN = 0x35;
	public static final byte EAR_DCODE_STB_KBS = 0x38;
	public static final byte EAR_DCODE_STB_KBS2 = 0x39;
	public static final byte EAR_DCODE_STB_MBC = 0x36;
	public static final byte EAR_DCODE_STB_SBS = 0x37;

	// Remote Key IR Code Definition.
	// TV -> Set Code 보내기
	public static final byte EAR_DCODE_TV_POWER = 0x01;
	/**
	 * A TV code and the STB code for the same key often differ (channel up is 0x02 for STB but
	 * 0x03 for TV), so choose the table by the target device.
	 */
	public static final byte EAR_DCODE_TV_CHUP = 0x03;
	public static final byte EAR_DCODE_TV_CHDOWN = 0x04;
	public static final byte EAR_DCODE_TV_MUTE = 0x05;
	public static final byte EAR_DCODE_TV_VOLUP = 0x06;
	public static final byte EAR_DCODE_TV_VOLDOWN = 0x09;
	public static final byte EAR_DCODE_TV_AVINPUT = 0x19;
	public static final byte EAR_DCODE_TV_LASTCH = 0x1A;
	/**
	 * TV digits are contiguous too, from KEY1 = 0x2C to KEY0 = 0x35, then KEY100 = 0x36; digit 4
	 * gives 0x2C + 3 = 0x2F, which is KEY4.
	 */
	public static final byte EAR_DCODE_TV_KEY1 = 0x2C;
	public static final byte EAR_DCODE_TV_KEY2 = 0x2D;
	public static final byte EAR_DCODE_TV_KEY3 = 0x2E;
	public static final byte EAR_DCODE_TV_KEY4 = 0x2F;
	public static final byte EAR_DCODE_TV_KEY5 = 0x30;
	public static final byte EAR_DCODE_TV_KEY6 = 0x31;
	public static final byte EAR_DCODE_TV_KEY7 = 0x32;
	public static final byte EAR_DCODE_TV_KEY8 = 0x33;
	public static final byte EAR_DCODE_TV_KEY9 = 0x34;
	public static final byte EAR_DCODE_TV_KEY0 = 0x35;
	public static final byte EAR_DCODE_TV_KEY100 = 0x36;
	public static final byte EAR_DCODE_TV_MENU = 0x37;
	public static final byte EAR_DCODE_TV_INFO = 0x38;
	public static final byte EAR_DCODE_TV_EXIT = 0x39;
	public static final byte EAR_DCODE_TV_SLEEP = 0x3A;
	public static final byte EAR_DCODE_TV_FAV = 0x3B;
	public static final byte EAR_DCODE_TV_PIP = 0x3C;
	public static final byte EAR_DCODE_TV_SCANUP = 0x3D;
	public static final byte EAR_DCODE_TV_SCANDOWN = 0x3E;
	public static final byte EAR_DCODE_TV_SCANSTOP = 0x3F;
	public static final byte EAR_DCODE_TV_FAVUP = 0x40;
	public static final byte EAR_DCODE_TV_FAVDOWN = 0x41;
	/**
	 * These four run 0x42 to 0x45 in declaration order, whereas the STB constants with the same
	 * names take 0x36 to 0x39 in a different order.
	 */
	public static final byte EAR_DCODE_TV_MBC = 0x42;
	public static final byte EAR_DCODE_TV_SBS = 0x43;
	public static final byte EAR_DCODE_TV_KBS = 0x44;
	public static final byte EAR_DCODE_TV_KBS2 = 0x45;

	// 오디오 버튼
	public static final byte EAR_CODE_AUDIO_MUTE = 1;
	public static final byte EAR_CODE_AUDIO_CHUP = 2;
	public static final byte EAR_CODE_AUDIO_CHDOWN = 3;
	public static final byte EAR_CODE_AUDIO_VOLUP = 4;
	public static final byte EAR_CODE_AUDIO_VOLDOWN = 5;
	public static final byte EAR_CODE_AUDIO_REC = 6;
	/**
	 * REW = 9 is declared before PAUSE = 8, and not every value from 1 to 13 is taken, so check
	 * membership by name rather than with a range test.
	 */
	public static final byte EAR_CODE_AUDIO_REW = 9;
	public static final byte EAR_CODE_AUDIO_PAUSE = 8;
	public static final byte EAR_CODE_AUDIO_PLAY = 10;
	public static final byte EAR_CODE_AUDIO_STOP = 11;
	public static final byte EAR_CODE_AUDIO_FWD = 12;
	public static final byte EAR_CODE_AUDIO_POWER = 13;

	// Remote Key 전방향(TV/STB) 코드 정의.
	public static final byte EAR_CODE_PMODE_CANCEL = 0x00;
	/**
	 * -1 has the same bits as (byte) 0xFF, so under == it equals EAR_DEVICE_ERROR and
	 * EAR_PMODE_RECV_UNKNOWN.
	 */
	public static final byte EAR_CODE_PMODE_END = -1; // 강제 종료.
	public static final byte EAR_CODE_PMODE_STB = 0x01;
	public static final byte EAR_CODE_PMODE_TV = 0x02;
	public static final byte EAR_CODE_PMODE_AUDIO = 0x03; // TV, Audio, STB
															// Namming.
	public static final byte EAR_CODE_PMODE_DELETE = 0x27; // Delete button...
	public static final byte EAR_CODE_PMODE_DVD = 0x04;
	public static final byte EAR_CODE_PMODE_AIRCON = 0x07;

	/**
	 * The bases AUTOSCAN 0x10, LEARNING 0x20, CODESEARCH 0x30 and VERSION 0x40 lie 16 apart, so a
	 * base plus 0 to 15 stays in its band: 0x30 + 5 = 0x35, but 0x30 + 16 reaches the version
	 * base. GET_VERSION and SET_VERSION are that base plus 1 and 2.
	 */
	public static final byte EAR_CODE_PMODE_LEARNING_BASE = 0x20;
	// Set: K1~K9, k0
	public static final byte EAR_CODE_PMODE_CODESEARCH_BASE = 0x30;
	// Version
	public static final byte EAR_CODE_PMODE_VERSION_BASE = 0x40;
	// Get Version
	public static final byte EAR_CODE_PMODE_GET_VERSION = 0x41;
	// Set Version
	public static final byte EAR_CODE_PMODE_SET_VERSION = 0x42;
	// Update Data
	public static final byte EAR_CODE_PMODE_UPDATE_START = 0x51;
	/**
	 * UPDATE_START, UPDATE_DATA and UPDATE_FINISH run 0x51 to 0x53 in sequence; the start value
	 * equals EAR_FW_UPDATE_START.
	 */
	public static final byte EAR_CODE_PMODE_UPDATE_DATA = 0x52;
	public static final byte EAR_CODE_PMODE_UPDATE_FINISH = 0x53;

	// DVD 버튼
	public static final byte EAR_CODE_DVD_POWER_ON = 1;
	/**
	 * DVD button codes run 1 to 20 without gaps in declaration order, so any DVD code c satisfies
	 * EAR_CODE_DVD_POWER_ON <= c <= EAR_CODE_DVD_DOWN.
	 */
	public static final byte EAR_CODE_DVD_POWER_OFF = 2;
	public static final byte EAR_CODE_DVD_PLAY = 3;
	public static final byte EAR_CODE_DVD_PAUSE = 4;
	public static final byte EAR_CODE_DVD_STOP = 5;
	public static final byte EAR_CODE_DVD_FWD = 6;
	public static final byte EAR_CODE_DVD_REV = 7;
	public static final byte EAR_CODE_DVD_OPEN = 8;
	public static final byte EAR_CODE_DVD_REC = 9;
	public static final byte EAR_CODE_DVD_PREV = 10;
	public static final byte EAR_CODE_DVD_NEXT = 11;
	public static final byte EAR_CODE_DVD_LANG = 12;
	public static final byte EAR_CODE_DVD_SUBTITLE = 13;
	public static final byte EAR_CODE_DVD_MENU = 14;
	public static final byte EAR_CODE_DVD_SETUP = 15;
	public static final byte EAR_CODE_DVD_OK = 16;

	public static final byte EAR_CODE_DVD_LEFT = 17;
	public static final byte EAR_CODE_DVD_RIGHT = 18;

	public static final byte EAR_CODE_DVD_UP = 19;
	public static final byte EAR_CODE_DVD_DOWN = 20;

	// 에어컨 버튼
	public static final byte EAR_CODE_AIR_POWER_ON = 1;
	/**
	 * Aircon codes take 1 to 6 and 8 to 14, so a range test from POWER_ON to SET_CANCEL would also
	 * accept 7, a value no aircon constant here holds.
	 */
	public static final byte EAR_CODE_AIR_POWER_OFF = 2;
	public static final byte EAR_CODE_AIR_TEMP_UP = 3;
	public static final byte EAR_CODE_AIR_TEMP_DOWN = 4;
	public static final byte EAR_CODE_AIR_WIND_UP = 5;
	public static final byte EAR_CODE_AIR_WIND_DOWN = 6;
	public static final byte EAR_CODE_AIR_DRIVE_MODE = 8;
	public static final byte EAR_CODE_AIR_POWER_SAVE = 9;
	public static final byte EAR_CODE_AIR_POWER_MODE = 10;
	public static final byte EAR_CODE_AIR_WIND_VERTICAL = 11;
	public static final byte EAR_CODE_AIR_WIND_HORIZONTAL = 12;
	public static final byte EAR_CODE_AIR_OFF_RESERVE = 13;
	public static final byte EAR_CODE_AIR_SET_CANCEL = 14;

	// 전등 버튼
	public static final byte EAR_CODE_CM1_LIGHT_BEDROOM = 1;
	/**
	 * Light codes 1 and 3 to 8 equal the EAR_CODE_ROOM_* values of the same-named rooms; 2 is
	 * INNER_ROOM here but TABLE among the room codes.
	 */
	public static final byte EAR_CODE_CM1_LIGHT_INNER_ROOM = 2;
	public static final byte EAR_CODE_CM1_LIGHT_KITCHEN = 3;
	public static final byte EAR_CODE_CM1_LIGHT_LIVING_ROOM = 4;
	public static final byte EAR_CODE_CM1_LIGHT_STUDY = 5;
	public static final byte EAR_CODE_CM1_LIGHT_LOBBY = 6;
	public static final byte EAR_CODE_CM1_LIGHT_BALCONY = 7;
	public static final byte EAR_CODE_CM1_LIGHT_CORRIDOR = 8;

	// 블라인드 버튼
	public static final byte EAR_CODE_CURTAIN_OPEN = 1;
	/**
	 * Curtain codes 1 to 3 reuse the opening values of the DVD, aircon and audio groups, so the
	 * device type must be known before a button byte is read.
	 */
	public static final byte EAR_CODE_CURTAIN_CLOSE = 2;
	public static final byte EAR_CODE_CURTAIN_STOP = 3;

	// 기본 기기코드. 기본 학습(K2, K3 동시 학습)
	public static final byte EAR_DEF_DCODE_CM2 = 0x00;
	public static final byte EAR_DEF_DCODE_CM3 = 0x00;

	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_BEDROOM = (byte) 0x01;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_TABLE = (byte) 0x02;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_KITCHEN = (byte) 0x03;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_LIVING_ROOM = (byte) 0x04;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_STUDY = (byte) 0x05;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_LOBBY = (byte) 0x06;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_BALCONY = (byte) 0x07;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_CORRIDOR = (byte) 0x08;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_WALLLAMP = (byte) 0x09;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_LAMP = (byte) 0x0A;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_SPOTLIGHT = (byte) 0x0B;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_STAND = (byte) 0x0C;
	// 임시 방코드, 방위치
	public static final byte EAR_CODE_ROOM_FLOORSTAND = (byte) 0x0D;

	// 조명등 제어를 위한 코드들... 상수값들..
	public static final byte EAR_CODE_LIGHT_OFF = (byte) 0x00;
	/**
	 * OFF, ON and TOGGLE take 0 to 2, and the lamp numbers below take 0 to 15, so these ranges
	 * overlap and a value's role depends on its field.
	 */
	public static final byte EAR_CODE_LIGHT_ON = (byte) 0x01;
	public static final byte EAR_CODE_LIGHT_TOGGLE = (byte) 0x02;

	/**
	 * ALL is 0 and lamp n holds the value n, from 0x01 to 0x0F, so a lamp number fits in the low
	 * four bits; lamp 12, for example, is 0x0C.
	 */
	public static final byte EAR_CODE_LIGHT_ALL = (byte) 0x00;
	public static final byte EAR_CODE_LIGHT_LAMP_1 = (byte) 0x01;
	public static final byte EAR_CODE_LIGHT_LAMP_2 = (byte) 0x02;
	public static final byte EAR_CODE_LIGHT_LAMP_3 = (byte) 0x03;
	public static final byte EAR_CODE_LIGHT_LAMP_4 = (byte) 0x04;
	public static final byte EAR_CODE_LIGHT_LAMP_5 = (byte) 0x05;
	public static final byte EAR_CODE_LIGHT_LAMP_6 = (byte) 0x06;
	public static final byte EAR_CODE_LIGHT_LAMP_7 = (byte) 0x07;
	public static final byte EAR_CODE_LIGHT_LAMP_8 = (byte) 0x08;
	public static final byte EAR_CODE_LIGHT_LAMP_9 = (byte) 0x09;
	public static final byte EAR_CODE_LIGHT_LAMP_10 = (byte) 0x0A;
	public static final byte EAR_CODE_LIGHT_LAMP_11 = (byte) 0x0B;
	public static final byte EAR_CODE_LIGHT_LAMP_12 = (byte) 0x0C;
	public static final byte EAR_CODE_LIGHT_LAMP_13 = (byte) 0x0D;
	public static final byte EAR_CODE_LIGHT_LAMP_14 = (byte) 0x0E;
	public static final byte EAR_CODE_LIGHT_LAMP_15 = (byte) 0x0F;

	/**
	 * ALL_OFF 0xF0 and ALL_ON 0xA0 have a nonzero high nibble, which no lamp number from 0x00 to
	 * 0x0F has, so they never collide with a single lamp; both exceed 0x7F and are stored as -16
	 * and -96.
	 */
	public static final byte EAR_CODE_LIGHT_ALL_OFF = (byte) 0xF0;
	public static final byte EAR_CODE_LIGHT_ALL_ON = (byte) 0xA0;
}
