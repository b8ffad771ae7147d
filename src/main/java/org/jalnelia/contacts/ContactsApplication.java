/*
 * Holds app-wide state: the loaded contact list, a lazily built filtered copy, the IncomingHandler
 * and the main activity. When no list is loaded, getContacts starts a SelectContactTask that is
 * given this application, and returns null meanwhile. setContacts sorts a list and stores it,
 * dropping the filtered copy so that it is rebuilt on the next read.
 */
package org.jalnelia.contacts;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.model.DisplayType;
import org.jalnelia.contacts.util.ContactUtil;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SelectContactTask;
import org.jalnelia.contacts.util.SettingsManager;

public class ContactsApplication extends Application {

	private List<Contact> contacts;
	private IncomingHandler incomingHandler;
	/**
	 * Contacts with at least one phone number; null means it has not been built yet, and both
	 * setContacts and resetContacts set it back to null.
	 */
	private List<Contact> filtered;
	private Contacts contactsActivity;
	
	public void resetContacts() {
		contacts = null;
		filtered = null;
	}

	public void setContacts(Context context, List<Contact> contacts) {
		sort(context, contacts);
		this.contacts = contacts;
		this.filtered = null;
	}
	
	public List<Contact> getContacts(Context context, IncomingHandler incomingHandler) {

		if (contacts == null) {
			// start reading contacts
			final SelectContactTask selectTask = new SelectContactTask(this, context, incomingHandler);
			selectTask.execute("");
			// Null means loading has started; every call made while contacts is null starts
			// another task.
			return null;
		} else if (SettingsManager.isFilterEmpty(context)) {
			if(filtered == null) {
				// Runs on the full list once per rebuild of the filtered copy, before contacts
				// with no phone numbers are left out.
				ContactUtil.unmarkContacts(contacts);
				filtered = new ArrayList<Contact>();

				for (Contact c : contacts) {
					if (c.phonenumbers.size() != 0) {
						filtered.add(c);
					}
				}
			}
			return filtered;
		}
		
		return contacts;
	}

	private void sort(Context context, List<Contact> contacts) {
		
		if( SettingsManager.getDisplayType(context).equals(DisplayType.alphabeticalSortOrder)) {
			Collections.sort(contacts, new Comparator<Contact>() {
	            @Override
	            public int compare(Contact o1, Contact o2) {
	            	// Contacts with a null display name come first and compare equal to each other.
	            	if(o1.displayname != null && o2.displayname != null){
	            		return o1.displayname.compareTo(o2.displayname);
	            	}
	            	// For example, a null name against a set one gives 0 - 1 = -1.
	            	return (o1.displayname == null ? 0 : 1) - (o2.displayname == null ? 0 : 1);
	            }
	        });
		}
		else {
			Collections.sort(contacts, new Comparator<Contact>() {
	            @Override
	            public int compare(Contact o1, Contact o2) {
	            	return o1.id.compareTo(o2.id);
	            }
	        });
		}
	}
	
	public int getRawContactsSize() {
		return contacts == null ? 0 : contacts.size();
	}
	
	public int getFilteredContactsSize() {
		// Reports 0 until the filtered copy is built, even when the filter setting is on.
		return filtered == null ? 0 : filtered.size();
	}

	public IncomingHandler getIncomingHandler() {
		return incomingHandler;
	}

	public void setIncomingHandler(IncomingHandler incomingHandler) {
		this.incomingHandler = incomingHandler;
	}

	public Contacts getContactsActivity() {
		return contactsActivity;
	}

	public void setContactsActivity(Contacts contactsActivity) {
		this.contactsActivity = contactsActivity;
	}
}
