package com.altatix.remocon.controller;

import android.util.Log;

import com.sybevex.sip.SipClientAPI;
import com.sybevex.sip.SipInfo;
import com.ralnetix.tool.HexStr;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Packet 송신부에 대한 Thread class 구분 부분
 */
class PacketSendThread extends Thread{
	/**
	 * Sends queued packets one at a time, at least TIME_INTERVAL apart, and waits up to
	 * TIME_ACK_RECV after each write. Each constructor sets exactly one of mPacketOutStream and
	 * mPeerName, which picks TCP or SIP.
	 */
	private final String 			TAG							= "PacketSendThread";

	private final long 				TIME_ACK_RECV;
	private final long				TIME_INTERVAL;
	private final OutputStream		mPacketOutStream;
	private final String			mPeerName;		
	
	private boolean 				mIsStop;
	private long 					mLastTick;

	private Object 					mAltatixAckEvent;
	private OnNetworkListener		mNetworkListener;
	private BlockingQueue<PacketData> mPacketQueue;

	/**
	 * 
	 * @param pOut		: TCP 용 아웃렛 스트림 값
	 * @param pListener : Packet 을 송신한 곳으로 Callback 해주기 위한 포인터
	 */
	public PacketSendThread(OutputStream pOut, OnNetworkListener pListener){
		TIME_ACK_RECV = 1000;
		TIME_INTERVAL = 200;
		
		mIsStop = false;
		mLastTick = 0;
		mAltatixAckEvent = new Object();
		mNetworkListener = null;

		this.mPacketOutStream = pOut;		//TCPServer Socket Out Stream (TCP 전송용)
		this.mPeerName = null;				//CT 전송용
		
		mPacketQueue = new LinkedBlockingQueue<PacketData>();
		this.mNetworkListener = pListener;
	}
	
	/**
	 * 
	 * @param peerName	: SIP(CT) 용 피어 이름값
	 * @param pListener : Packet 을 송신한 곳으로 Callback 해주기 위한 포인터
	 */
	public PacketSendThread(String peerName, OnNetworkListener pListener){
		TIME_ACK_RECV = 1000;
		TIME_INTERVAL = 200;
	
		mIsStop = false;
		mLastTick = 0;
		mAltatixAckEvent = new Object();
		mNetworkListener = null;

		this.mPacketOutStream = null;		
		this.mPeerName = peerName;				//CT 전송용
		
		mPacketQueue = new LinkedBlockingQueue<PacketData>();
		this.mNetworkListener = pListener;
	}
	
	/**
	 * Altatix ACK 가 수신되었을때 외부로부터 호출된다.
	 */
	public void notifyRecvAckEvent()
	{
		// Wakes run from its acknowledgement wait. A notify that arrives while run is not waiting
		// is lost, and run then waits the full timeout.
		synchronized (mAltatixAckEvent)
		{
			mAltatixAckEvent.notifyAll();		
		}
	}
	
	/**
	 * 패킷을 전송하기 위한 내용을 추가하기 위한 부분
	 * @param pData
	 */
	public void sendPacket( PacketData pData )
	{
		mPacketQueue.add( pData );
	}
	
	/**
	 * 송신부 Thread 를 종료 시키기 위한 부분.
	 */
	public void stopThread()
	{
		Log.e(TAG, "[PacketSendThread] Send stop signal to PacketSendThread" );
		mIsStop = true;
		// Order matters. Clearing first keeps pending packets from going out, the notify ends any
		// current wait, and the -1 marker unblocks take so the loop exits.
		mPacketQueue.clear();
		notifyRecvAckEvent();
		sendPacket(new PacketData(null, -1, null, null));
	}
	
	/**
	 * 전송할 패킷이 Queue에 얼마나 쌓여있는지 알기위한 부분
	 * @return
	 */
	public int getQueueCount()
	{
		return mPacketQueue.size();
	}
	
	/**
	 * 전송할 패킷이 들어있는 Queue 를 clear해주기 위한 부분
	 */
	public void clearSendQueue()
	{
		mPacketQueue.clear();
	}
	
	/**
	 * Packet 을 전송하기 위한 부분으로서, TCP 또는 SIP 로 패킷을 전송하기 위한 부분
	 * @param pPacket
	 * @throws IOException
	 */
	public synchronized void writeByteStream( PacketData pPacket ) throws IOException
	{
		if( pPacket != null )
		{
			// If the last write ended 50 ms ago, this sleeps 150 ms. mLastTick starts at 0, so the
			// first packet never waits.
			long nInterval = System.currentTimeMillis() - mLastTick;
			if( nInterval < TIME_INTERVAL )
			{
				long TIME_WAIT = TIME_INTERVAL - nInterval;
				Log.e( TAG, "[PacketProcessThread][Send]] wait until " + TIME_WAIT + " ms" );
				try {
					Thread.sleep(TIME_WAIT);
				} catch (InterruptedException e) {
				}
			}
			
			PacketData.dump( "[PACKET]", pPacket.mData, pPacket.mLength, PacketData.SEND_PACKET );
			if(this.mPacketOutStream != null)
			{
				mPacketOutStream.write( pPacket.mData, 0, pPacket.mLength );
			}
			
			if(this.mPeerName != null)
			{
				String msg = HexStr.ToString(Arrays.copyOf(pPacket.mData, pPacket.mLength));
				doSendMessage(this.mPeerName, msg);
			}
			// Taken after writing, so the gap is measured from the end of the previous write.
			mLastTick = System.currentTimeMillis();		
			
		}
	}
	
	/**
	 * Records the peer as SipInfo.RecentCall and returns the SipClientAPI result code unchanged.
	 */
	public int doSendMessage(String PeerNum, String msg) {


		Log.i(TAG, "doSendMessage !!!!!");

		SipInfo.RecentCall = PeerNum;                            //최근 통화 기록에 추가

		// send chat message
		Log.w(TAG, "nSendChatRequest REQ => " + msg.length() / 2 + " bytes");
		int res = SipClientAPI.nSendChatRequest(PeerNum, msg);
		Log.w(TAG, "nSendChatRequest RES => " + res);

		return res;
	}
	
	@Override
	public void run()
	{
		Log.d( TAG, "[PacketSendThread] PacketSendThread Started!!!!!" );
		
		while( mIsStop == false )
		{
			// Exceptions are only logged. The loop carries on with the next queued packet.
			try {
				// Blocks until something is queued. Only the stop marker from stopThread reliably
				// releases it on shutdown.
				PacketData pPacketData = mPacketQueue.take();	//block 처리부분으로서, queue add 가 될때까지 영원히(?) block 되므로 종료시 조심할 것
				if( pPacketData.mLength >= 0 )
				{
					// The listener hears about the packet before its bytes are written, so
					// mNetworkListener must be non-null.
					mNetworkListener.onSend( pPacketData );
					writeByteStream( pPacketData );

					//Altatix Ack 가 수신되기 전까지는 기다리게 된다.
					synchronized (mAltatixAckEvent)
					{
						long ltick = System.currentTimeMillis();
						Log.e( TAG, "Waiting Altatix Ack ===========" );
						try
						{
							// A timeout is treated the same as a received acknowledgement: the
							// next packet is sent either way.
							mAltatixAckEvent.wait( TIME_ACK_RECV ); // 타임아웃을 주어서 응답이 없을지라도 다음패킷을 처리하자.
						} 
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						
						long lInterval = System.currentTimeMillis() - ltick;							
						Log.e( TAG, "Finished Altatix Ack waiting =========== " + lInterval + "ms" );			
					}
				}
				else
				{
					// 길이가 -1 인 패킷은 종료 신호이다.
					Log.e( TAG, "[PacketSendThread] Packet data length is -1");
					break;
				}
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		Log.d( TAG, "[PacketSendThread] Stopped!!!!!" );
		
		super.run();
	}
}
