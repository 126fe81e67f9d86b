/*
 * Logging helpers. The five level methods log only while the static isLogVisible flag is on, which
 * init sets. Each one prefixes the message with the calling file name and line number, taken from
 * a fresh stack trace, and logs under the empty PREFIX tag. writeFile does not check the flag: it
 * appends a timestamped line to a text file in the app's private directory.
 */
package com.ralnetix.tool;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class Trace
{
     public static final String PREFIX = "";
     
     /**
      * Public and mutable, default true; the level methods read it on every call, and it can be
      * set directly as well as through init.
      */
     public static boolean isLogVisible = true;
     
     public static void init(boolean a_bIsLogVisible)
     {
    	 isLogVisible = a_bIsLogVisible;
     }
     
     public static boolean isLogVisible()
     {
	    return isLogVisible;
     }
     //Error
     public static void e(String message) {
     	if (isLogVisible) {
	    	 // The stack trace is built only when logging is on, so turning the flag off also
	    	 // skips that cost.
	    	 Exception e = new Exception();
	         // Index 0 is this method and index 1 is its caller. A call from StringUtill therefore
	         // logs as "[StringUtill.java N] message", where N is the calling line.
	         StackTraceElement callerElement = e.getStackTrace()[1];
	         Log.e(PREFIX, "[" + callerElement.getFileName() + " " + callerElement.getLineNumber() + "] " + message);    
     	}
     }
     //Warning
     public static void w(String message) {
     	if (isLogVisible) {
	    	 Exception e = new Exception();
	         StackTraceElement callerElement = e.getStackTrace()[1];
	         Log.w(PREFIX, "[" + callerElement.getFileName() + " " + callerElement.getLineNumber() + "] " + message);    
     	}
     }
     //Info
     public static void i(String message) {
     	if (isLogVisible) {
	    	 Exception e = new Exception();
	         StackTraceElement callerElement = e.getStackTrace()[1];
	         Log.i(PREFIX, "[" + callerElement.getFileName() + " " + callerElement.getLineNumber() + "] " + message);    
     	}
     }
     //Debug
     public static void d(String message) {
     	if (isLogVisible) {
	    	 Exception e = new Exception();
	         StackTraceElement callerElement = e.getStackTrace()[1];
	         Log.d(PREFIX, "[" + callerElement.getFileName() + " " + callerElement.getLineNumber() + "] " + message);    
     	}
     }
     //Verbose
     public static void v(String message) {
     	if (isLogVisible) {
	    	 Exception e = new Exception();
	         StackTraceElement callerElement = e.getStackTrace()[1];
	         Log.v(PREFIX, "[" + callerElement.getFileName() + " " + callerElement.getLineNumber() + "] " + message);    
     	}
     }
    
     
     
     /*
      * Log Write Function
      */
 	private static final String TRACE_FILE_NAME = "SystemLog.txt";
     
     /*
      ****************************************************
      * @brief : Returns whether logging is enabled.
      * @param void
      * @return : boolean : logging enabled
      ****************************************************
      */ 
     public static boolean getIsLogVisible() {
          // Returns the same flag as isLogVisible().
          return isLogVisible;
     }
    /*
      ****************************************************
      * @brief : Appends a timestamped message to the log file.
      * @param context, TAG, a_sMsg
      * @return : void
      ****************************************************
      */ 
     public static void writeFile(Context context, String TAG, String a_sMsg) {
         String sFilePath;
         String sFileName;    
         BufferedWriter bWriter = null;
         sFileName = TRACE_FILE_NAME;
         // getDir with an empty name and MODE_PRIVATE gives a directory private to the app,
         // created if it does not exist.
         sFilePath = context.getDir("", Context.MODE_PRIVATE).getAbsolutePath();  

         long nCurrentTime = System.currentTimeMillis();

         try {
         	// The append flag is true, so each call adds one line to the end of the file and
         	// earlier lines stay.
         	bWriter= new BufferedWriter(new FileWriter(sFilePath + "/" + sFileName,true));          
             // Each line has the form "<time> TAG:: message", with the time formatted by
             // STRING_DATE_FORMAT1 in the Korean locale.
             String sCurTime =StringUtill.ConvertStringFromTime(nCurrentTime, StringUtill.STRING_DATE_FORMAT1);
             bWriter.write(sCurTime);
             bWriter.write(" ");
             bWriter.write(TAG + ":: ");
             bWriter.write(a_sMsg);
             bWriter.newLine();
             bWriter.flush();
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
         	// The writer is null here when opening the file failed; otherwise it is closed even if
         	// a write threw.
         	if (bWriter != null) {
         		try {
         			bWriter.close();
         		} catch (IOException e) {
         			e.printStackTrace();
         		}
         	}
         }
     }

}
