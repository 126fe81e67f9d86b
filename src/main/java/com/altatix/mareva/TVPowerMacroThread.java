/*
 * Sends a TV power command and then a set-top box power command to the current room, on its own
 * thread. It waits 300 ms after each send so that the two commands arrive separately.
 */
package com.altatix.mareva;

import android.util.Log;

import com.altatix.protocol.P;
import com.altatix.remocon.BaseActivity;
import com.altatix.remocon.controller.DeviceController;

public class TVPowerMacroThread extends Thread{
	
	private static final long WAIT_DELEY = 300;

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
		
		byte[] command = DeviceController.getCommandByteArray();
		byte[] dc = DeviceController.getDCByteArray();
		byte room = DeviceController.toRoom(BaseActivity.getRoomType());

			// The same command array serves both sends; only its first byte changes between them.
			command[0] = P.EAR_DCODE_TV_POWER;
		
			DeviceController.sendcommand(room, P.EAR_DEVICE_TV, dc, command, null);
			
			waitForDelay(WAIT_DELEY);		
		
			command[0] = P.EAR_DCODE_STB_POWER;
		
			DeviceController.sendcommand(room, P.EAR_DEVICE_STB, dc, command, null);
			
			waitForDelay(WAIT_DELEY);		
		
		
		super.run();
	}
}
