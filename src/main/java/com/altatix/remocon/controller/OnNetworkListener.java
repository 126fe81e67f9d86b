package com.altatix.remocon.controller;

/**
 * 이 Interface 는 Connection 이 변경되었을때와
 * Network 상에 데이터를 주고 받는 함수 만 정의한다.
 */
public interface OnNetworkListener
{
    /**
     * 연결에 실패하였을때 호출된다.
     */
    void onConnectionFailed();
    
    /**
     * 연결이 끊어졌을때 호출된다.
     */
    void onConnectionLost();
    
    /**
     * 서버로 부터의 respose 가 왔을때 호출되는 Callback 함수이다.
     * @param data   :   서버로 부터 수신된 데이터
     * @param length :   데이터의 길이이다.
     */
    void onReceive(final byte[] data, int length);

	/**
	 * 서버로 부터의 응답중에 스테이터스 정보 데이터 만 거르기 위한 callback 함수이다.
	 *
	 */
	void onDemonDataReceive(final byte[] data, int length);

    /**
     * 서버로 데이터를 전송하였을때 호출된다.
     * @param data   :   송신된 데이터를 넘겨주기 위한 포인터
     */
    void onSend(final PacketData data);

    /**
     *  Connection 상태 변경에 대한 Callback 함수 부분
     * @param nState
     */
    public void onStateChange(int nState);
}
