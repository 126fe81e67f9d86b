/*
 * Wraps one packet's bytes and length with the listener and learning data that travel with it,
 * plus a flag marking status requests. The static dump logs the first nLength bytes as hex, tagged
 * send or receive.
 */
package com.altatix.remocon.controller;

import android.util.Log;

public class PacketData 
{
	public static int 		SEND_PACKET							= 1;
	public static int 		RECV_PACKET							= 2;
	
	public byte[]				mData;
	public int					mLength;
	public OnDeviceListener 	mListener;
	public boolean				mIsStatusRequest;
	public LearningData			mLearnData;
	
	/**
	 * Global switch read by dump; false turns all packet logging off.
	 */
	public static boolean		isPacketDumpEnable				= true;
	
	public PacketData( byte[] pElem, int nLen, OnDeviceListener pListener, LearningData pLearnData)
	{
		mData = pElem;
		mLength = nLen;
		mListener = pListener;
		mLearnData = pLearnData;
		mIsStatusRequest = false;
	}
	
	public void setStatusRequest()
	{
		mIsStatusRequest = true;
	}
	
	public static void dump( String pPrefix, byte[] pData, int nLength, int nType )
	{
		if( isPacketDumpEnable == false )
			return;
		
		String PACKET_DUMP = pPrefix;
		if( nType == SEND_PACKET )
			PACKET_DUMP += "[S] ";
		else
			PACKET_DUMP += "[R] ";
		
		for( int i=0; i<nLength; i++ )
		{
			// Each byte prints as two uppercase hex digits, so (byte)-1 shows as FF; an nLength
			// beyond pData's size throws.
			PACKET_DUMP = PACKET_DUMP + String.format("%02X", pData[i]) + " ";
		}
		
		if( nType == SEND_PACKET )
			Log.d( "PacketData", PACKET_DUMP );
		else
			Log.i( "PacketData", PACKET_DUMP );
	}
}
