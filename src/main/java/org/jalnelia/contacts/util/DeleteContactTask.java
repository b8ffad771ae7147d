/*
 * doInBackground does its work through deleteContacts, which walks the adapter's list by index.
 * onPostExecute then has the application reset its contacts before it sends PROGRESS_STOP, so the
 * handler sees the stop only after the reset. The returned list is the adapter's own list, and
 * onPostExecute does not read it.
 */
package org.jalnelia.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.List;

import org.jalnelia.contacts.Constants;
import org.jalnelia.contacts.ContactsApplication;
import org.jalnelia.contacts.OverviewAdapter;
import org.jalnelia.contacts.R;
import org.jalnelia.contacts.model.Contact;

/**
 * Deletes the checked contacts of the adapter from the system contacts provider on a worker
 * thread. Handler messages: PROGRESS_DIALOG with the selected count, PROGRESS_SIZE per contact with
 * its list index and text, and PROGRESS_STOP when finished.
 */
public class DeleteContactTask extends AsyncTask<String, Void, List<Contact>> {

    private ContactsApplication application;

    private OverviewAdapter overviewAdapter;

    private Context context;
    private IncomingHandler handler;

    public DeleteContactTask(ContactsApplication application, Context context, IncomingHandler handler, OverviewAdapter overviewAdapter) {
        this.application = application;
        this.context = context;
        this.handler = handler;
        this.overviewAdapter = overviewAdapter;
    }

    @Override
    protected List<Contact> doInBackground(String ... params) {
        return deleteContacts(context);
    }

    @Override
    protected void onPostExecute(List<Contact> contacts) {
        application.resetContacts();
        handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_STOP));
    }

    private List<Contact> deleteContacts(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<Contact> contacts = overviewAdapter.getContacts();

        // The dialog total is the adapter's selected count, read before anything is deleted.
        handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_DIALOG, overviewAdapter.getSelectedCount()));

        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            if (contact.checked) {
                // Finds the contact row by its id to get its lookup key. The id is written
                // straight into the selection text.
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, BaseColumns._ID + "=" + contact.id, null, null);
                try {
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key);

                        // Deletes through the lookup URI built from the key, limited to the same
                        // id.
                        contentResolver.delete(uri, BaseColumns._ID + "=" + contact.id, null);
                    }

                    // Progress carries the list index i, not a running count of deletions. With
                    // checked rows at 0 and 4, the handler receives 0 and then 4. The message is
                    // sent even when the query returned no rows.
                    handler.sendMessage(handler.obtainMessage(IncomingHandler.PROGRESS_SIZE, i, 0, context.getString(R.string.deleted, contact.displayname)));
                } catch (Exception e) {
                    // A failure for one contact is logged, and the loop goes on with the next
                    // contact.
                    Log.e(Constants.TAG, "error deleting contact " + contact.toString(), e);
                } finally {
                    cursor.close();
                }
            }
        }

        return contacts;
    }

}
