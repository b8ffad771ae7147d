/*
 * Encodes transfer messages into a two-layer binary format and decodes them back into concrete
 * subclasses. getBytes writes the header fields as typed fragments, gzips that block, then wraps
 * it in an envelope of start tag, meta version, compressed length, data and end tag. createMessage
 * reverses each step and hands the fields to getMessage, which picks the subclass by type. Each
 * fragment starts with two big-endian ints, fragment id and data type id, followed by an int
 * value, or by a length and then raw bytes for strings and byte arrays; any decoding failure is
 * logged and yields null.
 */
package org.jalnelia.contacts.transfer;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.transfer.message.Contact;
import org.jalnelia.contacts.transfer.message.End;
import org.jalnelia.contacts.transfer.message.Ping;
import org.jalnelia.contacts.transfer.message.Pong;

public abstract class Message
{
	public static final int VERSION = 1;
	public static final String MESSAGE_START = ">>> CONTACT >>>";
	public static final String MESSAGE_END = "<<< CONTACT <<<";
	public static final int META_VERSION_VALUE = 1;
	
	public MessageType type;
	public int version;
	public String ip;
	public String destIp;
	public String name;
	public boolean blocked;
	public byte[] data;
	/**
	 * Not written by getBytes, so it never travels; the subclass constructors called by getMessage
	 * supply it.
	 */
	public final boolean isBroadcast;
	
	
	public Message(boolean isBroadcast, MessageType type, int version, String ip, String destIp, String name,
			boolean blocked, byte[] data) {
		this.isBroadcast = isBroadcast;
		this.type = type;
		this.version = version;
		this.ip = ip;
		this.destIp = destIp;
		this.name = name;
		this.blocked = blocked;
		this.data = data;
	}

	/**
	 * Returns null if an IOException occurs while writing. Envelope overhead is fixed: each tag is
	 * 15 bytes, so each tag fragment takes 12 + 15 = 27 bytes, the meta version and length
	 * fragments 12 each and the data header 12, giving 90 bytes plus the compressed payload.
	 */
	public byte[] getBytes()
	{
		byte[] result = null;
		try
		{
			ByteArrayOutputStream messageOut = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(messageOut);
			
			writeInteger(out, type.getId(), FragmentType.Type);
			writeInteger(out, version, FragmentType.Version);
			writeString(out, ip, FragmentType.Ip);
			writeString(out, destIp, FragmentType.DestIp);
			writeString(out, name, FragmentType.Name);
			writeInteger(out, blocked ? 1 : 0, FragmentType.Blocked);
			writeBytes(out, data, FragmentType.Data);
			
			out.close();
			messageOut.close();
			byte[] messageBytes = messageOut.toByteArray();
			
			// The length written next is the compressed size, which createMessage checks against
			// Constants.BUFFER_SIZE before reading the data.
			byte[] compressedMessageBytes = compress(messageBytes);
			
			ByteArrayOutputStream out2 = new ByteArrayOutputStream();
			DataOutputStream out3 = new DataOutputStream(out2);
			
			writeString(out3, MESSAGE_START, FragmentType.MessageStart);
			writeInteger(out3, META_VERSION_VALUE, FragmentType.MessageMetaVersion);
			writeInteger(out3, compressedMessageBytes.length, FragmentType.MessageLength);
			writeBytes(out3, compressedMessageBytes, FragmentType.MessageData);
			writeString(out3, MESSAGE_END, FragmentType.MessageEnd);
			
			out3.close();
			out2.close();
			result = out2.toByteArray();
		} catch (IOException e)
		{
			Log.e(Constants.TAG, "problems converting the message into a byte array ...", e);
		}
		
		return result;
	}
	
	/**
	 * Writes exactly 12 bytes: fragment id, data type id and the value.
	 */
	private void writeInteger(DataOutputStream out, int value, FragmentType fragmentType) throws IOException
	{
		out.writeInt(fragmentType.getId());
		out.writeInt(fragmentType.getDataType().getId());
		out.writeInt(value);
	}
	
	/**
	 * The length is the byte count in the platform charset, not the char count; a null string is
	 * written as length 0 with no bytes and reads back as an empty string.
	 */
	private void writeString(DataOutputStream out, String value, FragmentType fragmentType) throws IOException
	{
		out.writeInt(fragmentType.getId());
		out.writeInt(fragmentType.getDataType().getId());
		int length = value == null ? 0 : value.getBytes().length;
		out.writeInt(length);
		if(value != null) out.write(value.getBytes());
	}
	
	/**
	 * A null array is written as length 0, and readByteArray turns length 0 back into null, so
	 * null and an empty array look the same after a round trip.
	 */
	private void writeBytes(DataOutputStream out, byte[] value, FragmentType fragmentType) throws IOException
	{
		out.writeInt(fragmentType.getId());
		out.writeInt(fragmentType.getDataType().getId());
		int length = value == null ? 0 : value.length;
		out.writeInt(length);
		if(value != null) out.write(value);
	}
	
	/**
	 * Reads fields in exactly the order getBytes writes them, each read first checking the
	 * fragment and data type ids. Bytes after the end tag are ignored, so a buffer larger than the
	 * message parses correctly. Mismatches, short input and gzip errors all surface as exceptions
	 * caught below.
	 */
	public static Message createMessage(byte[] original)
	{
		try
		{
			ByteBuffer in2 = ByteBuffer.wrap(original);
			String messageStartTag = readString(in2, FragmentType.MessageStart);
			if(!messageStartTag.equals(Message.MESSAGE_START))
			{
				Log.e(Constants.TAG, "message start tag not found");
				return null;
			}
			int messageMetaVersion = readInteger(in2, FragmentType.MessageMetaVersion);
			if(messageMetaVersion != META_VERSION_VALUE)
			{
				Log.e(Constants.TAG, "message meta version is false");
				return null;
			}
			int compressedMessageLength = readInteger(in2, FragmentType.MessageLength);
			// Only an upper bound is checked here; readByteArray uses the length stored in the
			// data fragment itself.
			if(compressedMessageLength > Constants.BUFFER_SIZE)
			{
				Log.e(Constants.TAG, "message exceeds allowed maximum ("+compressedMessageLength+" > "+Constants.BUFFER_SIZE+")");
				return null;
			}
			byte[] compressedMessageBytes = readByteArray(in2, FragmentType.MessageData);
			byte[] messageBytes = uncompress(compressedMessageBytes);
			
			String messageEndTag = readString(in2, FragmentType.MessageEnd);
			if(!messageEndTag.equals(Message.MESSAGE_END))
			{
				Log.e(Constants.TAG, "message end tag not found");
				return null;
			}
			ByteBuffer in = ByteBuffer.wrap(messageBytes);
			int type = readInteger(in, FragmentType.Type);
			int version = readInteger(in, FragmentType.Version);
			String ip = readString(in, FragmentType.Ip);
			String destIp = readString(in, FragmentType.DestIp);
			String name = readString(in, FragmentType.Name);
			boolean blocked = (readInteger(in, FragmentType.Blocked) == 1);
			byte[] data = readByteArray(in, FragmentType.Data);
			return getMessage(type, version, ip, destIp, name, blocked, data);
		} catch (Exception e) {
			Log.e(Constants.TAG, "message conversion error", e);
		}
		return null;
	}

	/**
	 * Any type that reaches the default branch is logged and gives null.
	 */
	public static Message getMessage(int type, int version, String ip, String destIp, String name, boolean blocked,
			byte[] data) {
		Message message;
		switch(MessageType.getById(type))
		{
			case ping:
				message = new Ping(version, ip, destIp, name, blocked, data);
				break;
			case pong:
				message = new Pong(version, ip, destIp, name, blocked, data);
				break;
			case contact:
				message = new Contact(version, ip, destIp, name, blocked, data);
				break;
			case end:
				message = new End(version, ip, destIp, name, blocked, data);
				break;
			default:
				Log.e(Constants.TAG, "message type ["+type+"] is unknown");
				message = null;
		}
		return message;
	}
	
	/**
	 * Consumes two ints. An unknown fragment id becomes Unexpected and fails the first test; an
	 * unknown data type id gives null from DataType.getById, so the second test throws
	 * NullPointerException, which createMessage also catches.
	 */
	private static void checkFragment(ByteBuffer in, FragmentType expected)
	{
		int fragmentType = in.getInt();
		if(!FragmentType.getById(fragmentType).equals(expected))
			throw new IllegalStateException("converting to coffee message, the expected fragment type '"+expected+"' is not the read fragment type '"+fragmentType+"'");
		DataType dataType = DataType.getById(in.getInt());
		if(!dataType.equals(expected.getDataType()))
			throw new IllegalStateException("converting to coffee message, the expected data type '"+expected.getDataType()+"' is not the read fragment type '"+dataType+"'");
	}
	
	private static int readInteger(ByteBuffer in, FragmentType fragmentType)
	{
		checkFragment(in, fragmentType);
		return in.getInt();
	}
	
	private static String readString(ByteBuffer in, FragmentType fragmentType)
	{
		checkFragment(in, fragmentType);
		int length = in.getInt();
		byte[] bytes = new byte[length];
		in.get(bytes);
		return new String(bytes);
	}
	
	/**
	 * Unlike readString, returns null rather than an empty array for length 0, matching how
	 * writeBytes encodes null.
	 */
	private static byte[] readByteArray(ByteBuffer in, FragmentType fragmentType)
	{
		checkFragment(in, fragmentType);
		int length = in.getInt();
		byte[] data = null;
		if(length != 0)
		{
			data = new byte[length];
			in.get(data);
		}
		return data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type: ").append(type);
		sb.append(", version: ").append(version);
		sb.append(", ip: ").append(ip);
		sb.append(", destIp: ").append(destIp);
		sb.append(", name: ").append(name);
		sb.append(", blocked: ").append(blocked);
		if(data == null)
		{
			sb.append(", data: none");
		} else
		{
			sb.append(", data: ").append(data.length).append(" bytes of data");
		}
		return sb.toString();
	}
	
	
	/**
	 * The GZIP stream must be closed before toByteArray so its trailer is written; without that,
	 * uncompress would meet a truncated stream.
	 */
	public static byte[] compress(byte[] src) throws IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(src.length);
		GZIPOutputStream gzos = new GZIPOutputStream(baos);
		gzos.write(src);
		gzos.close();
		baos.close();
		return baos.toByteArray();
	}
	
	/**
	 * Reads one byte per call until -1 marks the end of the inflated stream.
	 */
	public static byte[] uncompress(byte[] src) throws IOException
	{
		GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(src, 0, src.length));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int read = 0;
		while(read != -1)
		{
			read = gzis.read();
			if(read != -1) baos.write(read);
		}
		gzis.close();
		baos.close();
		return baos.toByteArray();
	}
	
}
