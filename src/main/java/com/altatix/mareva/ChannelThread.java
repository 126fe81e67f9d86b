/*
 * Sends a channel number to a TV or set-top box as a series of single-digit key commands, on its
 * own thread. Either constructor sets the digit array and the voice mode. run() then gets the dc
 * and command byte arrays and the room code from DeviceController. For each digit it writes the
 * device's number code into command[0], sends it, and waits 500 ms before the next digit.
 */
package com.altatix.mareva;

import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.controller.DeviceController;

public class ChannelThread extends Thread{
	
	private static final long WAIT_DELEY = 500;

	private Integer[] mChannels;
	private int mVoiceMode = Voice.VOICE_MODE_TV;
	
	/**
	 * Splits the number into its decimal digits, for example 705 gives {7, 0, 5}; a negative
	 * number fails because parseInt("-") throws NumberFormatException.
	 */
	public ChannelThread(int voiceMode, int nChannel){
		mVoiceMode = voiceMode;
		String number = String.valueOf(nChannel);
		Integer[] channels = new Integer[number.length()];
		for (int i = 0; i < number.length(); i++){
			char numChar = number.charAt(i);
			String numString = "" + numChar; 
			channels[i] = Integer.parseInt(numString);
		}
		mChannels = channels;
	}
	
	public ChannelThread(int voiceMode, Integer[] channels){
		mChannels = channels;
		mVoiceMode = voiceMode;
	}
	
	private void waitForDelay(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		
		Log.d("Remocon", "Channel Thread Started!!!!!!!");
		
		byte[] dc = DeviceController.getDCByteArray();
		byte[] command = DeviceController.getCommandByteArray();
		byte room = DeviceController.toRoom(BaseActivity.getRoomType());
		
		//1. Change Channel!!!
		int length = mChannels.length;
		
		// Any mode other than VOICE_MODE_TV takes the set-top box branch.
		if (mVoiceMode == Voice.VOICE_MODE_TV){// Channel TV
			
			for(int i = 0; i < length; i++) {
				command[0] = VoiceData.getTVNumberCode(mChannels[i]);
				Log.d("Remocon", "[Voice] TV Command is "+ mChannels[i]);

				DeviceController.sendcommand(room, P.EAR_DEVICE_TV, dc, command, null);
				// The pause keeps the digit key presses apart so they arrive one at a time and in
				// order.
				waitForDelay(WAIT_DELEY);
			}
			
		}else{ // Channel STB
			
			for(int i = 0; i < length; i++) {
				command[0] = VoiceData.getSTBNumberCode(mChannels[i]);
				Log.d("Remocon", "[Voice] STB Command is "+ mChannels[i]);

				DeviceController.sendcommand(room, P.EAR_DEVICE_STB, dc, command, null);
				waitForDelay(WAIT_DELEY);
			}
		}
		
		super.run();
	}
	
}
