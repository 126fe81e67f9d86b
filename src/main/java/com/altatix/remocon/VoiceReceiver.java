/*
 * Turns a voice-command broadcast into a device command. The "sender" extra names the command,
 * which is mapped to a remote-control button ID and then to a protocol code sent through
 * DeviceController. Every command targets the living room, TV commands go to the TV device and
 * aircon commands go to the aircon device.
 */
package com.altatix.remocon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.common.RoomType;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.smarthome.cn.apsys.R;

public class VoiceReceiver extends BroadcastReceiver {
	public static final String ACTION_VOICE = "com.altatix.smarthome.VOICE_ACTION";

	private static final String TAG = "VoiceReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(null == intent) {
			Log.e(TAG, "VoiceReceiver intent is null");
			return;
		}
		
		String lastQuery = intent.getStringExtra("sender");
		
		// A missing or unknown command string is ignored; matching is exact and case-sensitive.
		if(null != lastQuery) {
			Log.e(TAG, "Voice Command : " + lastQuery);

			if (lastQuery.equals("TV_ON")) {
				// TV_ON and TV_OFF both send the same power code, so the command is the same
				// whichever is spoken.
				sendTVCommand(R.id.remote_power);
			} else if (lastQuery.equals("TV_OFF")) {
				sendTVCommand(R.id.remote_power);
			} else if (lastQuery.equals("TV_CH_UP")) {
				sendTVCommand(R.id.remote_chup);
			} else if (lastQuery.equals("TV_CH_DOWN")) {
				sendTVCommand(R.id.remote_chdown);
			} else if (lastQuery.equals("TV_VOL_UP")) {
				sendTVCommand(R.id.remote_volup);
			} else if (lastQuery.equals("TV_VOL_DOWN")) {
				sendTVCommand(R.id.remote_voldown);
			} else if (lastQuery.equals("AIRCON_ON")) {
				sendAirconCommand(R.id.remote_aircon_power_on);
			} else if (lastQuery.equals("AIRCON_OFF")) {
				sendAirconCommand(R.id.remote_aircon_power_off);
			}
		}
	}
	
	private void sendTVCommand(int button) {
		// Fresh buffers are fetched for each command, and only command[0] is set for TV buttons.
		byte[] command = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		switch (button) {
		case R.id.remote_power:
			command[0] = P.EAR_DCODE_TV_POWER;
			break;
		case R.id.remote_volup:
			command[0] = P.EAR_DCODE_TV_VOLUP;
			break;
		case R.id.remote_voldown:
			command[0] = P.EAR_DCODE_TV_VOLDOWN;
			break;	
		case R.id.remote_chup:
			command[0] = P.EAR_DCODE_TV_CHUP;
			break;	
		case R.id.remote_chdown:
			command[0] = P.EAR_DCODE_TV_CHDOWN;
			break;	
		default:
			break;
		}
		
		// Sends only when command[0] is non-zero. A button with no case leaves command[0] as
		// getCommandByteArray returned it.
		if(command[0] != 0) {
			byte room = DeviceController.toRoom(RoomType.ROOM_LIVING);
			byte device = DeviceController.toDevice(P.EAR_DEVICE_TV);
			DeviceController.sendcommand(room, device, dc, command, null);
		}
	}
	
	private void sendAirconCommand(int button) {
		byte[] command = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		
		switch (button) {
		case R.id.remote_aircon_power_on:
			command[0] = P.EAR_CODE_AIR_POWER_ON;
			// Aircon commands also set the second byte to 0 after the power code.
			command[1] = (byte)0;
			break;
		case R.id.remote_aircon_power_off:
			command[0] = P.EAR_CODE_AIR_POWER_OFF;
			command[1] = (byte)0;
			break;
		default:
			break;
		}
		
		if(command[0] != 0) {
			byte room = DeviceController.toRoom(RoomType.ROOM_LIVING);
			// The aircon device byte is passed as it is, while the TV device goes through
			// DeviceController.toDevice.
			byte device = P.EAR_DEVICE_AIRCON;
			DeviceController.sendcommand(room, device, dc, command, null);
		}
	}
}
