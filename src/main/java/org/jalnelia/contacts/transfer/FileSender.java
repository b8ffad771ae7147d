/*
 * Runs as a thread that writes one contact's serialized bytes over an already connected TCP socket
 * and then closes it. The caller creates it with the socket and data and starts it; run flushes
 * and closes the stream before the socket, and logs any IOException instead of propagating it.
 */
package org.jalnelia.contacts.transfer;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.jalnelia.contacts.Constants;

public class FileSender extends Thread
{
	private Socket socket;
	private ContactData contactMessage;
	
	public FileSender(Socket socket, ContactData contactMessage)
	{
		this.socket = socket;
		this.contactMessage = contactMessage;
		setName("Contact sender for "+ socket.getInetAddress().getHostAddress());
	}

	public void run()
	{
		try
		{
			OutputStream os = socket.getOutputStream();
			
			sendData(contactMessage, os);
				
			os.flush();
			os.close();
			
			socket.close();
		} catch(IOException e)
		{
			Log.e(Constants.TAG, "error sending data ...", e);
		}
	}
	
	private void sendData(ContactData contactMessage, OutputStream os) throws IOException
	{
		byte[] data = contactMessage.getBytes();
		os.write(data, 0, data.length);
	}
}
