/*
 * Keeps one SSL socket connection to a server on a background thread, cuts the incoming byte
 * stream into framed packets and hands each packet to listeners, and passes outgoing packets to a
 * separate send thread. connect() starts a ConnectThread. That thread opens and handshakes the
 * socket, starts the PacketSendThread, marks the state CONNECTED, and then loops reading bytes one
 * at a time. The connection state is shared between the caller's thread and the connection thread
 * through the synchronized setState and getState. write() forwards packets only while the state is
 * CONNECTED, and stop() tears everything down and resets the state to STATE_NONE.
 */
package com.altatix.remocon.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TcpControl implements NetworkAdapter {

	private static final boolean mIsUseSSL = true;
	private static final String TAG = "TcpControl";
	/**
	 * Written by the constructor and by setState, which holds the instance lock, so getState sees
	 * the latest value from any thread.
	 */
	private int mNetState = NetState.STATE_NONE;

	/**
	 * The live connection thread. stop() clears it, and so does the thread's own disconnect path,
	 * but only if the field still points at that thread.
	 */
	private ConnectThread mConnectThread = null;
	private OnNetworkListener mNetworkListener = null;
	private OnDeviceStatusListener mStatusListener = null;

	public TcpControl(Context context, OnNetworkListener onNetworkListener, OnDeviceStatusListener statusListener) {
		mNetState = NetState.STATE_NONE;
		mNetworkListener = onNetworkListener;
		mStatusListener = statusListener;
	}

	@Override
	public NetworkType getNetworkType() {
		return NetworkType.TYPE_SIP;
	}

	/**
	 * Passes the acknowledgement notice on to the current connection's send thread, and does
	 * nothing when there is no connection.
	 */
	@Override
	public void notifyAckEvent() {
		if (mConnectThread != null) {
			mConnectThread.notifyRecvAckEvent();
		}
	}

	private synchronized void setState(int state) {
		Log.d(TAG, "setState() " + mNetState + " -> " + state);
		mNetState = state;
	}

	@Override
	public synchronized int getState() {
		return mNetState;
	}

	/**
	 * params[0] is the host and params[1] the port as a decimal string; Integer.valueOf throws
	 * NumberFormatException on non-numeric text. The guard refuses only while an attempt is
	 * CONNECTING. In every other state a new thread is created and mConnectThread is overwritten.
	 */
	@Override
	public void connect(String[] params) {
		Log.d(TAG, "connect to: ");
		String serverIP = params[0];
		int nPort = Integer.valueOf(params[1]);

		// 1 = connecting
		if (mNetState != NetState.STATE_CONNECTING) {
			mConnectThread = new ConnectThread(this, serverIP, nPort, mNetworkListener);
			mConnectThread.start();
		}
	}

	/**
	 * Synchronized, so clearing mConnectThread cannot interleave with the reader thread's own
	 * clearing of it on disconnect.
	 */
	@Override
	public synchronized void stop() {
		Log.d(TAG, "stop");

		if (mConnectThread != null) {
			mConnectThread.close();
			mConnectThread = null;
		}

		setState(NetState.STATE_NONE);
	}

	/**
	 * The state is checked under the lock. Packets are dropped silently unless the state is
	 * CONNECTED.
	 */
	@Override
	public void write(PacketData packet) {
		synchronized (this) {
			// 2 = connected
			if (mNetState != NetState.STATE_CONNECTED) return;
		}

		if (mConnectThread != null) {
			mConnectThread.write(packet);
		}
	}

	private void connectionFailed() {
		setState(NetState.STATE_CONNECT_FAIL);
		if (mNetworkListener != null) mNetworkListener.onConnectionFailed();
	}

	private void connectionLost() {
		setState(NetState.STATE_CONNECT_LOST);
		if (mNetworkListener != null) mNetworkListener.onConnectionLost();
	}

	/**
	 * Owns the socket, its streams and the send thread. run() connects first and then stays in the
	 * receive loop until the stream fails or ends.
	 */
	private class ConnectThread extends Thread
	{
		private TcpControl mTcpControl = null;
		private Socket mSocket = null;		
		private InputStream mIS = null;
		private OutputStream mOS = null;

		private String mServerIP = "";
		private int mPort = 8150;

		private PacketSendThread mPacketSendThread;
		private OnNetworkListener mListener;
		/**
		 * Index in recvBuf of the byte just stored. The frame held so far is therefore mRecvCount
		 * + 1 bytes long.
		 */
		private int mRecvCount = 0;

		public ConnectThread(TcpControl tcpControl, String serverIP, int nPort, OnNetworkListener listener)
		{
			mSocket = null;
			mServerIP = serverIP;
			mPort = nPort;
			mTcpControl = tcpControl;
			mListener = listener;
		}

		public void notifyRecvAckEvent() {
			if (mPacketSendThread != null) {
				mPacketSendThread.notifyRecvAckEvent();
			}
		}

		@Override
		public void run()
		{
			Log.i(TAG, "BEGIN Connect to Server!!!!");
			setName("ConnectThread");
			// Resolves to the outer TcpControl.setState, so getState reports CONNECTING while the
			// socket is being opened.
			setState(NetState.STATE_CONNECTING);

			try
			{
				// connect server
				Log.i(TAG, "Connect to Server : " + mServerIP + " Port: " + mPort);
				
				SSLContext sc = null;
				try {
					sc = SSLContext.getInstance("SSL");
					sc.init(null, trustAllCerts, new java.security.SecureRandom());
				} catch (Exception e) {
				}
				
				SSLSocketFactory factory = sc.getSocketFactory();
				try {
					mSocket = factory.createSocket();
					SSLSocket sslSocket = (SSLSocket)mSocket;
					
					sslSocket.addHandshakeCompletedListener(new MyHandshakeListener());
					SocketAddress sockAddress = new InetSocketAddress(mServerIP, mPort);						
					// The connect timeout is 30 * 1000 ms, which is 30 seconds.
					mSocket.connect(sockAddress, 30 * 1000);
					// The handshake is started explicitly so that MyHandshakeListener fires here,
					// before any stream is used.
					sslSocket.startHandshake();						
					byte[] sessionid = sslSocket.getSession().getId();
					String id = "";
					// Builds an uppercase hex string with two digits per byte. Formatter treats a
					// negative byte as unsigned, so bytes {0x0A, 0xFF} give "0AFF".
					for (int i=0; i<sessionid.length; i++) {		
						String data = String.format("%02X", sessionid[i]);
						id += data;
					}

					Log.e(TAG, "session id " + id);
					
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
				Log.i(TAG, "Connected to Server !!!!!");
				mOS = mSocket.getOutputStream();
				mIS = mSocket.getInputStream();
				// The send thread is started before the state becomes CONNECTED, so write() always
				// finds mPacketSendThread once it is allowed to send.
				mPacketSendThread = new PacketSendThread(mOS, mListener);
				mPacketSendThread.start();

				setState(NetState.STATE_CONNECTED);
				if (mNetworkListener != null) mNetworkListener.onStateChange(NetState.STATE_CONNECTED);

			} catch (UnknownHostException e) {
				Log.e(TAG, "Unknown Host: " + e.getMessage());
				connectionFailed();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				close();

				connectionFailed();
				return;
			}

			// recvBuf holds one frame and dataBuf holds the payload handed to listeners. The
			// length byte is kept below 128, so a frame is at most 127 + 4 = 131 bytes, which fits
			// in 256.
			byte[] recvBuf = new byte[256];
			byte[] dataBuf = new byte[256];
			Arrays.fill(recvBuf, (byte) 0);
			Arrays.fill(dataBuf, (byte) 0);

			mRecvCount = 0;

			long tid = getId();

			while (true) {
				try {
					int recv = mIS.read();
					// end of stream: the server closed the connection
					if (recv < 0) {
						throw new IOException("end of stream");
					}
					recvBuf[mRecvCount] =  (byte)recv;

					Log.v(TAG, "[PACKET]" + " [" + tid + "]" + " [" + mRecvCount + "] " + String.format("%02X ", recvBuf[mRecvCount]));
					// Once two bytes are held, they must be FF 99 or FF 55. If not, the first byte
					// is dropped and the second becomes a possible start. For example, input 12 FF
					// 55 leaves FF at index 0, and the next byte, 55, is stored at index 1 because
					// the count stays at 1.
					if (mRecvCount == 1
							&& ((recvBuf[0] != (byte) 0xFF || recvBuf[1] != (byte) 0x99) 
							&& (recvBuf[0] != (byte) 0xFF || recvBuf[1] != (byte) 0x55) )			
					) 
					{
						Log.v(TAG, "[PACKET] [" + tid + "]" + " SKIP one byte");	// skip 1byte
						recvBuf[0] = recvBuf[1];
						Log.v(TAG, "[PACKET]" + " [" + tid + "]" + " [" + 0 + "] " + String.format("%02X ", recvBuf[0]));

						mRecvCount = 1;
					}
					else if (mRecvCount == 2 && (recvBuf[2] & 0xFF) >= 128) 
					{
						mIS.skip(256);

						Arrays.fill(recvBuf, (byte)0);

						mRecvCount = 0;
					}
					else if (recvBuf[2] > 0 && mRecvCount == recvBuf[2] + 3) 
					{
						// Frames with a length below 6 are dropped. For length 10 the frame is 14
						// bytes and the payload is recvBuf[9..12], which is 4 bytes.
						if (recvBuf[2] >= 6) 
						{
							PacketData.dump("[PACKET]", recvBuf, mRecvCount, PacketData.RECV_PACKET);

							//packet 분석
							int dataLength = recvBuf[2] - 6;
							if (dataLength > 0)
							{							
								if (recvBuf[0] == (byte)0xFF  && recvBuf[1] == (byte)0x99) {		// this is from demon
									System.arraycopy(recvBuf, 9, dataBuf, 0, dataLength);
									
									if (mNetworkListener != null) { 
										mNetworkListener.onDemonDataReceive(dataBuf, dataLength);
									}
								}
								else {
									// A status frame is marked by 0xAA at offset 5. Its copy
									// starts at that marker and runs for length - 2 bytes, so
									// length 10 copies recvBuf[5..12], 8 bytes.
									if (recvBuf[5] == (byte)0xAA) {		// this is status info
										dataLength = recvBuf[2] - 2;
										System.arraycopy(recvBuf, 5, dataBuf, 0, dataLength);
										
										mStatusListener.onStatusReceive(dataBuf, dataLength);
										
									}
									else {																			
										System.arraycopy(recvBuf, 9, dataBuf, 0, dataLength);
										
										if (mNetworkListener != null) { 
											mNetworkListener.onReceive(dataBuf, dataLength);
										}
									}
								}	
							}

							Arrays.fill(recvBuf, (byte) 0);
						}

						// The count is reset for every completed frame. Frames shorter than 6
						// leave stale bytes behind, but those are overwritten as the next frame
						// arrives.
						mRecvCount = 0;
					}
					else
					{
						mRecvCount++;
					}
				} catch (IOException e) {
					// Listeners are told the connection was lost, and then the state drops to
					// STATE_NONE. The streams and socket are closed, and the outer reference is
					// cleared only if it still names this thread, so a newer connection started by
					// connect() is kept.
					Log.e(TAG, "disconnected", e);
					connectionLost();
					setState(NetState.STATE_NONE);

					try { 
						mIS.close(); 
						mOS.close(); 

						mIS = null;
						mOS = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					close();

					synchronized (TcpControl.this) {
						if (mConnectThread == this) {
							mConnectThread = null;
						}
					}
					break;
				}
			}
		}

		/**
		 * Builds a 10-byte FF 55 frame with length 6; bytes 3, 5, 6 and 7 stay zero. It returns 1
		 * whenever the state is CONNECTED, even if writeByteStream throws, because that
		 * IOException is only printed.
		 */
		private int sendAckForDevice() {
			int result = 0;

			if (mTcpControl.getState() == NetState.STATE_CONNECTED) {
				byte[] sendBuf = new byte[10];
				sendBuf[0] = (byte)0xFF;
				sendBuf[1] = (byte)0x55;
				sendBuf[2] = 6;
				sendBuf[4] = 2;
				sendBuf[8] = 0x43;
				sendBuf[9] = (byte)0xB5;

				if (mPacketSendThread != null) {				
					PacketData packet = new PacketData(sendBuf, 10, null, null);
					try {
						mPacketSendThread.writeByteStream(packet);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				result = 1;
			}

			return result;
		}

		/**
		 * Packets sent before the send thread exists are dropped.
		 */
		public void write(PacketData packet)
		{
			if (mPacketSendThread != null) {
				mPacketSendThread.sendPacket(packet);
			}
		}

		/**
		 * Stops the send thread before closing the socket. mSocket is nulled in finally even when
		 * close throws, so a second call, from stop() or from run(), skips the socket.
		 */
		public void close()
		{
			try
			{
				Log.e(TAG, "Start Close socket !!!!!");
				if (mPacketSendThread != null) {
					Log.e(TAG, "Stop packet send thread !!!!!");
					mPacketSendThread.stopThread();
				}

				if (mSocket != null)
				{
					Log.e(TAG, "Close socket socket !!!!!");
					
					SSLSocket sslSocket = (SSLSocket)mSocket;
					if (!sslSocket.isClosed()) {
						sslSocket.close();
					}						
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "close() of connect socket failed", e);
			}
			finally
			{
				mSocket = null;
			}
		}
	}

		
	
    // trust mgr
    TrustManager[] trustAllCerts = { new X509TrustManager() {
    	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
    		return new X509Certificate[0];
    	}
    	public void checkClientTrusted(X509Certificate[] certs, String authType) {
    		Log.d(TAG, "checkClientTrusted called");
    	}
    	public void checkServerTrusted(X509Certificate[] certs, String authType) {
    		Log.d(TAG, "checkServerTrusted called");
    		for (X509Certificate cert:certs) {
    			System.out.println(cert.getVersion());
    			System.out.println(cert.getIssuerDN());
    			
    		}
    	}
    } };

	/**
	 * Registered before startHandshake and prints the negotiated cipher suite once the handshake
	 * finishes.
	 */
	class MyHandshakeListener implements HandshakeCompletedListener {
		public void handshakeCompleted(HandshakeCompletedEvent e) {
			System.out.println("[PACKET] Handshake succesful!");
			System.out.println("[PACKET] Using cipher suite: "+e.getCipherSuite());
		}
	}
}
