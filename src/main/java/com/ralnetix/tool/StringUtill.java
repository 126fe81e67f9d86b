/*
 * Static string helpers: joining and splitting on a delimiter, formatting Calendar values and
 * epoch times, turning JSON arrays into strings, detecting non-ASCII characters, re-encoding text
 * and printf-style formatting. Most helpers catch their own exceptions and return null or a
 * partial result instead of throwing.
 */
package com.ralnetix.tool;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class StringUtill{
	
	public static final String 	STRING_SEPARATE_DELIM = "/";
	public static final String 	STRING_SEPARATE_SEMICOLON = ";";
	public static final String 	STRING_SEPARATE_ATTR = "<>";
	public static final String 	STRING_ECODING_UTF8 = "UTF-8";
	public static final String	STRING_DATE_FORMAT = "%04d%02d%02d%02d%02d%02d";
	public static final String  STRING_DATE_FORMAT1 = "yyyy-MM-dd a hh:mm:ss";
	public static final String  STRING_DATE_FORMAT2 = "yyyyMMddHHmmss";
	
	/**
	 * Appends the delimiter after every element, the last one included, so {"a","b"} with "/"
	 * gives "a/b/"; a null array gives "".
	 */
	public static String ConvertDelimStringFromArray(String[] arString, String a_sDelim)
	{
		Trace.i("[ConvertDelimStringFromArray] -> a_sDelim = " + a_sDelim);
		
		StringBuilder sConvert = new StringBuilder();
		
		try{
			
			for (String sString : arString) 
			{
				sConvert.append(sString);
				sConvert.append(a_sDelim);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		Trace.i("[ConvertDelimStringFromArray] -> sConvert = " + sConvert.toString());
		
		return sConvert.toString();
	}
	
	public static String[] ConvertDelimArrayFromString(String a_sString, String a_sDelim)
	{
		Trace.i("[ConvertDelimArrayFromString] -> a_sString = " + a_sString);
		Trace.i("[ConvertDelimArrayFromString] -> a_sDelim = " + a_sDelim);
		
		String[] sArConvert = null;
		try{
			// split takes the delimiter as a regex and drops trailing empty strings, so "a/b/"
			// splits back into {"a","b"}; a null input string returns null.
			if(a_sString.contains(a_sDelim))
			{
				sArConvert = a_sString.split(a_sDelim);
			}
			else
			{
				sArConvert = new String[1];
				sArConvert[0] = a_sString;
			}
		}
		catch(Exception e)
		{
		}
		
		
		return sArConvert;
	}

	/**
	 * The format must take six int arguments in the order year, month, day, hour, minute, second.
	 * Month gets 1 added because Calendar.MONTH starts at 0. STRING_DATE_FORMAT yields 14
	 * zero-padded digits.
	 */
	public static String ConvertStringFromCalendar(Calendar a_oDate, String a_sFormat)
	{
		String sDate = String.format(a_sFormat, 
				a_oDate.get(Calendar.YEAR),
				a_oDate.get(Calendar.MONTH) + 1,
				a_oDate.get(Calendar.DAY_OF_MONTH),
				a_oDate.get(Calendar.HOUR_OF_DAY),
				a_oDate.get(Calendar.MINUTE),
				a_oDate.get(Calendar.SECOND));
	

		return sDate;
	}
	
	public static String ConvertStringFromTime(long nCurentTime, String sDateFormat)
	{

        // The Korean locale decides locale-dependent output such as the "a" am/pm marker in
        // STRING_DATE_FORMAT1.
        SimpleDateFormat simpleformat = new SimpleDateFormat(sDateFormat, Locale.KOREA);
        Date date = new Date(nCurentTime);
        return simpleformat.format(date);
	}
	
	/**
	 * If getString fails partway, the array keeps the entries filled so far and the rest stay
	 * null; a null input returns null.
	 */
	public static String[] ConvertArrayFromJSONArray(JSONArray a_oJSONArray)
	{
		String[] sArArray = null;
		
		try{
			
			int nCount = a_oJSONArray.length();
			sArArray = new String[nCount];
			for(int i=0;i<nCount;i++)
			{
				sArArray[i] = a_oJSONArray.getString(i);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sArArray;
	}

	/**
	 * Returns true for any character with a code above 128, not only Korean ones.
	 */
	public static boolean isContainsKor(String a_sString)
	{
		boolean bIsContainsKor = false;
		
		try{
			int nCount = a_sString.length();
			
			for(int i=0;i<nCount;i++)
			{
				if(getLength(a_sString.charAt(i)) == 2)
					return true;    			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return bIsContainsKor;
	}

	/**
	 * A code of exactly 128 still counts as 1, because the test is strictly greater than 128.
	 */
	public static int getLength(char ch)
	{
		int ascii = (int) ch;
		return (ascii > 128) ? 2 : 1;
	}

	public static String StringECoding(String a_sString, String a_sECodingName)
	{
		String sECoding = null;
		
		try{
			byte[] bArECoding = a_sString.getBytes(a_sECodingName);
			// new String(bytes) decodes with the platform default charset, so the result matches
			// the input only when that charset is a_sECodingName; an unsupported name returns
			// null.
			sECoding = new String(bArECoding);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sECoding;
	}

	/**
	 * Returns null if the format and its arguments do not match.
	 */
	public static String formatToString(String sFormat, Object... args)
	{
		String sString = null;
		
		try{
			
			Formatter oFormatter = new Formatter(); 
			sString = oFormatter.format(sFormat, args).toString();
			oFormatter.close();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sString;
	}
	
	/**
	 * Uses the string resource as the format pattern for the other overload.
	 */
	public static String formatToString(Context context, int a_nStringID, Object... args)
	{
		Resources oResources = context.getResources();
		return formatToString(oResources.getString(a_nStringID), args);
	}
	
	/**
	 * Adds a leading "/" only when it is missing, so "data/x" becomes "/data/x".
	 */
	public static String filePathCheck(String sPath)
	{
		String path;
		
		if(sPath.startsWith(STRING_SEPARATE_DELIM))
		{
			path = sPath;
		}
		else
		{
			path = STRING_SEPARATE_DELIM + sPath;
		}
		
		return path; 
	}
	
	
	/**
	 * Joins the entries with the delimiter between them and none at the end. Entries that
	 * getString cannot read are skipped. A null or empty array gives "".
	 */
	public static String ConvertStringFromJSONArray(JSONArray jsonArray,String sDelim) {
		StringBuilder sbString = new StringBuilder();
		
		if(jsonArray != null && jsonArray.length() > 0){
			
			int nCount =jsonArray.length();
			for(int i = 0 ; i < nCount ; i ++){
				String sTemp = null;
				try {
					sTemp = jsonArray.getString(i);
				} catch (JSONException e) {
					
					e.printStackTrace();
					continue;
				}
				
				if(i == 0){
					sbString.append(sTemp);
				}else{
					sbString.append(sDelim);
					sbString.append(sTemp);
				}
			}
			
		}
		
		return sbString.toString();
	} 
}
