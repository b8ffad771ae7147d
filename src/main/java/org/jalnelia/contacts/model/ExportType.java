/*
 * Pairs the text and CSV export kinds with ids 0 and 1; any other id passed to getById yields
 * Text.
 */
package org.jalnelia.contacts.model;

public enum ExportType
{
	Text(0),
	Csv(1);
	
	private int id = 0;
	
	public int getId()
	{
		return id;
	}
	
	private ExportType(int id)
	{
		this.id = id;
	}
	
	public static ExportType getById(int id)
	{
		ExportType fileType = ExportType.Text;
		for(ExportType type:ExportType.values())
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
