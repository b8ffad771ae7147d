/*
 * Holds one contact's id, display name, phone and email sets, a drawable, a replaceable original
 * bitmap and a mutable checked flag. Equality and hashing look only at the display name, so two
 * instances with different ids but the same name are equal and collapse to one entry in a hash
 * set.
 */
package org.jalnelia.contacts.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashSet;
import java.util.Set;

public class Contact
{
	/**
	 * Starts with empty phone and email sets; callers fill them afterwards through the final
	 * fields.
	 */
	public Contact(String id, String displayname, Drawable drawable, Bitmap original)
	{
		this.id = id;
		this.displayname = displayname;
		phonenumbers = new HashSet<String>();
		emails = new HashSet<String>();
		this.drawable = drawable;
		this.original = original;
	}
	public final String id;
	public final String displayname;
	public final Set<String> phonenumbers;
	public final Set<String> emails;
	public boolean checked = false;
	public final Drawable drawable;
	private Bitmap original;
	
	public Bitmap getOriginal()
	{
		return original;
	}
	
	public void setOriginal(Bitmap original)
	{
		this.original = original;
	}

	@Override
	public String toString() {
		return "Contact [id=" + id + ", displayname=" + displayname + ", phonenumbers=" + phonenumbers + ", emails="
				+ emails + ", checked=" + checked + ", drawable=" + drawable + ", original=" + original + "]";
	}

	/**
	 * A null name hashes to 31 * 1 + 0 = 31; any other name gives 31 plus its string hash,
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((displayname == null) ? 0 : displayname.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Contact other = (Contact) obj;
		if (displayname == null) {
			if (other.displayname != null) return false;
		} else if (!displayname.equals(other.displayname)) return false;
		return true;
	}
}
