/*
 * Pairs two display orders with integer ids; getById returns the match, or alphabeticalSortOrder
 * when no id matches, so getById(-1) yields alphabeticalSortOrder.
 */
package org.jalnelia.contacts.model;

public enum DisplayType
{
	unsorted(0),
	alphabeticalSortOrder(1);
	
	private int id = 0;
	
	public int getId()
	{
		return id;
	}
	
	private DisplayType(int id)
	{
		this.id = id;
	}
	
	public static DisplayType getById(int id)
	{
		DisplayType fileType = DisplayType.alphabeticalSortOrder;
		for(DisplayType type:DisplayType.values())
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
