/*
 * Immutable holder for three integer lengths, one each for display name, phone number and email,
 * fixed by the constructor and printed by toString.
 */
package org.jalnelia.contacts.model;

public class ContactStatistics
{
	public ContactStatistics(int displayNameLength, int phoneNumberLength, int emailLength)
	{
		this.displayNameLength = displayNameLength;
		this.phoneNumberLength = phoneNumberLength;
		this.emailLength = emailLength;
	}
	
	public final int displayNameLength;
	public final int phoneNumberLength;
	public final int emailLength;

	@Override
	public String toString() {
		return "ContactStatistics [displayNameLength=" + displayNameLength + ", phoneNumberLength=" + phoneNumberLength
				+ ", emailLength=" + emailLength + "]";
	}

}
