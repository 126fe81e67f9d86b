/*
 * Holds the integer codes of a message protocol: error, reason and return codes, message-type IDs
 * grouped into request/response pairs, and size limits. It also holds string keys for image and
 * video settings. The nested record classes turn their fields into fixed-length byte arrays. Each
 * getBytes asks getSize for the per-field widths, sizes its buffer with the shared getTotal, and
 * writes the fields in declaration order, with 16-bit values high byte first. MediaAttribute_t
 * places an audio record and a video record after a 32-byte address, giving an 88-byte block. Each
 * getBytes call builds a new array from the fields' current values, and the records share no
 * state.
 */
package com.sybevex.sip;

public class PacketDefine {
    /**
     * Each SNERR value ORs a low code into bit 16 (0x00010000), so the high half marks the error
     * family and the low 16 bits carry the code. For example, SNERR_INVALID_DNS is 0x00010000 |
     * 0x07D0 = 0x000107D0, which is 67536. A low code must stay below 0x10000, or it spills into
     * the family bits.
     */
    public static final int SNERR_INVALID_DNS               = 0x00010000 | 0x07D0;
    /**
     * The login codes use the low values 0x1E and 0x1F (30 and 31), while the other errors start
     * at 0x07D0 (2000). A new error code must be checked against both ranges to stay unique.
     */
    public static final int SNERR_INVALID_LOGIN_ID          = 0x00010000 | 0x001E;
    public static final int SNERR_INVALID_LOGIN_PWD         = 0x00010000 | 0x001F;
    public static final int SNERR_INVALID_CALL_URI          = 0x00010000 | 0x07D1;
    public static final int SNERR_INVALID_MEDIA_INFO        = 0x00010000 | 0x07D2;
    public static final int SNERR_USED_CALL                 = 0x00010000 | 0x07D3;
    public static final int SNERR_NOT_REGISTERED            = 0x00010000 | 0x07D4;
    public static final int SNERR_OUT_OF_SEQUENCE           = 0x00010000 | 0x07D5;

    /**
     * Reason codes use bit 17 (0x00020000) as their family bit, so a reason never equals an SNERR
     * error with the same low code. Registration reasons take the low codes 1 and 2.
     */
    public static final int SNRSN_REGNOTI_TIMEOUT           = 0x00020000 | 0x0001;
    public static final int SNRSN_REGNOTI_UNAUTH            = 0x00020000 | 0x0002;

    /**
     * Disconnect reasons run from 0x64 to 0x71 (100 to 113) in steps of one. For example,
     * SNRSN_DISCON_BUSY is 0x00020000 | 0x65 = 0x00020065.
     */
    public static final int SNRSN_DISCON_UNKNOWN            = 0x00020000 | 0x0064;
    public static final int SNRSN_DISCON_BUSY               = 0x00020000 | 0x0065;
    public static final int SNRSN_DISCON_NOANSWER           = 0x00020000 | 0x0066;
    public static final int SNRSN_DISCON_BY_USER            = 0x00020000 | 0x0067;
    public static final int SNRSN_DISCON_BY_PEER            = 0x00020000 | 0x0068;
    public static final int SNRSN_DISCON_BY_CANCEL          = 0x00020000 | 0x0069;
    public static final int SNRSN_DISCON_BY_REJECTED        = 0x00020000 | 0x006A;
    public static final int SNRSN_DISCON_NOT_REGI           = 0x00020000 | 0x006B;
    public static final int SNRSN_DISCON_NEGO_FAIL          = 0x00020000 | 0x006C;
    public static final int SNRSN_DISCON_SYS_ERROR          = 0x00020000 | 0x006D;
    public static final int SNRSN_DISCON_TIMEOUT            = 0x00020000 | 0x006E;
    public static final int SNRSN_DISCON_CALL_DECLINE       = 0x00020000 | 0x006F;
    public static final int SNRSN_DISCON_UNAUTH             = 0x00020000 | 0x0070;
    public static final int SNRSN_DISCON_FORBIDDEN          = 0x00020000 | 0x0071;

    /**
     * Chat-sending reasons occupy 0xC8 to 0xD6 (200 to 214), a hundred-block separate from the
     * disconnect reasons, so the low code alone tells which group a reason belongs to.
     */
    public static final int SNRSN_SENDCHAT_UNKNOWN          = 0x00020000 | 0x00C8;
    public static final int SNRSN_SENDCHAT_NOANSWER         = 0x00020000 | 0x00C9;
    public static final int SNRSN_SENDCHAT_SERVER_ERR       = 0x00020000 | 0x00CA;
    public static final int SNRSN_SENDCHAT_UNAUTH           = 0x00020000 | 0x00CB;
    public static final int SNRSN_SENDCHAT_TIMEOUT          = 0x00020000 | 0x00CC;
    public static final int SNRSN_SENDCHAT_MEDIA_NEGO_FAIL  = 0x00020000 | 0x00CD;
    public static final int SNRSN_SENDCHAT_BUSY             = 0x00020000 | 0x00CE;
    public static final int SNRSN_SENDCHAT_ALLOC_FAIL       = 0x00020000 | 0x00CF;
    public static final int SNRSN_SENDCHAT_NOT_REGI         = 0x00020000 | 0x00D0;
    public static final int SNRSN_SENDCHAT_FORBIDDEN        = 0x00020000 | 0x00D1;
    public static final int SNRSN_SENDCHAT_DECLINE          = 0x00020000 | 0x00D2;
    public static final int SNRSN_SENDCHAT_NOT_FOUND        = 0x00020000 | 0x00D3;
    public static final int SNRSN_SENDCHAT_SEND_ERR         = 0x00020000 | 0x00D4;
    public static final int SNRSN_SENDCHAT_SYS_ERR          = 0x00020000 | 0x00D5;
    public static final int SNRSN_SENDCHAT_BY_REJECTED      = 0x00020000 | 0x00D6;

    /**
     * The plain results are -1, 0 and 1, while the packet-level results are built on 0x1000 so
     * they cannot collide with them. SNRET_FAILURE (0) and SNRET_UNSUCCESS (-1) are distinct
     * values, so a comparison against one never matches the other.
     */
    public static final int SNRET_START                     = 0x00001000;
    public static final int SNRET_SUCCESS                   = 0x00000001;
    public static final int SNRET_FAILURE                   = 0x00000000;
    public static final int SNRET_UNSUCCESS                 = -0x00000001;

    /*
     *  Packet result code specifier
     */
    public static final int SNRET_TCP_CLIENT_DISCONNECTED   = SNRET_START + 0x00000064;
    /**
     * Each packet result is SNRET_START plus an offset, giving 0x1065 (4197) here and 0x1064
     * (4196) for the client-disconnected result just above.
     */
    public static final int SNRET_TCP_SEND_FAILED           = SNRET_START + 0x00000065;

    /**
     * The packet limit is 1024. The MediaAttribute_t encoding (88 bytes) and the AdapterInfoRes_t
     * encoding (56 bytes) both fit within it.
     */
    public static final int MAX_PACKET_SIZE                 = 1024;
    // Max String Length
    public static final int MAX_IP_ADDR_LEN                 = 16;
    /**
     * These widths are exactly the field widths that AdapterInfoRes_t allocates and encodes.
     * Changing one changes that record's layout and the offset of every field after it.
     */
    public static final int MAX_MAC_ADDR_LEN                = 20;
    public static final int MAX_SERIAL_NUM_LEN              = 20;


    /*
     *  TCP message type specifier
     */
    public static final int STB_MSG_CLIENT_CONNECTED        = 0x0101;    /* Client connected -> Port opener self     - Enabler Client Interface Message */
    /**
     * The link-level IDs use 0x01xx and 0x02xx. The reset pair follows the same rule as the rest
     * of the class: response = request + 1 (0x0200 to 0x0201).
     */
    public static final int STB_MSG_CLIENT_DISCONNECTED     = 0x0102;    /* Client disconnected -> Port opener self  - Enabler Client Interface Message */
    public static final int STB_MSG_CLIENT_RESET_REQ        = 0x0200;    /* Client socket reset request                  - Enabler Server Interface Message */
    public static final int STB_MSG_CLIENT_RESET_RES        = 0x0201;    /* Client socket reset response                 - Enabler Client Interface Message */
    public static final int STB_MSG_LOOP_BACK               = 0x0100;

    /*
     *  Setup Information
     */
    public static final int STB_MSG_SETUP_CONFIG            = 0x1000;


    /*
     *  Notification Message
     */
    public static final int STB_MSG_REGISTER_NOTIFY         = 0x1031;
    /**
     * Notification IDs use 0x103x and 0x104x and have no matching response IDs. The list is not in
     * numeric order (0x1044 comes before 0x1040), and it shares the 0x104x range with the preview
     * pair 0x1041/0x1042. A new ID must therefore be checked against every group.
     */
    public static final int STB_MSG_SURFACE_READY_NOTIFY    = 0x1032;
    public static final int STB_MSG_THREAD_PRIORITY_NOTIFY  = 0x1033;
    public static final int STB_MSG_TERADEK_URI_NOTIFY      = 0x1034;
    public static final int STB_MSG_ENCODER_STOP_NOTIFY     = 0x1035;
    public static final int STB_MSG_MEDIA_CHECK_FAIL_NOTIFY = 0x1036;
    public static final int STB_MSG_UAM_FAIL_NOTIFY         = 0x1037;
    public static final int STB_MSG_ENABLER_STAT_NOTIFY     = 0x1038;
    public static final int STB_MSG_STBINFO_NOTIFY          = 0x1039;
    public static final int STB_MSG_INTER_REGFAIL_NOTIFY    = 0x1044;
    public static final int STB_MSG_WAKEUP_STAT_NOTIFY      = 0x1040;
    public static final int STB_MSG_SESSION_CLOSE_NOTIFY    = 0x1045;
    public static final int STB_MSG_ICE_STAT_NOTIFY         = 0x1043;


    /*
     *  Request / Response Message
     */
    public static final int STB_MSG_SET_STANDBY_MODE_REQ    = 0x1021;
    /**
     * Request/response pairs keep response = request + 1, for example standby 0x1021 to 0x1022 and
     * check-connection 0x1001 to 0x1002. A new pair that keeps this stays consistent with every
     * existing one.
     */
    public static final int STB_MSG_SET_STANDBY_MODE_RES    = 0x1022;
    public static final int STB_MSG_CHECK_CONNECTION_REQ    = 0x1001;
    public static final int STB_MSG_CHECK_CONNECTION_RES    = 0x1002;
    public static final int STB_MSG_ADAPTER_INFO_REQ        = 0x1011;
    public static final int STB_MSG_ADAPTER_INFO_RES        = 0x1012;

    public static final int STB_MSG_SET_PREVIEW_REQ         = 0x1041;
    public static final int STB_MSG_SET_PREVIEW_RES         = 0x1042;


    /*
     *  Control Message Specifier
     */
    public static final int STB_MSG_CALL_CONTROL            = 0x2000;
    /**
     * The specifiers 0x2000 and 0x3000 head the call and conference blocks. The call IDs below
     * fall in 0x2xxx and the conference IDs in 0x3xxx, though chat, register and conference
     * start/stop IDs also sit in 0x2xxx.
     */
    public static final int STB_MSG_CONF_CONTROL            = 0x3000;

    /*
     *  Sub Message Specifier
     */
    public static final int STB_SUB_MSG_USER_LOGIN          = 0x1000;
    /**
     * Sub-message codes reuse the values of main IDs. USER_LOGIN equals STB_MSG_SETUP_CONFIG
     * (0x1000), NORMAL_CALL equals STB_MSG_CALL_CONTROL (0x2000), and CONF_CREATOR equals
     * STB_MSG_MAKECALL_REQ (0x2001). A sub-message code therefore has meaning only in the field
     * that carries it and cannot be told apart from a main ID by its value.
     */
    public static final int STB_SUB_MSG_NORMAL_CALL         = 0x2000;
    public static final int STB_SUB_MSG_CONF_CREATOR        = 0x2001;
    public static final int STB_SUB_MSG_CONF_PARTICIPANT    = 0x2002;
    public static final int STB_SUB_MSG_CONF_CHANGE_LAYOUT  = 0x2101;
    public static final int STB_SUB_MSG_CONF_CHANGE_POSITION= 0x2102;
    public static final int STB_SUB_MSG_CONF_CHANGE_MIC_MODE= 0x2103;


    /*
     *  User Register / Un-Register Message
     */
    public static final int STB_MSG_USER_LOGIN_REQ          = 0x9000;   /* Local/Remote User Login / Logout             - Enabler Server Interface Message */
    /**
     * Login IDs sit in the 0x9000 block, apart from register and unregister, which use 0x2191 to
     * 0x2194. Each response is again request + 1.
     */
    public static final int STB_MSG_USER_LOGIN_RES          = 0x9001;   /* Local/Remote User Login / Logout             - Enabler Client Interface Message */
    public static final int STB_MSG_USER_REGISTER_REQ       = 0x2191;   /* local / Remote User Register / Unregister    - Enabler Server Interface Message */
    public static final int STB_MSG_USER_REGISTER_RES       = 0x2192;   /* local / Remote User Register / Unregister    - Enabler Client Interface Message */
    public static final int STB_MSG_USER_UNREGISTER_REQ     = 0x2193;   /* local / Remote User Register / Unregister    - Enabler Server Interface Message */
    public static final int STB_MSG_USER_UNREGISTER_RES     = 0x2194;   /* local / Remote User Register / Unregister    - Enabler Client Interface Message */

    /*
     *  Call Control Message
     */
    public static final int STB_MSG_MAKECALL_REQ            = 0x2001;   /* Call Default MediaInfo - Enabler Client Interface Message */
    /**
     * Throughout call control, each _REQ is odd and its _RES is the next even value. An
     * extended-media request sits two above its default form: MAKECALL 0x2001 and MAKECALLEX
     * 0x2003, INCOMINGCALL 0x201F and 0x2021, ANSWER 0x2029 and 0x202B.
     */
    public static final int STB_MSG_MAKECALL_RES            = 0x2002;
    public static final int STB_MSG_MAKECALLEX_REQ          = 0x2003;   /* Call Extension MediaInfo     - Enabler Client Interface Message */
    public static final int STB_MSG_MAKECALLEX_RES          = 0x2004;
    public static final int STB_MSG_ALERT_CALL_REQ          = 0x200B;   /* Call Alerting        - Enabler Client Interface Message */
    public static final int STB_MSG_ALERT_CALL_RES          = 0x200C;
    public static final int STB_MSG_CANCEL_CALL_REQ         = 0x2015;   /* Call Cancel          - Enabler Client Interface Message */
    public static final int STB_MSG_CANCEL_CALL_RES         = 0x2016;
    public static final int STB_MSG_INCOMINGCALL_REQ        = 0x201F;   /* Call Default Incoming        - Enabler Server Interface Message */
    public static final int STB_MSG_INCOMINGCALL_RES        = 0x2020;
    public static final int STB_MSG_INCOMINGCALL_EX_REQ     = 0x2021;   /* Call Extension MediaInfo     - Enabler Server Interface Message */
    public static final int STB_MSG_INCOMINGCALL_EX_RES     = 0x2022;
    public static final int STB_MSG_ANSWER_CALL_REQ         = 0x2029;   /* Call Answer          - Enabler Client Interface Message */
    public static final int STB_MSG_ANSWER_CALL_RES         = 0x202A;
    public static final int STB_MSG_ANSWER_CALL_EX_REQ      = 0x202B;   /* Call Extension MediaInfo     - Enabler Client Interface Message */
    public static final int STB_MSG_ANSWER_CALL_EX_RES      = 0x202C;
    public static final int STB_MSG_REJECT_CALL_REQ         = 0x2033;   /* Call Reject          - Enabler Client Interface   */
    public static final int STB_MSG_REJECT_CALL_RES         = 0x2034;
    public static final int STB_MSG_CALL_CONNECTED_REQ      = 0x2065;   /* Call Connected Default       - Enabler Client Interface = Local Only   */
    public static final int STB_MSG_CALL_CONNECTED_RES      = 0x2066;
    public static final int STB_MSG_CALL_CONNECTED_EX_REQ   = 0x2067;   /* Call Connected Extension MediaInfo - Enabler Client Interface = Local Only    */
    public static final int STB_MSG_CALL_CONNECTED_EX_RES   = 0x2068;
    public static final int STB_MSG_DISCONNECT_CALL_REQ     = 0x206F;   /* Call Disconnected    - Enabler Client Interface */
    public static final int STB_MSG_DISCONNECT_CALL_RES     = 0x2070;
    public static final int STB_MSG_RELEASE_CALL_REQ        = 0x2083;   /* Call Release         - Enabler Server Interface */
    public static final int STB_MSG_RELEASE_CALL_RES        = 0x2084;
    public static final int STB_MSG_CALL_RELEASED_REQ       = 0x208D;   /*                      - Enabler Server Interface = Local Only   */
    public static final int STB_MSG_CALL_RELEASED_RES       = 0x208E;


    /*
     *  Conference Message
     */
    public static final int STB_MSG_CONF_SET_ATTRIB_REQ     = 0x3011;
    /**
     * Conference IDs use 0x3xxx, with the second hex digit grouping the operation: attribute and
     * subscribe 0x30xx, invite 0x31xx, join 0x32xx, ban 0x33xx, media control 0x35xx. Each
     * response is request + 1.
     */
    public static final int STB_MSG_CONF_SET_ATTRIB_RES     = 0x3012;
    public static final int STB_MSG_CONF_SUBSCRIBE_REQ      = 0x3001;
    public static final int STB_MSG_CONF_SUBSCRIBE_RES      = 0x3002;
    public static final int STB_MSG_CONF_INVITE_REQ         = 0x3101;
    public static final int STB_MSG_CONF_INVITE_RES         = 0x3102;
    public static final int STB_MSG_CONF_JOIN_REQ           = 0x3201;   /* Enabler Client Interface     */
    public static final int STB_MSG_CONF_JOIN_RES           = 0x3202;   /* Enabler Client Interface     */
    public static final int STB_MSG_CONF_BAN_REQ            = 0x3301;
    public static final int STB_MSG_CONF_BAN_RES            = 0x3302;
    public static final int STB_MSG_CONF_BANNED_REQ         = 0x3311;
    public static final int STB_MSG_CONF_BANNED_RES         = 0x3312;
    public static final int STB_MSG_CONF_MEDIA_CTRL_REQ     = 0x3501;
    public static final int STB_MSG_CONF_MEDIA_CTRL_RES     = 0x3502;


    /*
     * Notify Message
     */
    public static final int STB_MSG_CONF_NOTI_JOIN_REQ      = 0x3401;
    /**
     * Join and leave notifications sit in 0x34xx, between the ban and media-control groups. The
     * room-list pair 0x3601/0x3602 opens the 0x36xx range that the VFU pair below also uses.
     */
    public static final int STB_MSG_CONF_NOTI_JOIN_RES      = 0x3402;
    public static final int STB_MSG_CONF_NOTI_LEAVE_REQ     = 0x3411;
    public static final int STB_MSG_CONF_NOTI_LEAVE_RES     = 0x3412;
    public static final int STB_MSG_CONF_ROOM_LIST_REQ      = 0x3601;
    public static final int STB_MSG_CONF_ROOM_LIST_RES      = 0x3602;

    /*
     * Video Control Message
     */
    public static final int STB_MSG_SEND_VFU_REQ            = 0x3605;
    /**
     * The VFU pair 0x3605/0x3606 shares the 0x36xx prefix with the room-list pair and differs only
     * in the low digit.
     */
    public static final int STB_MSG_SEND_VFU_RES            = 0x3606;

    /*
     * Chat Message
     */
    public static final int STB_MSG_SEND_CHAT_REQ           = 0x20C9;
    /**
     * Chat IDs sit in 0x20C9 to 0x20D4, inside the call-control range. Send and receive are
     * separate pairs, each response being request + 1.
     */
    public static final int STB_MSG_SEND_CHAT_RES           = 0x20CA;
    public static final int STB_MSG_RECV_CHAT_REQ           = 0x20D3;
    public static final int STB_MSG_RECV_CHAT_RES           = 0x20D4;

    /*
     *  Stop Notify Message
     */
    public static final int STB_MSG_STOP_NOTI_REQ           = 0x9999;


    /**
     * Conference start and stop use 0x212D to 0x2130, in the 0x2xxx block rather than the 0x3xxx
     * conference block. A check on the leading hex digit alone does not classify them as
     * conference messages.
     */
    public static final int STB_MSG_CONF_START_REQ          = 0x212D;
    public static final int STB_MSG_CONF_START_RES          = 0x212E;
    public static final int STB_MSG_CONF_STOP_REQ           = 0x212F;
    public static final int STB_MSG_CONF_STOP_RES           = 0x2130;


    /**
     * Max Length Syntax Header
     */
    public static final int MAX_USER_CTRL_CNT               = 0x0004;
    /**
     * MAX_MEDIA_CNT is 10, the same count as the usaPayloadType arrays in the audio and video
     * records. Those arrays are sized and encoded with a literal 10, not with this constant, so
     * changing MAX_MEDIA_CNT does not change them.
     */
    public static final int MAX_MEDIA_CNT                   = 0x000A;
    public static final int MAX_LAYOUT_FMT_LEN              = 0x0020;
    public static final int MAX_CONF_TITLE_LEN              = 0x0040;
    public static final int MAX_CONF_PASSWD_LEN             = 0x0020;
    public static final int MAX_CONF_ROOM_LIST              = 10;
    public static final int MAX_PHONE_NUM_LEN               = 32;
    public static final int MAX_CHAT_MSG_LEN                = 256;
    /**
     * This value of 5000 is a timeout, not a length, even though it sits in the length-limit
     * group.
     */
    public static final int TCP_RECEIVE_TIMEOUT             = 5000;

    /*
     *  ISP  SETTING VALUE
     */
    public static final String KEY_AUTO_EXPOSURE_LOCK                   = "auto-exposure-lock";
    /**
     * These are string keys for a key/value settings map. Each _SUPPORTED key pairs with the
     * setting key of the same stem, as auto-exposure-lock does with auto-exposure-lock-supported.
     * The keys are matched as exact strings, so their spelling must not change.
     */
    public static final String KEY_AUTO_EXPOSURE_LOCK_SUPPORTED         = "auto-exposure-lock-supported";
    public static final String KEY_AUTO_WHITEBALANCE_LOCK               = "auto-whitebalance-lock";
    public static final String KEY_AUTO_WHITEBALANCE_LOCK_SUPPORTED     = "auto-whitebalance-lock-supported";
    public static final String KEY_EFFECT                               = "effect";
    /**
     * Exposure compensation uses a value key plus step, minimum and maximum keys. The bound keys
     * sit further down under the MIN_ and MAX_ names.
     */
    public static final String KEY_EXPOSURE_COMPENSATION                = "exposure-compensation";
    public static final String KEY_EXPOSURE_COMPENSATION_STEP           = "exposure-compensation-step";
    public static final String KEY_FLASH_MODE                           = "flash-mode";
    public static final String KEY_FOCUS_MODE                           = "focus-mode";
    public static final String KEY_LIGHTFX                              = "light-fx";
    public static final String KEY_MAX_EXPOSURE_COMPENSATION            = "max-exposure-compensation";
    public static final String KEY_MIN_EXPOSURE_COMPENSATION            = "min-exposure-compensation";
    public static final String KEY_ROTATION                             = "rotation";
    public static final String KEY_SCENE_MODE                           = "scene-mode";
    public static final String KEY_VIDEO_STABILIZATION                  = "video-stabilization";
    public static final String KEY_VIDEO_STABILIZATION_SUPPORTED        = "video-stabilization-supported";
    public static final String KEY_WHITE_BALANCE                        = "whitebalance";


    /*
     *  ENABLER SETTING VALUE
     */
    public static final String KEY_SUPPORTED_SCENE_MODE         = "scene-mode-values";
    /**
     * Each -values key names the list of allowed values for the setting key of the same stem, for
     * example scene-mode-values for scene-mode and effect-values for effect. whitebalance is
     * written without a hyphen in both keys.
     */
    public static final String KEY_SUPPORTED_PREVIEW_FRAME_RATE	= "preview-frame-rate-values";
    public static final String KEY_SUPPORTED_ROTATION           = "rotation-values";
    public static final String KEY_SUPPORTED_EFFECT             = "effect-values";
    public static final String KEY_SUPPORTED_FLASH_MODE         = "flash-mode-values";
    public static final String KEY_SUPPORTED_FOCUS_MODE         = "focus-mode-values";
    public static final String KEY_SUPPORTED_WHITE_BALANCE      = "whitebalance-values";

    public static final String KEY_ZOOM_SUPPORTED               = "zoom-supported";
    public static final String KEY_ZOOM                         = "zoom";
    public static final String KEY_MAX_ZOOM                     = "max-zoom";
    public static final String KEY_ZOOM_RATIOS                  = "zoom-ratios";
    public static final String KEY_SMOOTH_ZOOM_SUPPORTED        = "smooth-zoom-supported";

    public static final String KEY_FOCUS_DISTANCES              = "focus-distances";
    public static final String KEY_VIDEO_SNAPSHOT_SUPPORTED     = "video-snapshot-supported";

    public static final String KEY_MAX_NUM_METERING_AREAS		= "max-num-metering-areas";
    public static final String KEY_METERING_AREAS               = "metering-areas";

    public static final String KEY_FOCUS_AREAS                  = "focus-areas";
    public static final String KEY_MAX_NUM_FOCUS_AREAS          = "max-num-focus-areas";
    public static final String KEY_MAX_NUM_DETECTED_FACES_HW	= "max-num-detected-faces-hw";
    public static final String KEY_MAX_NUM_DETECTED_FACES_SW	= "max-num-detected-faces-sw";
    public static final String KEY_VIDEO_FRAME_FORMAT           = "video-frame-format";

    public static final String KEY_SUPPORTED_VIDEO_SIZES        = "video-size-values";
    /**
     * video-size-values and video-size follow the same stem rule as the -values keys above.
     */
    public static final String KEY_VIDEO_SIZE                   = "video-size";
    public static final String KEY_PREFERRED_PREVIEW_SIZE_FOR_VIDEO	= "preferred-preview-size-for-video";


    /*
     * Value Definition
     */
    public static final String KEY_PREVIEW_SIZE                 = "preview-size";
    /**
     * These preview keys name single settings. The frame-rate list for preview-frame-rate is the
     * separate preview-frame-rate-values key above.
     */
    public static final String KEY_PREVIEW_FRAME_RATE           = "preview-frame-rate";
    public static final String KEY_PREVIEW_FORMAT               = "preview-format";
    public static final String KEY_PREVIEW_FPS_RANGE            = "preview-fps-range";

    /**
     * SNERR_START equals the bit ORed into every SNERR code (0x00010000). SNRSN_START, 0x00010000
     * shifted left once, equals 0x00020000, the bit ORed into every SNRSN code. The codes above
     * write these values out instead of referring to the constants, so any change must be made in
     * both places.
     */
    public static final int SNERR_START                         = 0x00010000;
    public static final int SNRSN_START                         = 0x00010000 << 1;

    /**
     *  Media_attribute
     */
    public static class MediaAttribute_t{
        /**
         * This is a fixed 32-byte slot. getBytes copies szMediaAddr at its actual length but
         * always advances by 32, so the array must hold at most 32 bytes; a shorter one leaves the
         * rest zero.
         */
        public byte[] szMediaAddr                          = new byte[32];
        public AudioAttribute_t stAudioAttr                = new AudioAttribute_t();
        public VideoAttribute_t stVideoAttr                = new VideoAttribute_t();

        /**
         * Builds an 88-byte block from the size list {32, 28, 28}. Each nested record's getSize
         * sums to 28 (audio 2+2+1+3+20, video 2+2+2+1+1+20), so the address takes bytes 0 to 31,
         * audio 32 to 59, and video 60 to 87. The nested records are encoded first from their
         * current fields.
         */
        public byte[] getBytes(){
            byte[] audioBytes           = stAudioAttr.getBytes();
            byte[] videoBytes           = stVideoAttr.getBytes();
            int[] sizeList              = {32, getTotal(stAudioAttr.getSize()), getTotal(stVideoAttr.getSize()) };
            int size                    = getTotal(sizeList);
            byte[] bytes                = new byte[size];
            int idx                     = 0;

            System.arraycopy(szMediaAddr, 0, bytes, idx, szMediaAddr.length);
            idx += sizeList[0];

            System.arraycopy(audioBytes, 0, bytes, idx, audioBytes.length);
            idx += sizeList[1];

            // The video copy needs no final advance because nothing follows it. A field appended
            // to the block would need idx advanced by sizeList[2] and a new entry in sizeList.
            System.arraycopy(videoBytes, 0, bytes, idx, videoBytes.length);

            return bytes;
        }
    }

    /**
     *  Audio_attribute
     */
    public static class AudioAttribute_t{
        /**
         * The fields map in declaration order to offsets 0 to 1 (port), 2 to 3 (stream ID), 4
         * (count), 5 to 7 (reserved) and 8 to 27 (ten payload types).
         */
        public short    usMediaPort;                        /* Media Port ID    */
        public short    usStreamPId;                        /* stream program ID    */
        /**
         * The count is written as given and is not compared with the payload array. All ten
         * payload slots are always encoded, with unused ones written as whatever they hold (zero
         * by default).
         */
        public byte     ucPayloadCnt;
        public byte[]   ucReserved                          = new byte[3];
        public short[]  usaPayloadType                      = new short[10];

        /**
         * These are the byte widths of each field in encoding order. getBytes advances its offset
         * by these entries and sizes its buffer from their total (28), so changing a width also
         * changes the MediaAttribute_t layout that embeds this record.
         */
        public int[] getSize(){
            return new int[]{ 2, 2, 1, 3, 20 };
        }

        /**
         * Each short is written big-endian, high byte first: a port of 5004 (0x138C) becomes 0x13,
         * 0x8C. Masking the sign-extended short with 0xFF00 before the shift keeps a value held as
         * negative intact in its unsigned form, so port 50000, stored as (short) -15536, still
         * encodes as 0xC3, 0x50.
         */
        public byte[] getBytes() {
            int[] sizeList  = getSize();
            int size        = getTotal(sizeList);
            byte[] bytes    = new byte[size];
            int idx         = 0;

            bytes[idx + 0] = (byte)(((usMediaPort & 0xFF00) >> 8) & 0xff);
            bytes[idx + 1] = (byte)((usMediaPort & 0x00FF) & 0xff);
            idx += sizeList[0];

            bytes[idx + 0] = (byte)(((usStreamPId & 0xFF00) >> 8) & 0xff);
            bytes[idx + 1] = (byte)((usStreamPId & 0x00FF) & 0xff);
            idx += sizeList[1];

            bytes[idx + 0] = (byte)(ucPayloadCnt & 0xff);
            idx += sizeList[2];

            // ucReserved must stay 3 bytes long to match its width in getSize, since it is copied
            // at its actual length.
            System.arraycopy(ucReserved, 0, bytes, idx, ucReserved.length);
            idx += sizeList[3];

            // The loop advances idx by 2 itself rather than through sizeList, so its ten passes
            // must keep matching the final width of 20 in getSize. usaPayloadType must hold at
            // least ten entries.
            for(int i=0; i<10; i++) {
                bytes[idx + 0] = (byte)(((usaPayloadType[i] & 0xFF00) >> 8) & 0xff);
                bytes[idx + 1] = (byte)((usaPayloadType[i] & 0x00FF) & 0xff);
                idx += 2;
            }

            return bytes;
        }
    }

    /**
     *  Video_attribute
     */
    public static class VideoAttribute_t {
        /**
         * The layout is port 0 to 1, stream ID 2 to 3, resolution 4 to 5, count 6, reserved 7, and
         * payload types 8 to 27. The total is 28 bytes, the same as the audio record, whose
         * reserved field is three bytes instead of one.
         */
        public short    usMediaPort;                        /* Media Port ID    */
        public short    usStreamPId;                        /* Stream Program ID    */
        public short    usResolution;
        public byte     ucPayloadCnt;
        public byte     ucReserved;
        public short[]  usaPayloadType                      = new short[10];

        /**
         * The widths sum to 28 here too and drive both the buffer size and the offsets in
         * getBytes.
         */
        public int[] getSize(){
            return new int[]{ 2, 2, 2, 1, 1, 20 };
        }

        public byte[] getBytes() {
            int[] sizeList  = getSize();
            int size        = getTotal(sizeList);
            byte[] bytes    = new byte[size];
            int idx         = 0;

            bytes[idx + 0] = (byte)(((usMediaPort & 0xFF00) >> 8) & 0xff);
            bytes[idx + 1] = (byte)((usMediaPort & 0x00FF) & 0xff);
            idx += sizeList[0];

            bytes[idx + 0] = (byte)(((usStreamPId & 0xFF00) >> 8) & 0xff);
            bytes[idx + 1] = (byte)((usStreamPId & 0x00FF) & 0xff);
            idx += sizeList[1];

            bytes[idx + 0] = (byte)(((usResolution & 0xFF00) >> 8) & 0xff);
            bytes[idx + 1] = (byte)((usResolution & 0x00FF) & 0xff);
            idx += sizeList[2];

            // Byte fields are stored as they are, since a byte already fits its one-byte slot.
            bytes[idx] = ucPayloadCnt;
            idx += sizeList[3];

            bytes[idx] = ucReserved;
            idx += sizeList[4];

            // As in the audio record, ten big-endian shorts fill offsets 8 to 27 in steps of 2,
            // regardless of ucPayloadCnt.
            for(int i=0; i<10; i++) {
                bytes[idx + 0] = (byte)(((usaPayloadType[i] & 0xFF00) >> 8) & 0xff);
                bytes[idx + 1] = (byte)((usaPayloadType[i] & 0x00FF) & 0xff);
                idx += 2;
            }

            return bytes;
        }
    }

    /**
     * Sums the widths to give a buffer length; an empty array gives 0. It is private, but the
     * nested record classes can call it because they are members of this class.
     */
    private static int getTotal(int[] size) {
        int sum = 0;
        for(int i=0; i < size.length; i++) {
            sum += size[i];
        }
        return sum;
    }

    /*
     *  @brief Adapter Information Response Message
     */
    class AdapterInfoRes_t {
        /**
         * This is an inner, package-private class, so creating an instance needs an enclosing
         * PacketDefine object, unlike the static records above. Its widths come from the MAX_
         * constants: MAC at 0 to 19, serial at 20 to 39 and IP at 40 to 55, 56 bytes in all.
         */
        public byte[]   szMacAddr                       = new byte[MAX_MAC_ADDR_LEN];
        public byte[]   szSerialNum                     = new byte[MAX_SERIAL_NUM_LEN];
        public byte[]   szIPAddr                        = new byte[MAX_IP_ADDR_LEN];

        public int[] getSize(){
            return new int[]{MAX_MAC_ADDR_LEN, MAX_SERIAL_NUM_LEN, MAX_IP_ADDR_LEN};
        }

        /**
         * Each array is copied at its actual length, but the offset moves by the constant width.
         * The arrays must therefore not exceed their MAX_ lengths, and shorter ones leave zero
         * padding.
         */
        public byte[] getBytes(){
            int sizeList[]  = getSize();
            int size        = getTotal(sizeList);
            byte[] bytes    = new byte[size];
            int index       = 0;

            System.arraycopy(szMacAddr, 0, bytes, index, szMacAddr.length);
            index += sizeList[0];

            System.arraycopy(szSerialNum, 0, bytes, index, szSerialNum.length);
            index += sizeList[1];

            System.arraycopy(szIPAddr, 0, bytes, index, szIPAddr.length);

            return bytes;
        }
    }
}
