/*
 * Reports whether the active network is a connected Wi-Fi one, derives this device's Wi-Fi and
 * broadcast addresses, and builds and sends the transfer messages. The four send helpers all go
 * through send, which stamps each message with the version, this device's own IP, its model name
 * and the transfer-block setting, then hands it to a new MessageSender task on the caller's
 * socket. Received contact data is written to the address book through ImportContactsTask.
 */
package org.jalnelia.contacts.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.util.ImportContactsTask;
import org.jalnelia.contacts.util.SettingsManager;

/**
 * Wi-Fi state and addresses of this device, and the messages of the transfer. Every message carries
 * this device's address, its name and the "block transfer" setting as blocked.
 */
public class TransferUtil
{
	public static boolean isWifiNetworkActive(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come before the other two tests.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public static InetAddress getIpAddress(Context context)
	{
		return toInetAddress(getWifiManager(context).getConnectionInfo().getIpAddress());
	}
	
	public static InetAddress getBroadcastAddress(Context context)
	{
		DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
		return toInetAddress((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);
	}
	
	public static void sendPing(Context context, DatagramSocket socket)
	{
		send(context, socket, MessageType.ping, null, null);
	}
	
	public static void sendPong(Context context, DatagramSocket socket, String destIp)
	{
		send(context, socket, MessageType.pong, destIp, null);
	}
	
	public static void sendAddress(Context context, DatagramSocket socket, String destIp, ContactData contactData)
	{
		send(context, socket, MessageType.contact, destIp, contactData.getBytes());
	}
	
	public static void sendEnd(Context context, DatagramSocket socket, String destIp)
	{
		send(context, socket, MessageType.end, destIp, null);
	}
	
	/**
	 * Stores a received contact in the address book.
	 */
	public static void saveContact(Context context, ContactData contactData)
	{
		// The new contact gets no id and no pictures; only the name, numbers and e-mails are
		// copied across.
		Contact contact = new Contact(null, contactData.name, null, null);
		contact.phonenumbers.addAll(contactData.phonenumbers);
		contact.emails.addAll(contactData.emails);
		ImportContactsTask.addContact(context, contact, context.getContentResolver());
	}
	
	private static void send(Context context, DatagramSocket socket, MessageType type, String destIp, byte[] data)
	{
		// The message carries no destination for a ping, and data only for a contact message.
		Message message = Message.getMessage(type.getId(), Message.VERSION, getOwnIp(context), destIp, Build.MODEL,
				SettingsManager.isTransferBlock(context), data);
		new MessageSender(context, socket).execute(message);
	}
	
	private static String getOwnIp(Context context)
	{
		return getIpAddress(context).getHostAddress();
	}
	
	private static WifiManager getWifiManager(Context context)
	{
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Android keeps IPv4 addresses as an int with the first byte lowest.
	 */
	private static InetAddress toInetAddress(int address)
	{
		// The bytes are taken lowest first; for example, 0x1401A8C0 gives C0, A8, 01, 14, that is
		// 192.168.1.20.
		byte[] bytes = { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) };
		try
		{
			return InetAddress.getByAddress(bytes);
		} catch (UnknownHostException e)
		{
			Log.e(Constants.TAG, "invalid address", e);
			return null;
		}
	}
}
