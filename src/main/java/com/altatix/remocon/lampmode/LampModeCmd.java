/*
 * Sends one packet that triggers a preset lamp mode by its DefaultLampMode position. Each mode
 * gets its own device byte, the room byte stays zero, and dc[0] is set to 2.
 */
package com.altatix.remocon.lampmode;

import com.altatix.remocon.common.I;
import com.altatix.remocon.controller.DeviceController;
import com.altatix.remocon.controller.RemoconManager;

public class LampModeCmd {
	public void sendLampModeCmd(int nIndex, LampMode lampMode){
		byte room = 0x00;
		byte device= 0x00;
		byte[] dc = DeviceController.getDCByteArray();
		byte[] cmd = DeviceController.getCommandByteArray();
		// An index that matches no mode leaves device at zero, and the packet is still sent.
		if(nIndex == DefaultLampMode.OUT_MDOE.ordinal())
			device = (byte) 0x98; 
		else if(nIndex == DefaultLampMode.RETURN_MODE.ordinal())
			device  = (byte) 0x97;
		else if(nIndex == DefaultLampMode.USER_DEFINE_1.ordinal())
			device = (byte) 0x96;
		else if(nIndex == DefaultLampMode.USER_DEFINE_2.ordinal())
			device = (byte) 0x95;
		
		dc[0] = (byte) 0x02;
		
		RemoconManager rm = I.R.getRemoconManagerInstance(null);

        if (rm != null) {
            rm.sendPacketEx(room, device, dc, cmd, null);
        }
	}
}
