/*
 * Maps three contact data levels to integer ids; getById scans the values and falls back to
 * Phonenumbers for an unknown id, so getById(7) yields Phonenumbers.
 */
package org.jalnelia.contacts.model;

public enum DataType
{
	Phonenumbers(0),
	PhonenumbersAndEmails(1),
	PhonenumbersEmailsAndImage(2);
	
	private int id = 0;
	
	public int getId()
	{
		return id;
	}
	
	private DataType(int id)
	{
		this.id = id;
	}
	
	public static DataType getById(int id)
	{
		DataType fileType = DataType.Phonenumbers;
		for(DataType type:DataType.values())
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
