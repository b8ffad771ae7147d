/*
 * Tags each field of the message wire format with an id and the data type the writer emits after
 * it. Ids 0 to 4 frame the outer envelope and 10 to 18 the compressed payload; getById maps an
 * unknown id to Unexpected, which matches no expected fragment, so Message rejects the input.
 */
package org.jalnelia.contacts.transfer;

public enum FragmentType
{
	MessageStart(0, DataType.String),
	MessageMetaVersion(1, DataType.Integer),
	MessageLength(2, DataType.Integer),
	MessageData(3, DataType.Bytes),
	MessageEnd(4, DataType.String),
	Type(10, DataType.Integer),
	Version(11, DataType.Integer),
	Broadcast(12, DataType.Integer),
	Ip(14, DataType.String),
	DestIp(15, DataType.String),
	Name(16, DataType.String),
	Blocked(17, DataType.Integer),
	Data(18, DataType.Bytes),
	Unexpected(9999, DataType.Bytes);
	
	int id;
	DataType dataType;
	
	private FragmentType(int id, DataType dataType)
	{
		this.id = id;
		this.dataType = dataType;
	}
	
	public int getId()
	{
		return id;
	}
	
	public DataType getDataType()
	{
		return dataType;
	}
	
	public static FragmentType getById(int id)
	{
		for(FragmentType type:FragmentType.values())
		{
			if(type.getId() == id) return type;
		}
		return FragmentType.Unexpected;
	}
}
