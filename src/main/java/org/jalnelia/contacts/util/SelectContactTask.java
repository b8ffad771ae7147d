/*
 * Builds the Contact list on a background thread and hands it to the application on the main
 * thread in onPostExecute. For each row of the contacts cursor it runs three more queries, all
 * filtered by contact id: one for the photo blob and one each for the phone and e-mail rows. A
 * photo is kept both as the decoded original and as a 72-pixel rounded drawable.
 */
package org.jalnelia.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jalnelia.contacts.ContactsApplication;
import org.jalnelia.contacts.R;
import org.jalnelia.contacts.model.Contact;

/**
 * Reads every contact of the address book, with its phone numbers, e-mails and photo, on a worker
 * thread. Handler messages: PROGRESS_DIALOG with the count, PROGRESS_SIZE per contact with the
 * number read so far, and PROGRESS_STOP once the list is handed to the application.
 */
public class SelectContactTask extends AsyncTask<String, Void, List<Contact>> {

	private ContactsApplication application;
	private Context context;
	private IncomingHandler handler;

	public SelectContactTask(ContactsApplication application, Context context, IncomingHandler handler) {
		this.application = application;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected List<Contact> doInBackground(String... params) {
		// The string parameters are not used; everything is read through the stored context.
		return selectContacts(context);
	}

	@Override
	protected void onPostExecute(List<Contact> contacts) {
		// Runs on the main thread, and the stop message is sent only after the list is set, so its
		// receiver already sees the new contacts.
		application.setContacts(context, contacts);
		handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_STOP));
	}

	private List<Contact> selectContacts(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		List<Contact> contacts = new ArrayList<>();

		// A null projection fetches every column, and the rows keep the provider's default order.
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		try {
			// The total is sent before the first row is read, so a dialog can size its progress
			// before any PROGRESS_SIZE arrives.
			handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_DIALOG, cursor.getCount()));
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				Bitmap original = readPhoto(contentResolver, id);
				Drawable drawable = null;
				if (original != null) {
					// Scaled and rounded like the anonymous picture of the overview.
					Bitmap scaled = Bitmap.createScaledBitmap(original, 72, 72, false);
					drawable = new BitmapDrawable(context.getResources(), ContactUtil.getRoundedCornerBitmap(scaled, 72));
				}

				Contact contact = new Contact(id, displayName, drawable, original);
				readData(contentResolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						ContactsContract.CommonDataKinds.Phone.NUMBER, id, contact.phonenumbers);
				readData(contentResolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						ContactsContract.CommonDataKinds.Email.DATA, id, contact.emails);
				contacts.add(contact);

				// The cursor position is zero-based, so the third row (position 2) reports 3
				// contacts read.
				int count = cursor.getPosition() + 1;
				// The count goes both into arg1 and into the formatted text.
				handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_SIZE, count, 0, context.getString(R.string.contacts, count)));
			}
		} finally {
			// The finally block closes the cursor even when reading a row throws.
			cursor.close();
		}

		return contacts;
	}

	/**
	 * Adds the column of every data row of the contact under uri to values.
	 */
	private void readData(ContentResolver contentResolver, Uri uri, String column, String id, Set<String> values) {
		Cursor cursor = contentResolver.query(uri, new String[] { column },
				ContactsContract.Data.CONTACT_ID + "=?", new String[] { id }, null);
		try {
			while (cursor.moveToNext()) {
				// values is a Set, so two data rows with equal text are stored once.
				values.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns the contact's photo, or null when it has none.
	 */
	private Bitmap readPhoto(ContentResolver contentResolver, String id) {
		Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
				ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
				new String[] { id, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null);
		try {
			// moveToFirst is false when the contact has no photo row, and isNull covers a photo
			// row without data; only the first photo row is used.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				byte[] bytes = cursor.getBlob(0);
				// decodeByteArray returns null for bytes it cannot decode, so such a contact also
				// ends up without a photo.
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
