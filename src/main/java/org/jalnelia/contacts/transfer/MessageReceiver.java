/*
 * Runs as a background thread that listens on the shared UDP socket, decodes each datagram into a
 * Message and acts on its type: it answers pings, forwards pongs and end notices to the
 * application's IncomingHandler and saves received contacts. count tracks contacts saved since the
 * last ping reply or end message and is reported with the end notice. stopListening ends the loop
 * by closing the shared socket, which makes the blocked receive throw.
 */
package org.jalnelia.contacts.transfer;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.ContactsApplication;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SettingsManager;

public class MessageReceiver extends Thread
{
	private static final String THREAD_NAME = "Message-Receiver";
	private Context context;
	private DatagramSocket socket;
	private boolean stop;
	/**
	 * Datagrams longer than these 1400 bytes are truncated on receive and then fail decoding.
	 */
	private byte[] buffer = new byte[1400];
	private int count;
	
	public MessageReceiver(Context context)
	{
		this.context = context;
		socket = DatagramSocketResource.getSocket();
		setName(THREAD_NAME);
	}
	
	public void run()
	{
		stop = false;
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		while(true)
		{
			try {
				socket.receive(packet);
				if(stop)
				{
					socket = null;
					break;
				}
				// getData returns the whole buffer, possibly with bytes left over from an earlier
				// longer packet; createMessage stops at the end tag, so those bytes are ignored.
				Message message = Message.createMessage(packet.getData());
				if(message == null)
				{
					Log.e(Constants.TAG, "message not readable - skipping");
					continue;
				}
				// The size logged here comes from re-encoding and recompressing the message, not
				// from the datagram length.
				Log.i(Constants.TAG, "<- "+message.toString()+" ("+message.getBytes().length+" bytes)");
				ContactsApplication contactsApplication = (ContactsApplication)context.getApplicationContext();
				IncomingHandler messageHandler = contactsApplication.getIncomingHandler();
				switch(message.type)
				{
					case ping:
						String ipAddress = TransferUtil.getIpAddress(context).getHostAddress();
						// Replies unless the ping came from this device's own address and the
						// transfer-this setting is off.
						if(!message.ip.equals(ipAddress) || SettingsManager.isTransferThis(context))
						{
							TransferUtil.sendPong(context, socket, message.ip);
							count = 0;
						}
						break;
					case pong:
						if(messageHandler != null)
						{
							messageHandler.sendMessage(messageHandler.obtainMessage(IncomingHandler.ADD_WIFI, message));
						}
						break;
					case contact:
						if(!SettingsManager.isTransferBlock(context))
						{
							ContactData contactData = null;
							try {
								contactData = new ContactData(message.data);
							} catch (IllegalStateException | NullPointerException e) {
								Log.e(Constants.TAG, "contact not readable - skipping");
							}
							if(contactData != null)
							{
								TransferUtil.saveContact(context, contactData);
								count++;
							}
						}
						break;
					case end:
						// While transfers are blocked, contact and end messages are dropped, but
						// pings and pongs are still handled.
						if(!SettingsManager.isTransferBlock(context))
						{
							if(messageHandler != null && SettingsManager.isAutoRefresh(context))
							{
								messageHandler.sendEmptyMessage(IncomingHandler.REFRESH_ALL);
							}
							if(messageHandler != null)
							{
								messageHandler.sendMessage(messageHandler.obtainMessage(IncomingHandler.WIFI_IMPORTED, Integer.valueOf(count)));
							}
							count = 0;
						}
						break;
				}
			} catch (IOException e) {
				socket = null;
				Log.e(Constants.TAG, "message receiver stopped !!!");
				break ;
			}
		}
	}
	
	public void stopListening()
	{
		this.stop = true;
		DatagramSocketResource.close();
	}
	
	public DatagramSocket getSocket()
	{
		return socket;
	}
	
}
