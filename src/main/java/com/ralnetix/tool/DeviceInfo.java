/*
 * Static helpers that read device facts from Android system services, the file system and shell
 * commands. These facts include the phone number, MAC address, call state, external storage root,
 * RAM and storage sizes, version strings and connectivity state. Each method stands alone and
 * takes a Context when it needs a system service. Nothing is kept between calls, and results are
 * logged through Trace. Failures show up as sentinel values rather than exceptions in many places:
 * ERROR for unmounted external storage, null for unknown strings and 0 for unreadable total RAM.
 * getMacAddress may switch Wi-Fi on and then restore it, and getExternalRoot runs df on Samsung
 * devices.
 */
package com.ralnetix.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfo 
{
	/**
	 * Returned by the external storage size methods when storage is not mounted; -1 can never be a
	 * real byte count.
	 */
	static final int ERROR = -1;
	
	// 단말의 전화번호를 "xxx-xxxx-xxxx" 형태로 반환한다. 번호가 없으면 빈 문자열.
	public static String getCurrentPhoneNumber(Context context)
	{
		// Returned unchanged when the line number is null or empty.
		String oPhoneNumber = "";
		
		TelephonyManager oManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sPhoneNum = oManager.getLine1Number();
		if(sPhoneNum == null || sPhoneNum.length() == 0 )
		{
		    return oPhoneNumber;
		}
		
		int nLen = sPhoneNum.length();
		// A 13-char value such as "+82" followed by ten digits drops its first three chars and
		// gains a leading "0", leaving eleven digits.
		if (nLen == 13) 		//+8210 구조의 경우
		{
		    sPhoneNum = "0" + sPhoneNum.substring(3);
		    nLen = 11;
		}		

		// Needs at least seven chars. Eleven digits split 3-4-4, so "01012345678" becomes
		// "010-1234-5678"; ten digits split 3-3-4.
		String sFirst = sPhoneNum.substring(0,3);
		String sMiddle =sPhoneNum.substring(3,nLen-4);
		String sEnd = sPhoneNum.substring(nLen-4,nLen);
		
		oPhoneNumber = sFirst + "-" + sMiddle + "-" + sEnd;
		
		return oPhoneNumber;
	}
	
    /** 
     * 디바이스의 맥 주소를 구한다. 
     * 
     * @param context 
     *      어플리케이션 컨텍스트 
     * @return 
     *      디바이스의 맥 주소 
     */  
    public static String getMacAddress(Context context){
        WifiManager oWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = null;

        // The original Wi-Fi state is captured so the end of the method can restore it.
        boolean bWasEnabled = oWifiManager.isWifiEnabled();
        
        // 디바이스가 아직 Wifi가 설정되지 않은상태라면 설정했다가 다시 원래 상태로 돌려 놓는다.
        if(oWifiManager.isWifiEnabled() == false)
        {
        	// In this branch bWasEnabled is false, so the call always switches Wi-Fi on.
        	oWifiManager.setWifiEnabled(!bWasEnabled);        	

        	// Polls in 100 ms steps on the calling thread while the state is ENABLING, and stops
        	// as soon as it moves to any other state.
        	while(oWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
        	{
        		// 설정 완료 기다렸습니다. 중요
        		try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}

            Trace.d("getMacAddress run - WIFI on"); 
        }
        
        // 디바이스의 MAC 주소를 구하기 위해서 WifiManager
        WifiInfo oWifiInfo = oWifiManager.getConnectionInfo();
        // The MAC is read only when connection info exists; otherwise macAddress stays null.
        if(oWifiInfo == null){
            // 연결 정보가 없으면 null 반환
        } else {
            macAddress = oWifiInfo.getMacAddress();
        }

        //매크로 어드레스 로그 남김
        Trace.d("macAddress= " + macAddress);
        
        // 원래 상태로 돌려 놓는다.
        oWifiManager.setWifiEnabled(bWasEnabled);
        
        //테스트용 코드
        Trace.d("getMacAddress run - WIFI off"); 
        
        return macAddress;
    }   
    
    /**
     * @desc 통화 상태를 가져옴 .
     * @param context
     * @return int 상태코드(CALL_STATE_IDLE, CALL_STATE_RINGING , CALL_STATE_OFFHOOK)
     */
    public static int getCallState(Context context){
    	TelephonyManager oTelManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
    	return oTelManager.getCallState();
    }

    /** 
     * 디바이스의 루트 패스를 구한다. 
     * 
     * @return 
     *      디바이스의 루트 패스 
     */  
    public static String getExternalRoot(){
        // Returns the external storage path with a trailing "/", or null in three cases: storage
        // is not mounted, the df scan on Samsung finds no matching line, or the scan throws.
        String root = null;
        
        // 스토리지 상태가 사용가능한 경우에 그 값은 “mounted”이다.
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            root = Environment.getExternalStorageDirectory().getPath();
            
            // 검사할 기기는 삼성 기기임
            if(Build.MANUFACTURER.equalsIgnoreCase("samsung")){
                // On Samsung devices, each line of df output is searched for the default external
                // path to find the actual mount point.
                try {  
                    // 해당 명령어를 쉘에서 실행하면 각 마운트 포인트와 비율이 리턴된다.
                    String[] cmd = {"/system/bin/df"};  
                    Process p = Runtime.getRuntime().exec(cmd);
                    BufferedReader br;
                    br = new BufferedReader(new InputStreamReader(p.getInputStream()));                    
                    
                    String line;
                    boolean isSDMounted = false;
                    while (true){
                    	line = br.readLine();
                    	Trace.e("getExternalRoot : " + line);
                    	if(line == null) break;
                    	
                        // sdcard path인 경우
                        int indexS = line.indexOf(root);
                        // For a matching line, text before the first ':' is kept and trimmed. If
                        // splitting it on '/' gives exactly four parts, it is cut at the first
                        // space and used as root. For example, "/a/b/c 100K" splits into "", "a",
                        // "b" and "c 100K", which gives root "/a/b/c". Other shapes keep scanning
                        // with root unchanged.
                        if(indexS > -1){
                            isSDMounted = true;
                            
                            // 앞의 시스템 경로 substring 해주기
                            line = line.split(":")[0].trim();
                            
                            // 전체 문자열 구조가 아래와 같은 구조라면 맨앞에 붙은 스트링만 사용해주면 됨
                            // ex) [System leading path]:[SDCard path] [remains]
                            String[] arr = line.split("/");
                            if(arr.length == 4){
                            	// remains path 제거 (임시)
                            	int nEmptyIndex = line.indexOf(" ");
                            	if(nEmptyIndex > -1)
                            	{
                            		line = line.substring(0, nEmptyIndex);
                            	}
                               
                            	// 준 경로형태가 다른 경우는 모두 무시
                            	root = line;
                                break;
                            }
                        }
                    }
                    // The reader and process are released only on the normal path; the catch
                    // returns null directly.
                    br.close();
                    p.destroy();
                    if(!isSDMounted){
                    	Trace.e("SDCard unmounted");
                        return null;
                    }
                    
                } catch (Exception ex) {
                	ex.printStackTrace();
                    return null;
                }
            } 
        	Trace.e("getExternalRoot : " + root + ";");
        	// Every mounted result, whether rewritten or not, ends with "/".
        	root += "/";
        }
        return root;
    }
	
	/**
     * 어플의 버전네임을 추출한다.
     * 
     * @return versionName 어플 버전네임
     */    
    public static String getVersionName(Context context)
    {
    	// Stays null when the package lookup throws for any reason.
    	String versionName = null;
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName; 
        } catch (Exception e) {           
        }
        return versionName;
    }
    
    
    /**
     * @desc 펌웨어버전 가져오는 함수
     * @return
     */
    public static String getFirmwareVersion(){
    	String sVersion = null;
    	
    	try {
			// Calls the static SystemProperties.get(String) through reflection; the receiver
			// argument is ignored for a static method. The baseband property value is returned, or
			// null if any reflective step fails.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			sVersion = (String) get.invoke(c, "gsm.version.baseband");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();					
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    	return sVersion;
    }
    
    /**
     * @desc 여유 RAM량을 반환한다. 
     * @param context 
     *      어플리케이션 컨텍스트 
     * @return 
     *      여유 RAM량
     */      
    public static long getAvailableRAMSize(Context context){
    	
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        
        // availMem is in bytes, as reported by ActivityManager.
        return mi.availMem;
    }   
    
    /** 
     * 전체 RAM량을 반환한다. 
     * 
     * @return 
     *      전체 RAM량
     */      
    public static long getTotalRAMSize(){
    	// Scans /proc/meminfo for the MemTotal line and parses the text between ':' and "kB" as
    	// kibibytes. It returns bytes, so "MemTotal: 2048000 kB" gives 2048000 * 1024 =
    	// 2097152000. If the line is missing or reading fails, the result is 0.
    	long totalMem = 0;

    	String line = null;
    	
    	try {  
            // 전체 메모리 메모리량. /proc/meminfo 맨첫줄이 그값이다.
            String[] cmd = {"/system/bin/cat", "/proc/meminfo"};
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            
            while ((line = br.readLine()) != null){
            	if(line.contains("MemTotal"))
            	{
            		int indexS = line.indexOf(":");
            		int indexE = line.indexOf("kB");
            		line = line.substring(indexS + 1, indexE).trim();
            		
            		totalMem = Integer.parseInt(line);
            		break;
            	}
            }            
            br.close();
            p.destroy();
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
        return totalMem * 1024;
    }   
    
    
    public static boolean externalMemoryAvailable() {
		String state = Environment.getExternalStorageState();
		Trace.d("[DeviceInfo]  externalMemoryAvailable State : " + state);
		// Only MEDIA_MOUNTED counts; a read-only mount is treated as unavailable.
		return state.equals(Environment.MEDIA_MOUNTED);
	}
    
    /**
     * @desc 내부메모리 여유공간을 반환한다.
     * @return nSize 내부메모리 여유공간 크기
     */   
    public static long getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int. For example, 4096-byte
        // blocks * 1000 free blocks = 4096000 bytes.
        return availableBlocks*blockSize;

    }
    
    /**
     * @desc 내부메모리 총공간을 반환한다.
     * @return nSize 내부메모리 총공간 크기
     */   
    public static long getTotalInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Total capacity of the data partition in bytes, computed as block count times block size.
        return totalBlocks*blockSize;

    }
    
    /**
     * @desc 외부메모리(SDCARD) 여유공간을 반환한다.
     * @return nSize 외부메모리 여유공간 크기
     */   
    public static long getAvailableExternalMemorySize() {
		// Stays ERROR unless the external storage is mounted.
		long nSize = ERROR;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			Trace.e("[getAvailableExternalMemorySize] path " + path.getPath());
			Trace.e("[getAvailableExternalMemorySize] blockSize " + blockSize);
			Trace.e("[getAvailableExternalMemorySize] availableBlocks " + availableBlocks);

			nSize = availableBlocks*blockSize;
		} else {
			Trace.e("[DeviceInfo] external memory is not available");
		}
		Trace.i("[DeviceInfo] getAvailableExternalMemorySize] -> nSize = " + nSize);
		return nSize;

	}
    
    
    /**
     * @desc 외부메모리(SDCARD) 총공간을 반환한다.
     * @return nSize 외부메모리 총공간 크기
     */   
    public static long getTotalExternalMemorySize() {
		// Stays ERROR unless the external storage is mounted; otherwise it is the block count
		// times the block size in bytes.
		long totalExternalMemorySize = ERROR;
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			totalExternalMemorySize = totalBlocks*blockSize;
		} else {
			Trace.e("[DeviceInfo] external memory is not available");
		}
		return totalExternalMemorySize;
	}
	
	public static boolean isGpsOn(Context context) {
		boolean bIsGpsOn = false;
		LocationManager oLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// Reports whether the GPS location provider is enabled in settings, not whether a position
		// fix exists.
		bIsGpsOn = oLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		Trace.i("[isGpsOn] -> bIsGpsOn = " + bIsGpsOn);
		
		return bIsGpsOn;
	}
	
	public static boolean isNetworkOn(Context context) {
		boolean bIsNetworkOn = false;
		LocationManager oLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// Checks the network location provider, not data connectivity; isNetworkUse covers
		// connectivity.
		bIsNetworkOn = oLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		Trace.i("[isNetworkOn] -> bIsNetworkOn = " + bIsNetworkOn);
		
		return bIsNetworkOn;
	}
	
	public static boolean isNetworkUse(Context context) {
		
		ConnectivityManager oManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo oNetworkInfo = oManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The mobile lookup is null-checked because devices without a mobile radio return no info
		// for that type.
		boolean bIsMobileConn = oNetworkInfo != null && oNetworkInfo.isConnected();

		oNetworkInfo = oManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean bIsWifiConn = oNetworkInfo.isConnected();
		
		boolean bIsNetWorkUse = false;

		// True when either the mobile or the Wi-Fi network is connected.
		if (bIsMobileConn || bIsWifiConn) {
			bIsNetWorkUse = true;	
		}
		
		Trace.i("[isNetworkUse] -> bIsMobileConn = " + bIsMobileConn);
		Trace.i("[isNetworkUse] -> bIsWifiConn = " + bIsWifiConn);
		Trace.i("[isNetworkUse] -> bIsNetWorkUse = " + bIsNetWorkUse);

		return bIsNetWorkUse;
	}

	public static boolean isSdcardMount() {
		boolean bIsSdcardMount = false;

		String sSdCardStatus = Environment.getExternalStorageState();
		// Same test as externalMemoryAvailable, with a different log line.
		if (sSdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			bIsSdcardMount = true;	
		}
		
		Trace.i("[isSdcardMount] -> bIsSdcardMount = " + bIsSdcardMount);
		
		return bIsSdcardMount;
	}

	public static boolean isCallAbleDevice(Context context) {
		boolean bIsCallAbleDevice = false;
		
		// This feature string marks devices with telephony hardware, which is required for calls.
		bIsCallAbleDevice = context.getPackageManager().hasSystemFeature(
				"android.hardware.telephony");
		
		Trace.i("[isCallAbleDevice] -> bIsCallAbleDevice = " + bIsCallAbleDevice);
		
		return bIsCallAbleDevice;
	}

	public static String getDeviceID(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever the TelephonyManager reports, and logs it at verbose level.
		String sDeviceID = telManager.getDeviceId();
		
		Trace.v("[getDeviceID] -> sDeviceID = " + sDeviceID);

		return sDeviceID;
	}

	public static String getWiFiSSID(Context context) {
		WifiManager oManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo oWifiInfo = oManager.getConnectionInfo();
		// The SSID is returned as the platform reports it, with no trimming or quote removal.
		String sSSID = oWifiInfo.getSSID();
		
		Trace.i("[getWiFiSSID] -> sSSID = " + sSSID);
		
		return sSSID;
	}


	public static boolean isWiFiConnect(Context context) {
		boolean bIsWiFiConnect = false;

		ConnectivityManager oManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo oInfo = oManager.getActiveNetworkInfo();

		if (oInfo != null) {
			NetworkInfo.State oState = oInfo.getState();
			
			Trace.i("[isWiFiConnect] -> oState = " + oState.toString());
			
			// True only when the active network is CONNECTED and its type is TYPE_WIFI; mobile or
			// a CONNECTING state gives false.
			if (oState == NetworkInfo.State.CONNECTED) {
				switch (oInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					Trace.i("[isWiFiConnect] ->  TYPE_MOBILE");
					break;
				case ConnectivityManager.TYPE_WIFI:
					Trace.i("[isWiFiConnect] -> TYPE_WIFI");
					bIsWiFiConnect = true;
					break;
				default:
					Trace.i("[isWiFiConnect] ->  default");
					break;
				}
			}
		} else {
			Trace.i("[isWiFiConnect] ->  not");
		}
		
		Trace.i("[isWiFiConnect] ->  bIsWiFiConnect = " + bIsWiFiConnect);

		return bIsWiFiConnect;
	}
}
