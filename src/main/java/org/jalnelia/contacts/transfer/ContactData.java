package org.jalnelia.contacts.transfer;

import java.util.ArrayList;
import java.util.List;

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
	
	public ContactData(byte[] data)
	{
		String msg = new String(data);
		if(msg.length() == 0)
		{
			throw new IllegalStateException("contact data missing");
		}
		String[] lines = msg.split("⇌");
		name = lines[0];
		phonenumbers = new ArrayList<String>();
		emails = new ArrayList<String>();
		List<String> current = null;
		for(int idx=1;idx<lines.length;idx++)
		{
			String line = lines[idx];
			if(line.equals("Phonenumbers"))
			{
				current = phonenumbers;
			} else if(line.equals("Emails"))
			{
				current = emails;
			} else
			{
				current.add(line);
			}
		}
	}
	
	public byte[] getBytes()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(name).append("⇌");
		buf.append("Phonenumbers").append("⇌");
		for(String phonenumber:phonenumbers)
		{
			buf.append(phonenumber).append("⇌");
		}
		buf.append("Emails").append("⇌");
		for(String email:emails)
		{
			buf.append(email).append("⇌");
		}
		return buf.toString().getBytes();
	}
	
	@Override
	public String toString()
	{
		return "name: "+name+", phonenumbers: "+phonenumbers.toString()+", emails: "+emails.toString();
	}
}
