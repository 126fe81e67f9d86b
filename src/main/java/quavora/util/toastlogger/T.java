/*
 * Static logging helper that writes to the Android log and can also mirror each line into a
 * full-screen toast. e, w, i and d share one path: check the enable flag and level mask, take the
 * caller's file and line from a fresh stack trace, and split the text into chunks of at most
 * m_nMaxLenth characters. Each chunk goes to Log and to the matching showToast variant. The toast
 * side works only after setEnableToast(context, true), which builds the views and a redisplay
 * thread. showToast keeps the last 100 messages and rewrites the toast text from them.
 */
package quavora.util.toastlogger;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

public class T
{
	private static String[] s_arStringBuffer;
	private static Queue s_queue;
	/**
	 * Volatile so the redisplay thread sees a disable made on another thread and leaves its loop.
	 */
	private static volatile boolean s_bEnableToast;
	private static android.widget.LinearLayout s_layout;
	private static android.widget.ScrollView s_scrview;
	private static android.widget.TextView s_tvMessage;
	private static android.widget.Toast s_toast;

	/**
	 * Enabling replaces the queue and all toast views, which drops earlier messages. It also
	 * starts a thread that calls show every 1750 ms to keep the toast up past its short duration.
	 * Disabling cancels and clears the toast, after which the showToast methods do nothing and the
	 * thread exits after its current sleep.
	 */
	public static synchronized void setEnableToast(Context context, boolean bEnable)
	{
		s_bEnableToast = bEnable;
		if(bEnable == true)
		{
			s_queue = new LinkedList();
			s_arStringBuffer = new String[100];
			android.widget.LinearLayout.LayoutParams param;
			
			s_layout = new android.widget.LinearLayout(context);

			s_scrview = new android.widget.ScrollView(context);
			s_tvMessage = new android.widget.TextView(context);
			param = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			s_scrview.addView(s_tvMessage, param);
			s_layout.addView(s_scrview, param);
			
			s_toast = new android.widget.Toast(context);
			s_toast.setView(s_layout);
			s_toast.setDuration(android.widget.Toast.LENGTH_SHORT);
			// FILL gravity stretches the toast over the screen, and the text view fills the scroll
			// view inside it.
			s_toast.setGravity(android.view.Gravity.FILL, 0, 0);

			// Keep re-showing the toast while the toast logger is enabled
			Thread t = new Thread()
		    {
			    public void run()
			    {
			    	try
			    	{
			    		while(s_bEnableToast)
			    		{
			    			// Copied to a local so that a disable clearing s_toast between the
			    			// null check and show does not reach a null reference.
			    			android.widget.Toast toast = s_toast;
			    			if(toast != null)
			    				toast.show();
					    	sleep(1750);					    			    		
			    		}
			    	}
			    	catch(InterruptedException e)
			    	{	    		
			    	}
			    }
		    };
		    t.start();
		}
		else
		{
			if(s_toast != null)
			{
				s_toast.cancel();
			}
			s_toast = null;
		}
	}
	
	public static boolean getEnableToast()
	{
		return s_bEnableToast;
	}
	
	private static void showToastD(String strData)
	{
		if(s_toast != null)
		{
			SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss.SSS");
			String strTime = sdfNow.format(new Date());
			showToast("<font color=#FFFFFF>" + strTime + " " + android.text.TextUtils.htmlEncode(strData) + "</font>");
		}
	}
	
	private static void showToastW(String strData)
	{
		if(s_toast != null)
		{
			SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss.SSS");
			String strTime = sdfNow.format(new Date());
			showToast("<font color=#FF9A00>" + strTime + " " + android.text.TextUtils.htmlEncode(strData) + "</font>");
		}
	}
	
	private static void showToastI(String strData)
	{
		if(s_toast != null)
		{
			SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss.SSS");
			String strTime = sdfNow.format(new Date());
			showToast("<font color=#009A00>" + strTime + " " + android.text.TextUtils.htmlEncode(strData) + "</font>");
		}
	}
	
	private static void showToastE(String strData)
	{
		if(s_toast != null)
		{
			SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss.SSS");
			String strTime = sdfNow.format(new Date());
			showToast("<font color=#FF0000>" + strTime + " " + android.text.TextUtils.htmlEncode(strData) + "</font>");
		}
	}
	
	/**
	 * Synchronized on the class, like setEnableToast, so the queue and views are not replaced
	 * while a message is being added.
	 */
	private static synchronized void showToast(String strData)
	{
		if(s_toast != null)
		{
			// Keep at most the last 100 messages
			if(s_queue.size() >= 100)
			{
				// Drops the oldest entry, so with 100 stored messages the 101st evicts the first.
				s_queue.poll();
			}
			s_queue.add(strData);

			StringBuffer sbData;
			sbData = new StringBuffer();
			// The whole history is rebuilt for every message, oldest first, with a line break
			// before each entry.
			for(String data : (String[])s_queue.toArray(new String[0]))
			{
				sbData.append("<br/>\n");
				sbData.append(data);
			}
			
			final CharSequence text = android.text.Html.fromHtml(sbData.toString());
			// Posted so the views are touched on the UI thread, and the scroll runs after the new
			// text has been laid out.
			s_scrview.post(new Runnable(){
	            public void run(){
	                    s_tvMessage.setText(text);
	                    s_scrview.fullScroll(android.view.View.FOCUS_DOWN);
	            }});
			
	    	s_toast.show();
		}
	}
	
	/**
	 * Bit flags for m_nLevel; LOG_LEVEL_ALL is 1|2|4|8 = 15. A call passes only when its own bit
	 * is set, so setLogLevel(LOG_LEVEL_WARNING | LOG_LEVEL_ERROR), which is 12, keeps e and w and
	 * drops i and d.
	 */
	public static int LOG_LEVEL_DEBUG = 1;
	public static int LOG_LEVEL_INFO = 2;
	public static int LOG_LEVEL_WARNING = 4;
	public static int LOG_LEVEL_ERROR = 8;
	public static int LOG_LEVEL_ALL = LOG_LEVEL_DEBUG | LOG_LEVEL_INFO | LOG_LEVEL_WARNING | LOG_LEVEL_ERROR;

	private static String TAG = "seobylamp";
	private static String PREFIX = "";
	/**
	 * Off by default, so nothing is logged or sent to the toast until setEnable(true) is called.
	 */
	private static Boolean m_isEnabled = false;
	private static Boolean m_bPrintFunction = false;
	/**
	 * Chunk size for long messages; the caller tag is added to the first chunk on top of this
	 * length.
	 */
	private static int m_nMaxLenth = 2048;
	private static int m_nLevel = LOG_LEVEL_ALL;
	
	public static void setEnable(Boolean isEnable){
		m_isEnabled = isEnable;
		
	}
	
	/**
	 * Only the first argument is logged, through toString. Index 1 of the new exception's stack
	 * trace is the method that called e, and it supplies the tag. With the default limit of 2048,
	 * a 5000-character message goes out as chunks of 2048, 2048 and 904 characters, and only the
	 * first chunk carries the tag. An empty message still logs one line that holds only the tag.
	 * w, i and d follow the same steps with their own level bit, Log call and toast color.
	 */
	public static void e(Object... obj){
		if ((m_isEnabled == false) || ( (m_nLevel & LOG_LEVEL_ERROR) != LOG_LEVEL_ERROR))
			return;
		String strCurrent, strString;
		
		Exception e = new Exception();
		StackTraceElement callerElement = e.getStackTrace()[1];
		
		if(obj.length == 0)
			strString = "";
		else
			strString = obj[0].toString();

		if(strString == null)
			strString = "";
		
		// Log in chunks of at most m_nMaxLenth characters
		Boolean bFirst = true;
		// Runs until the last chunk has been sent and strString has been set to null.
		while(true){
			strCurrent = strString;
			if(strString == null || strString.length() < 0)
				break;
			if(strString.length() > m_nMaxLenth)
				strCurrent = strString.substring(0, m_nMaxLenth);
				
			// The tag has the form PREFIX[File:line], or PREFIX[File:method:line] after
			// printFunction(true), with the .java suffix removed.
			if(bFirst)
				strCurrent = PREFIX + "[" + callerElement.getFileName().replace(".java", "") + ":" + (m_bPrintFunction?(callerElement.getMethodName() + ":"):"") + callerElement.getLineNumber()+ "]" + strCurrent;
			
			Log.e(TAG, strCurrent);
			showToastE(strCurrent);
			if(strString.length() > m_nMaxLenth)
				strString = strString.substring(m_nMaxLenth, strString.length());
			else
				strString = null;
			bFirst = false;
		}
	}
	
	public static void w(Object... obj){
		if ((m_isEnabled == false) || ( (m_nLevel & LOG_LEVEL_WARNING) != LOG_LEVEL_WARNING))
			return;
		String strCurrent, strString;
		
		Exception e = new Exception();
		StackTraceElement callerElement = e.getStackTrace()[1];
		
		if(obj.length == 0)
			strString = "";
		else
			strString = obj[0].toString();

		if(strString == null)
			strString = "";
		
		Boolean bFirst = true;
		while(true){
			strCurrent = strString;
			if(strString == null || strString.length() < 0)
				break;
			if(strString.length() > m_nMaxLenth)
				strCurrent = strString.substring(0, m_nMaxLenth);
				
			if(bFirst)
				strCurrent = PREFIX + "[" + callerElement.getFileName().replace(".java", "") + ":" + (m_bPrintFunction?(callerElement.getMethodName() + ":"):"") + callerElement.getLineNumber()+ "]" + strCurrent;
			
			Log.w(TAG, strCurrent);
			showToastW(strCurrent);
			if(strString.length() > m_nMaxLenth)
				strString = strString.substring(m_nMaxLenth, strString.length());
			else
				strString = null;
			bFirst = false;
		}
	}
	
	public static void i(Object... obj){
		if ((m_isEnabled == false) || ( (m_nLevel & LOG_LEVEL_INFO) != LOG_LEVEL_INFO))
			return;
		String strCurrent, strString;
		
		Exception e = new Exception();
		StackTraceElement callerElement = e.getStackTrace()[1];
		
		if(obj.length == 0)
			strString = "";
		else
			strString = obj[0].toString();

		if(strString == null)
			strString = "";
		
		Boolean bFirst = true;
		while(true){
			strCurrent = strString;
			if(strString == null || strString.length() < 0)
				break;
			if(strString.length() > m_nMaxLenth)
				strCurrent = strString.substring(0, m_nMaxLenth);
				
			if(bFirst)
				strCurrent = PREFIX + "[" + callerElement.getFileName().replace(".java", "") + ":" + (m_bPrintFunction?(callerElement.getMethodName() + ":"):"") + callerElement.getLineNumber()+ "]" + strCurrent;
			
			Log.i(TAG, strCurrent);
			showToastI(strCurrent);
			if(strString.length() > m_nMaxLenth)
				strString = strString.substring(m_nMaxLenth, strString.length());
			else
				strString = null;
			bFirst = false;
		}
	}

	public static void d(Object... obj){
		if ((m_isEnabled == false) || ( (m_nLevel & LOG_LEVEL_DEBUG) != LOG_LEVEL_DEBUG))
			return;
		String strCurrent, strString;
		
		Exception e = new Exception();
		StackTraceElement callerElement = e.getStackTrace()[1];

		if(obj.length == 0)
			strString = "";
		else
			strString = obj[0].toString();

		if(strString == null)
			strString = "";

		Boolean bFirst = true;
		while(true){
			strCurrent = strString;
			if(strString == null || strString.length() < 0)
				break;
			if(strString.length() > m_nMaxLenth)
				strCurrent = strString.substring(0, m_nMaxLenth);
				
			if(bFirst)
				strCurrent = PREFIX + "[" + callerElement.getFileName().replace(".java", "") + ":" + (m_bPrintFunction?(callerElement.getMethodName() + ":"):"") + callerElement.getLineNumber()+ "]" + strCurrent;
			
			Log.d(TAG, strCurrent);
			showToastD(strCurrent);
			if(strString.length() > m_nMaxLenth)
				strString = strString.substring(m_nMaxLenth, strString.length());
			else
				strString = null;
			bFirst = false;
		}
	}

	public static int getMaxLength() {
		return m_nMaxLenth;
	}


	/**
	 * Unlike the log tag, this keeps the .java suffix and always includes the method name. Index 1
	 * is the method that called getPosition.
	 */
	public static String getPosition() {
		Exception e = new Exception();
		StackTraceElement ste = e.getStackTrace()[1];
		
		return "[" + ste.getFileName() + "]" + "[" + ste.getMethodName() + " " + ste.getLineNumber() + "]";
	}
	
	/**
	 * Depth 2 skips getLineNumber(int) and this overload, so the result is the line of the code
	 * that called getLineNumber().
	 */
	public static String getLineNumber() {
		return getLineNumber(2);
	}
	
	/**
	 * Depth 0 is this method, 1 is its caller, and so on. A depth beyond the end of the stack
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getLineNumber(int iDepth) {
		Exception e = new Exception();
		StackTraceElement ste = e.getStackTrace()[iDepth];

		return "" + ste.getLineNumber();
	}	

	/**
	 * Uses the same depth rule as getLineNumber: 2 resolves to the code that called this method.
	 */
	public static String getFunctionName() {
		return getFunctionName(2);
	}

	public static String getFunctionName(int nDepth) {
		Exception e = new Exception();
		StackTraceElement ste = e.getStackTrace()[nDepth];
		
		return ste.getMethodName();
	}
	
	public static String getFileName() {
		return getFileName(2);
	}

	public static String getFileName(int nDepth) {
		Exception e = new Exception();
		StackTraceElement ste = e.getStackTrace()[nDepth];

		return ste.getFileName().replace(".java", "");
	}

	/**
	 * Prints the current stack to standard error, regardless of the enable flag and log level.
	 */
	public static void printStackTrace() {
		Exception e = new Exception();
		e.printStackTrace();
	}
	
	public static void setLogLevel(int nLevel) {
		m_nLevel = nLevel;
	}

	public static void setMaxLength(int nMaxLenth) {
		m_nMaxLenth = nMaxLenth;
	}
	
	public static void setTag(String strTag) {
		TAG = strTag;
	}

	public static void setPrefix(String strPreFix) {
		PREFIX = strPreFix;
	}
	
	public static void printFunction(boolean bPrintFunction) {
		m_bPrintFunction = bPrintFunction;
	}
}
