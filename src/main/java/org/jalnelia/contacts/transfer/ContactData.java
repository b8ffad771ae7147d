/*
 * Carries one contact's name, phone numbers and emails and converts them to and from a flat byte
 * form. In that form every item ends with Constants.SEPPARATOR, and the marker items
 * Constants.PHONENUMBERS and Constants.EMAILS decide which list the following items join.
 */
package org.jalnelia.contacts.transfer;

import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.Constants;

public class ContactData
{
	public final String name;
	public final List<String> phonenumbers;
	public final List<String> emails;
	
	public ContactData(String name)
	{
		this.name = name;
		phonenumbers = new ArrayList<String>();
		emails = new ArrayList<String>();
	}
	
	/**
	 * Decodes with the platform charset. String.split treats the separator as a regular expression
	 * and drops trailing empty strings, so the final separator adds no empty item. An item before
	 * the first marker reaches current while it is still null and throws NullPointerException;
	 * empty input throws IllegalStateException.
	 */
	public ContactData(byte[] data)
	{
		String msg = new String(data);
		if(msg.length() == 0)
		{
			throw new IllegalStateException("contact data missing");
		}
		String[] lines = msg.split(Constants.SEPPARATOR);
		name = lines[0];
		phonenumbers = new ArrayList<String>();
		emails = new ArrayList<String>();
		List<String> current = null;
		for(int idx=1;idx<lines.length;idx++)
		{
			String line = lines[idx];
			if(line.equals(Constants.PHONENUMBERS))
			{
				current = phonenumbers;
			} else if(line.equals(Constants.EMAILS))
			{
				current = emails;
			} else
			{
				current.add(line);
			}
		}
	}
	
	/**
	 * Example: name x, phones [5551] and no emails give x, PHONENUMBERS, 5551, EMAILS, each
	 * followed by the separator, and parse back to the same lists.
	 */
	public byte[] getBytes()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(name).append(Constants.SEPPARATOR);
		buf.append(Constants.PHONENUMBERS).append(Constants.SEPPARATOR);
		for(String phonenumber:phonenumbers)
		{
			buf.append(phonenumber).append(Constants.SEPPARATOR);
		}
		buf.append(Constants.EMAILS).append(Constants.SEPPARATOR);
		for(String email:emails)
		{
			buf.append(email).append(Constants.SEPPARATOR);
		}
		return buf.toString().getBytes();
	}
	
	@Override
	public String toString()
	{
		return "name: "+name+", phonenumbers: "+phonenumbers.toString()+", emails: "+emails.toString();
	}
}
