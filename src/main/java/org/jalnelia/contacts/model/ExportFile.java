/*
 * Pairs a fixed file with a marked flag that starts false and can be changed later.
 */
package org.jalnelia.contacts.model;

import java.io.File;

public class ExportFile
{
	private final File file;
	private boolean marked = false;
	
	public ExportFile(File file)
	{
		this.file = file;
	}
	
	public File getFile()
	{
		return file;
	}
	
	public boolean isMarked()
	{
		return marked;
	}
	
	public void setMarked(boolean marked)
	{
		this.marked = marked;
	}
}
