/*
 * Integer result codes grouped by hundreds: 100 for success, 2xx general errors, 3xx socket and IP
 * errors, 4xx file I/O, 5xx authentication, 6xx UPnP and 700 for an unknown command. parseEditUser
 * compares a hub's RESULT_CODE against BN_OK and falls back to BN_ERROR.
 */
package com.altatix.remocon.login;

public class BNResult {
	public static final int	BN_OK                   = 100;
	public static final int	BN_ERROR                = 200;
	public static final int	BN_INVALID_POINTER      = 201;
	/**
	 * Shares the value 201 with BN_INVALID_POINTER, so a received code of 201 cannot tell the two
	 * apart.
	 */
	public static final int	BN_OUT_OF_MEMORY        = BN_INVALID_POINTER;
	public static final int	BN_OUT_BUFFER_OVERFLOW  = 203;

	public static final int	BN_BAD_PARAMETER        = 301;
	public static final int	BN_SOCKET_ERROR         = 300;
	public static final int	BN_INVALID_REMOTE_ADDR  = 302;
	public static final int	BN_CONNECT_FAILED       = 303;
	public static final int	BN_IP_SEND_ERROR        = 304;
	public static final int	BN_IP_RECV_ERROR        = 305;
	public static final int	BN_INVALID_IP_ADDRESS   = 306;
	public static final int	BN_IP_NOT_INITIAILZED   = 307;

	public static final int	BN_FILE_IO_OPEN_ERROR   = 401;
	public static final int	BN_FILE_IO_READ_ERROR   = 402;
	public static final int	BN_FILE_IO_OUT_OF_BUFFER= 403;

	public static final int	BN_AUTH_MISMATCH        = 500;
	public static final int	BN_AUTH_INVALID_PARAMETER= 501;

	public static final int    BN_UNKNOWN_COMMAND      = 700;

	public static final int BN_UPNP_NO_DEVICE_FOUND      = 600;
	public static final int BN_UPNP_NO_IGD_FOUND         = 601;
	public static final int BN_UPNP_ADD_PORT_ERROR       = 602;
}
