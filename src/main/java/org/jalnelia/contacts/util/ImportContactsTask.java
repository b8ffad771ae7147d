/*
 * Imports contacts from a fixed-width text file into the device contact store on a background
 * thread. importContacts reads the file, picks a line separator, measures column widths from where
 * runs of three or more spaces end, cuts each line into name, phone and email, and hands each
 * contact to addContact, which inserts it in one content provider batch. Progress goes to the
 * IncomingHandler as PROGRESS_DIALOG with the count, PROGRESS_SIZE per contact and PROGRESS_STOP
 * from onPostExecute.
 */
package org.jalnelia.contacts.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.ContactsApplication;
import org.jalnelia.contacts.R;
import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.model.ContactStatistics;
import org.jalnelia.contacts.model.OsType;

public class ImportContactsTask extends AsyncTask<String, Void, List<Contact>> {

	private ContactsApplication application;
	/**
	 * Used on the worker thread for the content resolver, string resources, the picture directory
	 * and the image import setting.
	 */
	private Context context;
	private IncomingHandler handler;
	private File file;

	public ImportContactsTask(ContactsApplication application, Context context, IncomingHandler handler, File file) {
		this.application = application;
		this.context = context;
		this.handler = handler;
		this.file = file;
	}

	@Override
	protected List<Contact> doInBackground(String... params) {
		// The execute arguments are ignored; the file to read comes from the constructor.
		return importContacts(context);
	}

	@Override
	protected void onPostExecute(List<Contact> result) {
		// Runs on the main thread once doInBackground returns, also when reading failed and the
		// result is null, so the progress display is stopped in that case too.
		application.resetContacts();
		handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_STOP));
	}

	private List<Contact> importContacts(Context context) {

		Log.i(Constants.TAG, file.getAbsolutePath());

		String content = null;
		// A read failure is swallowed and leaves content null, so the method returns null without
		// inserting anything.
		try {
			content = FileUtil.readFile(file);
		} catch (IOException e) {
		}

		if (content != null) {

			String newLine = determineNewLine(content);

			// String.split treats the separator as a regular expression. Without any separator the
			// whole text is one line.
			String[] split = newLine != null ? content.split(newLine) : new String[] { content };

			// Widths are measured over all lines before any line is cut, so every line is cut at
			// the same positions.
			ContactStatistics contactStatistics = calculateContactStatistics(split);
			Log.i(Constants.TAG, contactStatistics.toString());

			List<Contact> contacts = getContacts(split, contactStatistics);

			// obj carries the contact count as an Integer, the type the handler's PROGRESS_DIALOG
			// case casts to.
			handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_DIALOG, contacts.size()));

			ContentResolver contentResolver = context.getContentResolver();
			for (int i = 0; i < contacts.size(); i++) {
				Contact contact = contacts.get(i);
				addContact(context, contact, contentResolver);
				// arg1 is the zero-based position of the contact just handled. The message is sent
				// even when the insert failed, since addContact only prints the error.
				handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_SIZE,i, 0,context.getString(R.string.imported,contact.displayname)));
			}

			// reload
			application.resetContacts();
			return contacts;
		} else {
			return null;
		}
	}

	private String determineNewLine(String content) {
		String newLine;
		// The checks run in this order and the first separator found wins; null means none occurs,
		// and the caller then keeps the text as one line.
		if (content.indexOf(OsType.Windows.getNewLine()) != -1) {
			Log.i(Constants.TAG, "NewLine of type Windows determined");
			newLine = OsType.Windows.getNewLine();
		} else if (content.indexOf(OsType.Mac.getNewLine()) != -1) {
			Log.i(Constants.TAG, "NewLine of type Mac determined");
			newLine = OsType.Mac.getNewLine();
		} else if (content.indexOf(OsType.Linux.getNewLine()) != -1) {
			Log.i(Constants.TAG, "NewLine of type Linux determined");
			newLine = OsType.Linux.getNewLine();
		} else {
			Log.e(Constants.TAG, "NewLine could not be determined!");
			newLine = null;
		}
		return newLine;
	}

	private ContactStatistics calculateContactStatistics(String[] split) {
		int spaces = 0;

		int[] starts = new int[3];
		int index = 0;

		int displayNameLength = 0;
		int phonenumberLength = 0;
		int mailLength = 0;
		for (String s :split) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == ' ') {
					spaces++;
				} else {
					if (spaces >= 3) {
						if (index > 2) {
							// error!
							Log.e(Constants.TAG, "index error at " + i + ", " + s);
						} else {
							starts[index] = i;
							index++;
						}
					}
					// reset
					spaces = 0;
				}
			}
			// Only the column counter is reset per line; starts and the space count carry over
			// into the next line.
			index = 0;

			if (starts[0] > displayNameLength) {
				displayNameLength = starts[0];
			}
			if (starts[1] > phonenumberLength) {
				phonenumberLength = starts[1];
			}
		}

		// phonenumberLength still holds the start of the email column here
		mailLength = split[0].length() - phonenumberLength;
		// Without a third column the phone column runs to the end of the first line.
		if (phonenumberLength == 0) {
			phonenumberLength = split[0].length() - displayNameLength;
		} else {
			phonenumberLength = phonenumberLength - displayNameLength;
		}

		return new ContactStatistics(displayNameLength, phonenumberLength, mailLength);
	}

	/**
	 * Every line is cut at the measured widths and each part trimmed. A line with a name starts a
	 * new contact with the next sequential id; a line with a blank name column adds its phone and
	 * email to the previous contact. Phone and email are read only when the line reaches the end
	 * of the phone column: with widths 13 and 7, a line under 20 characters yields neither.
	 */
	private List<Contact> getContacts(String[] split,ContactStatistics contactStatistics){
		List<Contact> contacts = new ArrayList<>();
		String displayName;
		String phonenumber;
		String email;
		Contact contact= null;
		int index = 0;
		for (String s : split) {

			displayName = s.substring(0, contactStatistics.displayNameLength);
Log.i(Constants.TAG, s);
			if (s.length() >= contactStatistics.displayNameLength + contactStatistics.phoneNumberLength) {
				phonenumber = s.substring(contactStatistics.displayNameLength, contactStatistics.displayNameLength + contactStatistics.phoneNumberLength);
			} else {
				phonenumber = "";
			}
			if (s.length() >= contactStatistics.displayNameLength + contactStatistics.phoneNumberLength) {
				email = s.substring(contactStatistics.displayNameLength + contactStatistics.phoneNumberLength, s.length());
			} else {
				email = "";
			}
			displayName = displayName.trim();
			phonenumber = phonenumber.trim();
			email = email.trim();

			if (displayName.length() != 0) {
				contact = new Contact(String.valueOf(index), displayName, null, null);
				contacts.add(contact);
				index++;
			}
			if (phonenumber.length() != 0) {
				contact.phonenumbers.add(phonenumber);
			}
			if (email.length() != 0) {
				contact.emails.add(email);
			}

			// A picture named after the trimmed name in the app directory, such as "Anna
			// Smith.png", becomes the current contact's bitmap.
			File image = new File(FileUtil.getDirectory(context), displayName + ".png");
			if (image.exists()) {
				byte[] bytes = FileUtil.readFileToByteArray(image);
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				contact.setOriginal(bmp);
			}
		}
		return contacts;
	}

	/**
	 * Builds one batch per contact and applies it under the contacts authority; exceptions from
	 * applyBatch are printed and swallowed, so the caller cannot tell whether the insert happened.
	 */
	public static void addContact(Context context, Contact contact, ContentResolver contentResolver) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();

		ContentProviderOperation cpo;
		// raw contact
		cpo = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build();
		// The raw contact must stay the first operation: every data row below points at its new id
		// through back reference index 0.
		ops.add(cpo);

		// displayname
		String firstName = null;
		String familyName = null;
		// Splits on single spaces: "Anna" is a given name only, "Anna Smith" gives given and
		// family name, and three or more parts, including a double space as in "Anna  Smith",
		// store the whole name as given name. A name of only spaces splits into nothing and the
		// method returns without applying the batch.
		String[] names = contact.displayname.split(" ");
		switch (names.length) {
			case 0:
				return;
			case 1:
				firstName = names[0];
				break;
			case 2:
				firstName = names[0];
				familyName = names[1];
				break;
			default:
				firstName = contact.displayname;
				break;
		}
		cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
				.build();
		ops.add(cpo);

		// phonenumber
		if (contact.phonenumbers.size() > 0) {
			for (String phonenumber : contact.phonenumbers) {
				cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phonenumber)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
						.build();
				ops.add(cpo);
			}
		}

		// email
		if (contact.emails.size() > 0) {
			for (String email : contact.emails) {
				cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.build();
				ops.add(cpo);
			}
		}

		// The photo row is added only when image import is enabled and a bitmap was loaded; the
		// bitmap is re-encoded as PNG.
		if (SettingsManager.isImageImport(context) && (contact.getOriginal() != null)) {

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			contact.getOriginal().compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] img = stream.toByteArray();

			cpo = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, img)
					.build();
			ops.add(cpo);
		}

		try {
			contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
