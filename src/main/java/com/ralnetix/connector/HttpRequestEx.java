/*
 * Sends blocking HTTP GET requests or JSON POST requests through Apache HttpClient and returns the
 * response body as a string. Each public call first checks for an active network through the
 * context. It then builds a fresh client on a thread-safe connection manager, runs exactly one
 * request and shuts that manager down. So mClient holds a live client only during a call. Timeouts
 * are stored in seconds and converted to milliseconds when the client is built, so setter changes
 * take effect on the next call. No network, a non-200 status or any exception all give null rather
 * than a thrown error.
 */
package com.ralnetix.connector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralnetix.tool.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpRequestEx {
	/**
	 * Both timeouts are in seconds; initConnection multiplies them by 1000, so 30 becomes 30000
	 * ms.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT	= 30;
	private static final int DEFAULT_SOCKET_TIMEOUT		= 30;
	/**
	 * Size in chars of the chunk buffer that readResponseData refills on each read; it does not
	 * cap the body length.
	 */
	private static final int DEFAULT_RECEIVE_BUF_SIZE	= 1024 * 10;
	
	/**
	 * Selectors that request switches on; any other value makes request return null without
	 * sending anything.
	 */
	public static final int METHOD_TYPE_GET 	= 0;
	public static final int METHOD_TYPE_POST	= 1;
	
	private Context 	mContext;
	private int			mConnectTimeout;
	private int			mSocketTimeout;
	
	/**
	 * Non-null only between initConnection and releaseConnection inside a single get or post.
	 */
	private HttpClient	mClient;
	
	public HttpRequestEx(Context context) {
		mContext 		= context;
		mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
		mSocketTimeout  = DEFAULT_SOCKET_TIMEOUT;
	}
	
	public void setConnectTimeout(int val) {
		// Zero or negative values are ignored and the previous timeout is kept.
		if(val > 0) mConnectTimeout = val;
	}
	
	public void setSocketTimeout(int val) {
		if(val > 0) mSocketTimeout = val;
	}
	
	public String get(String sURL) {
		String sResData = null;
		
		// Without an active connected network, no client is built and null is returned at once.
		if (!isConnectable()) {
			Trace.e("[get] The network was disconnected.");
			return sResData;
		}
		
		// The client is built for this one request and torn down right after, so connections are
		// never reused across calls.
		initConnection();
		sResData = request(sURL, HttpRequestEx.METHOD_TYPE_GET, null);
		releaseConnection();
		
		return sResData;
	}
	
	public String post(String sURL, JSONObject oReqJSON) {
		String sResData = null;
		
		if (!isConnectable()) {
			Trace.e("[post] The network was disconnected.");
			return sResData;
		}
		
		// oReqJSON must be non-null; a null object fails inside request, is caught there, and null
		// is returned.
		initConnection();
		sResData = request(sURL, HttpRequestEx.METHOD_TYPE_POST, oReqJSON);
		releaseConnection();
		
		return sResData;
	}
	
	private void initConnection() {
		Trace.d("initConnection");
		
		// After releaseConnection the field is always null, so in practice a new client is built
		// for every call.
		if(mClient != null) return;
		
		HttpParams oParams = new BasicHttpParams();
		SchemeRegistry oRegistry = new SchemeRegistry();
    	// The registry maps each scheme name to a socket factory and a default port, so URLs
    	// without a port use 80 or 443.
    	oRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    	oRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    	ClientConnectionManager oManager = new ThreadSafeClientConnManager(oParams, oRegistry);
		mClient = new DefaultHttpClient(oManager, oParams);
		// These are HttpClient's connect and read timeout keys, which take milliseconds.
		mClient.getParams().setParameter("http.connection.timeout", mConnectTimeout * 1000); 
		mClient.getParams().setParameter("http.socket.timeout", mSocketTimeout * 1000); 		
	}
	
	private void releaseConnection() {
		Trace.d("releaseConnection");
		
		if(mClient == null) return;
		
		// Shutting the manager down closes its connections; clearing the field lets the next
		// initConnection build a new client.
		mClient.getConnectionManager().shutdown();
		mClient = null;
	}
	
	private String request(String sURL, int nMethodType, JSONObject oReqJSON) {
		String sResData  = null;
		URI oURI = null;
		
		try {
			HttpUriRequest oMethod;
			
			switch (nMethodType) {
			case HttpRequestEx.METHOD_TYPE_GET:
				oURI = new URI(sURL);
				oMethod = new HttpGet(oURI);
			
				break;
			case HttpRequestEx.METHOD_TYPE_POST:
				oURI = new URI(sURL);
				HttpPost oPost = new HttpPost(oURI);
				oPost.setHeader("Accept", "application/json");
				oPost.setHeader("Content-type", "application/json; charset=utf-8");
				
				// The JSON text is encoded as UTF-8 bytes, which matches the charset declared in
				// the Content-type header.
				ByteArrayEntity oReqData = new ByteArrayEntity(oReqJSON.toString()
						.getBytes("UTF8"));
				oPost.setEntity(oReqData);
				oMethod = oPost;
			
				break;
			default:
				return sResData;
			}		
			
			HttpResponse oResData = mClient.execute(oMethod);
			// Only status 200 reads the body; any other code, including 201 or 204, leaves the
			// result null.
			if (oResData.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = oResData.getEntity().getContent();
				sResData = readResponseData(in);
			}
		} catch (HttpHostConnectException ex) {
			Log.e("", "Http connection refused");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sResData;
	}	
	
	private boolean isConnectable() {
		ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which is treated as not
		// connectable.
		return (ni == null ? false : ni.isConnected());
	}
	
	/**
	 * Decodes the stream as UTF-8 whatever charset the server sends, appending only the chars each
	 * read returns. If a read fails partway, the partial text is discarded and null is returned.
	 */
	private static String readResponseData(InputStream in) {
		StringBuilder sb = new StringBuilder();
		String ret = null;
		
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			char[] cBuf = new char[DEFAULT_RECEIVE_BUF_SIZE];
			int nByte = 0;
			while (true) { 
				nByte = r.read(cBuf);
				if(nByte == -1) break;
				sb.append(cBuf, 0, nByte); 
			}
			ret = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean isResult(String sResult) {
		// Matches "true" in any letter case, so "True" and "TRUE" give true; a null argument
		// throws.
		if (sResult.equalsIgnoreCase("TRUE")) {
			return true;
		}
		return false;
	}
}
