package com.altatix.remocon.controller;

/**
 * Common interface over the transports. getNetworkType tells which NetworkType an implementation
 * carries.
 */
public interface NetworkAdapter
{
    /**
     * 접속을 시도할 상대의 주소가 인자로 넘어온다.
     * @param args
     */
    public void connect(String[] args);
    
	public NetworkType getNetworkType();
    
    /**
     * 접속된 연결을 종료하는 루틴.
     */
    public void stop();

    /**
     * 패킷을 전송하는 부분.
     * @param writeData
     */
    public void write(PacketData writeData);

    /**
     * 현재 연결 상태를 반환한다.
     * @return
     */
    public int getState();
    
    public void notifyAckEvent();
}
