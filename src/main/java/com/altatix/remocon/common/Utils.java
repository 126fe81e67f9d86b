/*
 * Collects shared helpers: a case-insensitive check of a name against the lamp button names stored
 * for each room type, reading an installed version name, comma-joined string and int-array
 * conversions, four ways of starting an activity with different intent flags, and network status.
 * An instance built from an Activity also converts dp to pixels with the display metrics captured
 * at construction and reports the current display rotation.
 */
package com.altatix.remocon.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import quavora.util.toastlogger.T;

/**
 * 공통으로 사용하는 메소드 구성
 *
 */
public class Utils 
{
	/**
	 * Returns true when any stored lamp button name of any RoomType equals the new name ignoring
	 * case.
	 */
	public static boolean existLampName(Context ctx, String strNewName)
	{
		T.d("strNewName = " + strNewName);
		
		Preference preference = Preference.getInstance(ctx.getApplicationContext());

		// Null, empty or the literal text "null" count as not existing, so the method returns
		// false without reading the stored names.
		if( strNewName == null || strNewName.length() <= 0 || "null".equals(strNewName) )
		{
			T.d("return false");
			return false;
		}

		RoomType[] roomTypes = RoomType.values();
		
		for(RoomType type : roomTypes )
		{
			String[] arName = preference.getLampButtonNames(type);
			if( arName == null || arName.length == 0 )
				continue;
			
			for(String strName : arName )
			{
				if( strName.toLowerCase().equals(strNewName.toLowerCase()) )
				{
					T.d("return true");
					return true;
				}
			}
		}
		
		T.d("return false");
		return false;
	}
	
	/**
	 * Version 정보를 뽑아서 사용한다.
	 * @param c
	 * @return
	 */
	public static String getAppVersion(Context c)
	{
		String app_ver = "";

		PackageManager pm = c.getPackageManager();

		try 
		{
			// The version is read for a fixed package name, not the caller's own; if the lookup
			// throws, the empty string is returned.
			PackageInfo pi = pm.getPackageInfo( "com.altatix.lampcontroller", 0 );
			app_ver = pi.versionName;
		}
		catch(Exception e) 
		{
		}
      
		return app_ver;
	}	


	/**
	 * 문자열 변환 메소드
	 * @param params
	 * @return
	 */
	public static String convertArrayToString(String[] params)
	{
	    // Joins with commas and no trailing comma, so {"a","b"} gives "a,b"; an empty array gives
	    // "".
	    String temp = "";
	             
	    for (int i = 0; i < params.length; i++) 
	    {
	        temp += params[i];
	        
	        if (i < params.length - 1) {
	            temp += ",";
	        }
	    }
	             
	    return temp;
	}
	             
	/**
	 * String.split drops trailing empty strings, so "a,b," gives two elements.
	 */
	public static String[] convertStringToArray(String str)
	{
	    return str.split(",");
	}
	
	/**
	 * 문자열 변환 메소드
	 * @param str
	 * @return
	 */
	public static int[] convertStringToIntArray(String str)
	{
		// Null or empty input yields an empty array instead of splitting; a non-numeric element
		// makes parseInt throw NumberFormatException.
		if( str == null || str.length() == 0 )
		    return new int[0];
		    
	    String[] arr = str.split(",");
	    int[] data = new int[arr.length];
	    
	    for(int nIndex = 0 ; nIndex < arr.length; nIndex++ )
	    {
	    	T.d("arr[nIndex] = " + arr[nIndex]);
	    	data[nIndex] = Integer.parseInt(arr[nIndex]);
	    }
	    
	    return data;
	}
	
	
	public static void callActivityType(Context pContext, Class<?> pClass)
	{
	    Intent localIntent = new Intent();
	    localIntent = new Intent(pContext, pClass);
	    pContext.startActivity(localIntent);
	}
	
	public static void callActivityType2(Context pContext, Class<?> pClass)
	{
	    Intent localIntent = new Intent();
	    localIntent = new Intent(pContext, pClass);
	    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
	    // finishes the activities above it instead of creating another.
	    localIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                          Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    
	    pContext.startActivity(localIntent);
	}
	
	public static void callActivityType3(Context pContext, Class<?> pClass)
	{
	    Intent localIntent = new Intent();
	    localIntent = new Intent(pContext, pClass);
	    // NO_HISTORY keeps the started activity off the back stack once the user leaves it.
	    localIntent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
	    pContext.startActivity(localIntent);
	}
	
	public static void callActivityType4(Activity pContext, Class<?> pClass, int nRequestCode)
	{
	    Intent localIntent = new Intent();
	    localIntent = new Intent(pContext, pClass);
	    // The result comes back to the caller's onActivityResult under nRequestCode.
	    pContext.startActivityForResult(localIntent, nRequestCode);
	}
	
	/**
	 * 
	 * DP -> Pixel 변경에 대한 기능
	 */
    
    private DisplayMetrics dm;
    private Activity mCtx;
	
	public Utils(Activity activity)
	{
		mCtx = activity;
		dm = activity.getResources().getDisplayMetrics();
	}
	
	public int convertDp(int nDP)
	{
		// Zero and negative values are returned unchanged; 10 dp at density 2.0 gives 20 px, with
		// any fraction truncated by the cast.
		if( nDP > 0 )
			nDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDP, dm );
		
		return nDP;
	}
	
	/*
	 * 방향에 대한 기능
	 */
	public int getOrientation()
	{
		// Returns a Surface.ROTATION_* constant for the screen's rotation, not a configuration
		// orientation.
		return mCtx.getWindowManager().getDefaultDisplay().getRotation();
	}
	
	public final static int 	NETWORK_STATUS_DISCONNECTED		= 0;
	public final static int 	NETWORK_STATUS_WIFI_CONNECTED 	= 1;
	public final static int 	NETWORK_STATUS_MOBILE_CONNECTED =  2;

	public static int getNetworkStatus(Context mContext)
	{
		ConnectivityManager connMgr = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo wifi = connMgr.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		NetworkInfo mob = connMgr.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );

		// Wi-Fi is checked first, so it wins when both networks are connected.
		if (wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
		{ 
			return NETWORK_STATUS_WIFI_CONNECTED; 
		}
		if (mob != null && mob.isAvailable() && mob.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
		{ 
			return NETWORK_STATUS_MOBILE_CONNECTED; 
		} 
		
		return NETWORK_STATUS_DISCONNECTED;
	}
}
