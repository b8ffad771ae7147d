/*
 * Binds each operating system to an id and its line separator string. getById returns the matching
 * constant, else Windows, so an unknown id such as 9 gives the two-character \r\n separator.
 */
package org.jalnelia.contacts.model;

public enum OsType
{
	Windows(0,  "\r\n"),
	Mac(1, "\r"),
	Linux(2, "\n");
	
	private int id = 0;
	private String newLine;
	
	public String getNewLine()
	{
		return newLine;
	}

	public int getId()
	{
		return id;
	}
	
	private OsType(int id, String newLine)
	{
		this.id = id;
		this.newLine = newLine;
	}
	
	public static OsType getById(int id)
	{
		OsType fileType = OsType.Windows;
		for(OsType type:OsType.values())
		{
			if(type.getId() == id)
			{
				fileType = type;
				break;
			}
		}
		return fileType;
	}
	
}
