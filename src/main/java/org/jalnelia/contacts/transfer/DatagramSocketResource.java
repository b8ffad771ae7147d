/*
 * Keeps one process-wide UDP socket bound to Constants.PORT. getSocket creates it lazily and binds
 * a new one once it is closed; if binding fails, the error is logged and the old field value, null
 * or closed, is returned.
 */
package org.jalnelia.contacts.transfer;

import android.util.Log;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.jalnelia.contacts.Constants;

public class DatagramSocketResource
{
	private static DatagramSocket socket;
	
	public static DatagramSocket getSocket()
	{
		if(socket == null || socket.isClosed())
		{
			try {
				socket = new DatagramSocket(Constants.PORT);
			} catch (SocketException e) {
				Log.e(Constants.TAG, "error getting socket", e);
			}
		}
		return socket;
	}

	public static void close() {
		socket.close();
	}

	public static boolean isClosed() {
		return socket == null ? true : socket.isClosed();
	}
	
}
