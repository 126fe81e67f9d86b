/*
 * Checks the device's firmware version against the firmware hex file bundled as an app asset, and
 * pushes that file to the device in acknowledged binary blocks. requestFirmwareVersion asks the
 * device for its version through RemoconManager, and compareVersion ranks two 3-byte versions.
 * getAssetFwVersion reads the asset's version from the file's tail. Start copies the asset to app
 * storage and shows progress, then streams blocks on a worker thread. After each full block the
 * worker waits on mAltatixAckEvent, which the ACK callback onResponseReceived wakes through
 * notifyRecvAckEvent; progress and result text reach the UI only as messages to mHandler.
 */
package com.altatix.remocon.setup;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.altatix.remocon.common.I;
import com.altatix.remocon.common.Profile;
import com.altatix.remocon.controller.OnDeviceListener;
import com.altatix.remocon.controller.RemoconManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FwUpgrade implements OnDeviceListener {
	private static final String TAG = "FWUpgrade";
	
	/**
	 * Codes posted to mHandler: show, dismiss or step a progress display, or set its text from the
	 * bundle key DIALOG_MESSAGE.
	 */
	public static final int MSG_PROGRESS_SHOW 		= 1;
	public static final int MSG_PROGRESS_DISMISS 	= 2;
	public static final int MSG_PROGRESS_INCREMENT = 3;
	public static final int MSG_SET_MESSAGE 		= 4;
	
	// Firmware version compare result
	public static final int FW_RES_INVALID 			= -1;
	/**
	 * compareVersion returns INVALID, INCOMPATIBLE, VERSION_LOWER, VERSION_EQUAL or
	 * VERSION_HIGHER; OK is only its starting value.
	 */
	public static final int FW_RES_OK 				= 0;
	public static final int FW_RES_INCOMPATIBLE 	= 1;
	public static final int FW_RES_VERSION_LOWER 	= 2;
	public static final int FW_RES_VERSION_EQUAL	= 3;
	public static final int FW_RES_VERSION_HIGHER	= 4;
	public static final int FW_RES_UPGRADE_SUCCESS	= 5;
	public static final int FW_RES_UPGRADE_FAIL		= 6;
	
	public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
	/**
	 * Milliseconds, used as the pause after the start signal, the per-block ACK timeout and the
	 * pause after the final message.
	 */
	public static final int MAX_ACK_WAIT_TIME = 2000;
	/**
	 * Number of full blocks that must each be acknowledged in time for Start to report success;
	 * full blocks past this count are not sent.
	 */
	public static final int MAX_UPDATE_COUNT = 32;
	/**
	 * Asset name shared by getAssetFwVersion, Start and copyAssetFwFile; it is static and
	 * non-final, so one value serves all instances.
	 */
	public static String DEST_FILE_NAME = "KOR_A01402.HEX";
	
	
	private Context mContext = null;
	private Handler mHandler = null;
	/**
	 * Monitor shared by the sending thread and the ACK callback; the volatile flag records an ACK
	 * that arrives before the sender starts waiting.
	 */
	private Object mAltatixAckEvent = new Object();
	private volatile boolean mIsAckReceived = false;
	
	public FwUpgrade(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	/**
	 * Request firmware version from the device
	 */
	public static void requestFirmwareVersion(OnDeviceListener listener) {
		// With updates disabled in Profile nothing is sent, so the listener is never called back.
		if (!Profile.isUpdateFirmware)
			return;
		
		// Called with a null context; if no manager is available the request is silently dropped.
		RemoconManager rm = I.R.getRemoconManagerInstance(null);
		if (rm != null) {
			rm.sendFirmwareVersion(listener);
		}
	}
	
	/**
	 * Each array must hold exactly three bytes: a first byte that must match, then a big-endian
	 * unsigned version. Example: {0x01,0x02,0x0A} gives 0x020A = 522, so comparing it with
	 * {0x01,0x02,0x0B} (523) gives VERSION_LOWER, meaning ver1 is older.
	 */
	public static int compareVersion(byte[] ver1, byte[] ver2) {
		int decVer1 = 0;
		int decVer2 = 0;
		int result = FW_RES_OK;
		
		
		// The do/while(false) lets each failed check break out to the single return.
		do {
			if (ver1 == null || ver2 == null) {
				Log.e(TAG, "Invalid firmware parameters");
				result = FW_RES_INVALID;
				break;
			}
			
			if (ver1.length != 3 || ver2.length != 3) {
				Log.e(TAG, "Invalid firmware parameter length");
				result = FW_RES_INVALID;
				break;
			}
			
			// first byte must match, the other two bytes form the version number
			if (ver1[0] != ver2[0]) {
				Log.d(TAG, "Incompatible firmware version");
				result = FW_RES_INCOMPATIBLE;
				break;
			}
			
			// Masking with 0xFF stops sign extension, so bytes above 0x7F count as 128..255; e.g.
			// 0x80,0x01 gives 32769, not a negative number.
			decVer1 = ((ver1[1] & 0xFF) << 8) + (ver1[2] & 0xFF);
			decVer2 = ((ver2[1] & 0xFF) << 8) + (ver2[2] & 0xFF);
			
			Log.d(TAG, String.format("Version1 = %d Version2 = %d", decVer1, decVer2));
			
			if (decVer1 < decVer2) {
				result = FW_RES_VERSION_LOWER;
				Log.d(TAG, "Device firmware version is heigher");
			} else if ( decVer1 > decVer2) {
				result = FW_RES_VERSION_HIGHER;
				Log.d(TAG, "Device firmware version is heigher");
			} else {
				result = FW_RES_VERSION_EQUAL;
				Log.d(TAG, "Device firmware version is equal");
			}
			
		} while (false);
		
		return result;
	}
	
	/**
	 * Get firmware version of asset firmware file
	 * 
	 * @param context Application context
	 * @return byte array that shows firmware version
	 */
	public static byte[] getAssetFwVersion(Context context) {
		// Returned even when the asset cannot be opened, in which case all three bytes stay zero.
		byte [] versionArray = new byte[3];
		InputStream is = null;
		
		try {
			is = context.getAssets().open(DEST_FILE_NAME, AssetManager.ACCESS_RANDOM);
			int nSize = is.available();
			Log.d(TAG, "========  Asset Size = " + nSize);
			// Moves the stream to 32 bytes before the end, so the read below returns only the
			// file's tail.
			is.skip(nSize-32);
			byte [] buffer = new byte[64];
			char [] version = new char[6];
			
			// the version is the last 6 hex characters of the file
			int nLength = is.read(buffer);
			int nCount = 0;
			// Walks the tail backwards, keeping only hex digits and filling version from index 5
			// down, so the result keeps file order. Example: a tail ending "0102FF" followed by a
			// line break skips the break and yields "0102FF".
			for(int i=nLength-1;i>=0;i--) {
				char data = (char)buffer[i];
				if( ((data >= '0') && (data <= '9')) || 
					((data >= 'A') && (data <= 'F')) || 
					((data >= 'a') && (data <= 'f')) ){
					version[5-nCount] = data;
					nCount++;
					if ( nCount == 6 ) {
						break;
					}
				}
			}
			
			for ( int i=0; i < 6; i++ ) {
				Log.e(TAG, "Version : " + version[i]);
			}
			
			String hexText = new String(version, 0, 6);
			hexText.toUpperCase();
			
			int nBufferIdx = 0;
			// Turns each pair of characters into one byte: "0102FF" becomes 0x01, 0x02, 0xFF.
			for (int i = 0; i < hexText.length(); i += 2) {
				String output = hexText.substring(i, i + 2);
				int decimal = Integer.parseInt(output, 16);
				versionArray[nBufferIdx++] = (byte) decimal;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return versionArray;
	}
	
	/**
	 * Lets the worker thread hand status text to the Handler, which delivers it on its own thread.
	 */
	public void sendMessage(String message) {
		Message msg = mHandler.obtainMessage(MSG_SET_MESSAGE);
		Bundle bundle = new Bundle();
		bundle.putString(DIALOG_MESSAGE, message);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onLearningReceived(byte device, byte keyVal, byte learnCounter, boolean isFirstInput) {};
	
	@Override
	public void onResponseReceived(boolean isAck) {
		
		Log.e(TAG, "FirmwareUpgrade Received ACK : " + isAck);
		if (isAck) {
			notifyRecvAckEvent();
		}
	}
	
	/**
	 * The flag is set inside the monitor before notifyAll, so a sender that has not yet reached
	 * wait sees it and skips waiting.
	 */
	public void notifyRecvAckEvent() {
		synchronized (mAltatixAckEvent) {
			mIsAckReceived = true;
			mAltatixAckEvent.notifyAll();			// wake up the sender waiting for the block ACK
		} 
	}
	
	/**
	 * Returns at once; the room byte goes only to the update start signal, and all device traffic
	 * runs on the new thread.
	 */
	public void Start(final byte room) {
		File outFile =mContext.getFileStreamPath(DEST_FILE_NAME);
		Log.e(TAG, "[Start] File Path = " + outFile.getAbsolutePath());
		copyAssetFwFile(DEST_FILE_NAME, outFile.getAbsolutePath());
		
		Message msg = mHandler.obtainMessage(MSG_PROGRESS_SHOW);
		mHandler.sendMessage(msg);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				// If no manager is available, the failure text is posted and the thread ends
				// without sending.
				RemoconManager rm = I.R.getRemoconManagerInstance(mContext);
				if (rm == null) {
					Log.e(TAG, "Invalid remocon manager reference !!!!!");
					sendMessage("Firmware update was finished in failure");
					return;
				}
				
				Log.i(TAG, "Send update start signal");
				rm.sendUpdateStart(room, FwUpgrade.this);
				
				try {
					// Fixed pause after the start signal; any ACK to it only sets the flag, which
					// is cleared again before each block is sent.
					Thread.sleep(MAX_ACK_WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				InputStream is = null;
				// Two hex characters make one byte, so 8192 collected digits decode to exactly one
				// 4096-byte block.
				final int SENDBUF_SIZE = 4096;
				final int SENDBUF_STRING_SIZE = 8192;
				final int MAX_SEND_COUNT = MAX_UPDATE_COUNT;
				int nSendCount = 0;
				byte [] buffer = new byte[SENDBUF_SIZE];
				byte [] bufferString = new byte[SENDBUF_STRING_SIZE];
				
				int nBufferStringIdx = 0;
				byte [] readBuffer = new byte[SENDBUF_SIZE];
				
				try {
					is = mContext.getAssets().open(DEST_FILE_NAME);
					
					Arrays.fill(buffer, (byte) 0x00);
					
					int nTrsID = 0;
					
					// Reads the raw asset text, keeps only hex digits, and sends a block each time
					// 8192 digits build up; the digit count carries across reads, so a block can
					// span several reads.
					while (true) {
						int nLength = is.read(readBuffer);
						if (nLength <= 0) {
							// assemble the last data packet, data buffer is not fully filled
							if (nBufferStringIdx > 0) {
								Log.e(TAG, "Last remained data count = " + nBufferStringIdx);
						
								String hexText = new String(bufferString, 0, nBufferStringIdx);
								
								nBufferStringIdx = 0;
								int nBufferIdx = 0;
								
								Arrays.fill(buffer, (byte) 0x00);
								for (int i = 0; i < hexText.length(); i += 2) {
									String output = hexText.substring(i, i + 2);
									int decimal = Integer.parseInt(output, 16);
									buffer[nBufferIdx++] = (byte)decimal;
								}
								
								if (nSendCount < MAX_SEND_COUNT) {
									nTrsID++;
									Log.e(TAG, "HexText Length is " + hexText.length());
									Log.e(TAG, "TransId " + nTrsID + " Length = " + buffer.length );
									Message msg = mHandler.obtainMessage(MSG_PROGRESS_INCREMENT);
									mHandler.sendMessage(msg);
									rm.sendFwData(nTrsID, buffer, buffer.length, FwUpgrade.this);
								} else {
									Log.e(TAG, "Overflow send count !!!!!");
								}
							}
							break;	// end of file
						} else {
							for (int i=0; i < nLength; i++) {
								char data = (char)readBuffer[i];
								
								if( ((data >= '0') && (data <= '9')) || 
									((data >= 'A') && (data <= 'F')) || 
									((data >= 'a') && (data <= 'f')) ) {
									bufferString[nBufferStringIdx++] = (byte)data; 
								} else {
									continue;
								}
								
								if (nBufferStringIdx == SENDBUF_STRING_SIZE) {
									String hexText = new String(bufferString, 0, SENDBUF_STRING_SIZE);
									hexText.toUpperCase();
									nBufferStringIdx = 0;
									int nBufferIdx = 0;
								
									for (int k = 0; k < hexText.length(); k += 2) {
										String output = hexText.substring(k, k + 2);
										int decimal = Integer.parseInt(output, 16);
										buffer[nBufferIdx++] = (byte) decimal;
									}
									
									if (nSendCount < MAX_SEND_COUNT) {
										nTrsID++;
										Log.e(TAG, "HexText Length is " + hexText.length());
										Log.e(TAG, "TransId " + nTrsID + " Length = " + buffer.length );
										// Cleared before sending so an ACK from an earlier
										// exchange cannot count for this block.
										mIsAckReceived = false;
										rm.sendFwData(nTrsID, buffer, buffer.length, FwUpgrade.this);
										
										synchronized (mAltatixAckEvent) {
											long tickCount = System.currentTimeMillis();
											Log.d(TAG, "Waiting firmware update ACK ===========");
											try {
												// Waits unless the ACK came while the block was
												// being sent; returns on notifyAll from
												// notifyRecvAckEvent or after MAX_ACK_WAIT_TIME ms.
												if (!mIsAckReceived) {
													mAltatixAckEvent.wait(MAX_ACK_WAIT_TIME);
												}
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											long tickInterval = System.currentTimeMillis() - tickCount;
											Log.d(TAG, "Finished firmware update ACK  waiting =========== " + tickInterval + "ms");
											
											// A wait that lasted the full timeout counts as a
											// missing ACK; the thrown exception leaves the loop
											// and lands in the catch below, so nSendCount stays
											// short and failure is reported.
											if (tickInterval >= MAX_ACK_WAIT_TIME) {
												Log.e(TAG, "ERROR receiving firmware update ACK " + tickInterval + "ms");
												throw new Exception();
											}
										}
										
										// Counts only full blocks whose ACK arrived in time.
										nSendCount++;
										
										Message msg = mHandler.obtainMessage(MSG_PROGRESS_INCREMENT);
										mHandler.sendMessage(msg);				
									} else {
										Log.e(TAG, "Overflow send count !!!!!");
									}
								}
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Success means exactly MAX_UPDATE_COUNT acknowledged full blocks; any early
					// exit or shorter file reports failure.
					if (nSendCount == MAX_SEND_COUNT) {
						sendMessage("Firmware update success");
					} else {
						sendMessage("Firmware update was finished in failure");
					}
					
					try {
						// Keeps the thread alive for one more timeout period after the result is
						// posted.
						Thread.sleep(MAX_ACK_WAIT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
			
	}
	
	/**
	 * Overwrites outFile with the asset's bytes and returns true only if the copy, flush and both
	 * closes all succeed; on a copy error it closes whatever was opened and returns false.
	 */
	private boolean copyAssetFwFile(String fileName, String outFile) {
		boolean result = false;
		OutputStream os = null;
		InputStream is = null;
		 
		try {
			is = mContext.getAssets().open(fileName);
         os = new FileOutputStream(outFile);
         byte[] buffer = new byte[1024];
         int length;
         while ((length = is.read(buffer)) > 0) {
        	 os.write(buffer, 0, length);
         }
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (os != null) os.close();
				if (is != null) is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return result;
		}
		
		try {
			if (os != null) {
				os.flush();
				os.close();
			}
		
			if (is != null) {
				is.close();
			}
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
}
