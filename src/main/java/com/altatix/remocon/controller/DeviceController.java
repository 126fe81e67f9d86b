/*
 * Dispatches device commands: zero-filled default buffers for the 3-byte command and 2-byte dc
 * fields, a send that forwards to the shared RemoconManager only for a fixed set of device types,
 * and conversions from a RoomType to a room byte and from an int device type to a byte. Sends are
 * dropped when no manager is available or the device type is not in the list.
 */
package com.altatix.remocon.controller;

import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.common.RoomType;

import java.util.Arrays;

public class DeviceController {

	public final static String	TAG									= "DeviceController";

	public DeviceController(){
		
	}

	public static byte[] getCommandByteArray()
	{
		byte[] command = new byte[3];
		Arrays.fill(command, (byte)0);
		return command;
	}
	
	public static byte[] getDCByteArray()
	{
		byte[] dc = new byte[2];
		Arrays.fill(dc, (byte)0);
		return dc;
	}
	public static void sendcommand(byte room, byte device, byte[] dc, byte[] command, OnDeviceListener listener){

		Log.e(TAG,"DeivceController sendcommand  !!!!!");

		// A null manager means nothing is sent; only a log line records it.
		RemoconManager rm = I.R.getRemoconManagerInstance(null);

		if(rm == null){
			Log.e(TAG,"RemoconManager Instance is NULL !!!!!");
		}else{
			
			// Missing buffers are replaced with zero-filled ones of the default sizes, so callers
			// may pass null for either.
			if(command == null)
			{
				command = getCommandByteArray();
			}
			if(dc == null)
			{
				dc = getDCByteArray();
			}

			// 지원하는 디바이스 타입에 대해서만 전송한다.
			switch(device)
			{
				case P.EAR_DEVICE_AIRCON:
				case P.EAR_DEVICE_AUDIO:
				case P.EAR_DEVICE_DVD:
				case P.EAR_DEVICE_LIGHT:
				case P.EAR_DEVICE_PMODE:
				case P.EAR_DEVICE_CURTAIN:
				case P.EAR_DEVICE_STB:
				case P.EAR_DEVICE_TV:
					rm.sendPacketEx(room, device, dc, command, listener);
					break;
				// Any other device type is ignored, and the listener gets no callback.
				default:
					break;
			}
		}
	}
	
	/**
	 * RoomType에 의한 BuildingId 부분 지정
	 * @param r
	 * @return
	 */
	public static byte toRoom(RoomType r){
		
		// 4 is what any RoomType not matched below, including null, maps to.
		byte bBuildingId = 4;
		
		if(r == RoomType.ROOM_LIVING){
			bBuildingId = P.EAR_CODE_ROOM_LIVING_ROOM;
		}
		if(r== RoomType.ROOM_BED){
			bBuildingId = P.EAR_CODE_ROOM_BEDROOM;
		}
		if(r== RoomType.ROOM_STUDY){
			bBuildingId = P.EAR_CODE_ROOM_STUDY;
		}
		if(r== RoomType.ROOM_KITCHEN){
			bBuildingId = P.EAR_CODE_ROOM_KITCHEN;
		}
		if(r==RoomType.ROOM_LOBBY){
			bBuildingId = P.EAR_CODE_ROOM_LOBBY;
		}
		if(r== RoomType.ROOM_BALCONY){
			bBuildingId = P.EAR_CODE_ROOM_BALCONY;
		}
		if(r== RoomType.ROOM_CORRIDOR){
			bBuildingId = P.EAR_CODE_ROOM_CORRIDOR;
		}
		if(r== RoomType.ROOM_TABLE){
			bBuildingId = P.EAR_CODE_ROOM_TABLE;
		}
		
		//WiFi Extender 인 경우 BuildingId 설정
		if( Profile.productId == Profile.ID_WiFi_EXTENDER )
			bBuildingId = 1;

		// The Wi-Fi extender product check runs after the room checks, so for that product every
		// room maps to 1.
		return bBuildingId;
	}
	
	public static byte toDevice(int uiDeviceType){
		// The cast keeps only the low 8 bits, so 300 becomes 44.
		return (byte) uiDeviceType;
	}
}
