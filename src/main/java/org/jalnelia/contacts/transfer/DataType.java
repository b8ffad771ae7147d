/*
 * Gives integer ids to the three fragment payload kinds; getById returns null for an unknown id.
 */
package org.jalnelia.contacts.transfer;

public enum DataType
{
	Integer(0),
	String(1),
	Bytes(2);
	
	int id;
	
	private DataType(int id)
	{
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static DataType getById(int id) {
		for(DataType dataType:DataType.values())
			if(dataType.getId() == id) return dataType;
		return null;
	}
}
