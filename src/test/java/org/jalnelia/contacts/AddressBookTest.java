/*
 * End-to-end Robolectric tests of the contacts app: each test seeds the address book with
 * addContact, gets a Contacts activity from start, and drives the overview list, its menu, the
 * dialogs and FilesView. The checks cover list rows, the info line, started intents, written
 * export files and the address book afterwards. Small helpers read rows through the list adapter,
 * read a TextView only while it is visible, mark a row through its marker view, and read the info
 * line.
 */
package org.jalnelia.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.util.FileUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs on the address book, each run from Contacts and its menu. */
public class AddressBookTest extends Host {

    /**
     * An 8 × 8 single-colour PNG used as a contact photo; later assertions check that width 8
     * survives reading and import.
     */
    static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private static ListView list(Contacts contacts) {
        return overview(contacts).getListView();
    }

    private static View row(Contacts contacts, int position) {
        ListView list = list(contacts);
        // The row is built by the adapter with no view to reuse, so it exists even when the list
        // has not laid out that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // Hidden views give null, so an assertion can tell an absent field from an empty one.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private static Contact contact(Contacts contacts, int position) {
        return (Contact) list(contacts).getAdapter().getItem(position);
    }

    private static String infos(Contacts contacts) {
        return ((TextView) contacts.findViewById(R.id.infos)).getText().toString();
    }

    private static void check(Contacts contacts, int position) {
        // The marker is clicked, then idle runs, so the selection's follow-up work has finished
        // before the next assertion.
        row(contacts, position).findViewById(R.id.marker).performClick();
        idle();
    }

    @Test
    public void overviewShowsNamesNumbersEmailsAndPhotosAndOpensAContact() throws Exception {
        long anna = addContact(application, "Anna Berg", new String[] { "1", "2", "3", "4", "5" },
                new String[] { "a@example.org", "b@example.org", "c@example.org" }, png());
        addContact(application, "Bert", new String[0], new String[0], null);
        Contacts contacts = start();

        assertEquals("2 contacts", infos(contacts));
        assertEquals(View.GONE, contacts.findViewById(R.id.progressBar).getVisibility());
        // The expected values are read back from the contact's sets rather than from the input
        // arrays, because the stored order comes from those sets.
        String[] numbers = contact(contacts, 0).phonenumbers.toArray(new String[0]);
        String[] emails = contact(contacts, 0).emails.toArray(new String[0]);
        View row = row(contacts, 0);
        assertEquals("Anna Berg", text(row, R.id.displayname));
        // The first three numbers each get their own field.
        assertEquals(numbers[0], text(row, R.id.phonenumber1));
        assertEquals(numbers[2], text(row, R.id.phonenumber3));
        // The fourth and fifth numbers share one overflow field, joined by a comma and a space.
        assertEquals(numbers[3] + ", " + numbers[4], text(row, R.id.phonenumbers));
        assertEquals(emails[1], text(row, R.id.email2));
        // The first two e-mails get their own fields, and the third one lands alone in the
        // overflow field.
        assertEquals(emails[2], text(row, R.id.emails));
        assertNotNull(row.findViewById(R.id.image).getBackground());
        // getOriginal keeps the photo at its decoded size of 8 pixels.
        assertEquals(8, contact(contacts, 0).getOriginal().getWidth());
        View bert = row(contacts, 1);
        assertNull(text(bert, R.id.phonenumber1));
        // Bert has no photo, so his image view has no background.
        assertNull(bert.findViewById(R.id.image).getBackground());

        row.performClick();
        Intent view = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the contact's URI, built from the id that addContact returned.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(anna)), view.getData());

        // A contact added after start shows up only once the refresh action has run and the
        // overview has loaded again.
        addContact(application, "Carl", new String[0], new String[0], null);
        click(contacts, R.id.action_refresh);
        waitForOverview();
        assertEquals(3, list(contacts).getAdapter().getCount());
    }

    @Test
    public void sortFilterAndAnonymizeSettingsReachTheOverview() throws Exception {
        addContact(application, "Zoe Young", new String[] { "9" }, new String[0], png());
        addContact(application, "Adam Smith", new String[0], new String[0], null);
        Contacts contacts = start();
        // Before any sort setting is changed, Adam Smith comes first.
        assertEquals("Adam Smith", contact(contacts, 0).displayname);
        Robolectric.buildActivity(SettingsView.class).setup();

        set(R.string.key_sort, "0");
        // The list is loaded again after the change, so the test waits until both rows are back
        // with Zoe Young on top.
        waitFor(() -> list(contacts).getAdapter().getCount() == 2 && "Zoe Young".equals(contact(contacts, 0).displayname));

        set(R.string.key_filter_empty, true);
        idle();
        // Adam Smith has no number, e-mail or photo, so the empty filter hides him and the info
        // line counts him as hidden.
        assertEquals(1, list(contacts).getAdapter().getCount());
        assertEquals("1 contacts, 1 hidden", infos(contacts));

        set(R.string.key_anonymize, true);
        // Anonymizing loads the contacts again, so the test waits until the raw contact count is
        // back at two.
        waitFor(() -> application.getRawContactsSize() == 2);
        assertEquals("1 contacts, 1 hidden", infos(contacts));
        View row = row(contacts, 0);
        // The anonymized name keeps only the first word of the display name.
        assertEquals("Zoe", text(row, R.id.displayname));
        assertNull(text(row, R.id.phonenumber1));
        // The number shows up as 14 digits in the overflow field, while the first number field
        // stays hidden.
        assertTrue(text(row, R.id.phonenumbers).matches("\\d{14}"));
        // The photo is still shown after anonymizing.
        assertNotNull(row.findViewById(R.id.image).getBackground());
    }

    @Test
    public void selectionMenusMarkAndTheInfoLineCounts() throws Exception {
        addContact(application, "A", new String[] { "1" }, new String[0], null);
        addContact(application, "B", new String[0], new String[0], null);
        addContact(application, "C", new String[] { "2" }, new String[0], null);
        Contacts contacts = start();

        check(contacts, 2);
        assertTrue(contact(contacts, 2).checked);
        // Only selected contacts add "N selected" to the info line; with none selected it shows
        // just the count.
        assertEquals("3 contacts 1 selected", infos(contacts));
        click(contacts, R.id.action_mark_all_contacts);
        assertEquals("3 contacts 3 selected", infos(contacts));
        click(contacts, R.id.action_unmark_all_contacts);
        assertEquals("3 contacts", infos(contacts));
        // The menu item for marking empty contacts is visible, with B having no number.
        assertTrue(menu(contacts).findItem(R.id.action_mark_empty_contacts).isVisible());
        click(contacts, R.id.action_mark_empty_contacts);
        assertFalse(contact(contacts, 0).checked);
        // Only B, who has no number, is marked; A, with one number, stays unmarked.
        assertTrue(contact(contacts, 1).checked);
        assertEquals("3 contacts 1 selected", infos(contacts));
    }

    private static Intent mail(Activity activity) {
        // The send intent arrives wrapped in a chooser and is taken out of its extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        return mail;
    }

    private File exportFile() {
        File[] files = FileUtil.getDirectory(application).listFiles((dir, name) -> name.endsWith(".txt"));
        // Exactly one text export must exist in the directory.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void exportWritesTheTextFileAndMailsItToTheOneAccount() throws Exception {
        addContact(application, "Anna Berg", new String[] { "+1 555" }, new String[] { "anna@example.org" }, null);
        addContact(application, "Bo", new String[] { "7" }, new String[0], null);
        addMailAccount(application, "me@example.org");
        set(R.string.key_data_type, "1");
        set(R.string.key_os_type, "2");
        Contacts contacts = start();
        check(contacts, 0);

        click(contacts, R.id.action_export);
        File file = exportFile();
        // The file name holds a run of digits, then the count of exported contacts (1 here), then
        // a dash.
        assertTrue(file.getName().matches("contacts-\\d+-1-\\.txt"));
        // Fields are separated by three spaces, and with these settings the line ends in "\n".
        assertEquals("Anna Berg   +1 555   anna@example.org   \n", FileUtil.readFile(file));
        Intent mail = mail(contacts);
        assertArrayEquals(new String[] { "me@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(Uri.fromFile(file)), attached);
        // The selection is cleared once the export is done.
        assertEquals(0, overview(contacts).getAdapter().getSelectedCount());
    }

    @Test
    public void exportWithImagesAsksWhichOfSeveralAccounts() throws Exception {
        addContact(application, "Anna Berg", new String[] { "1" }, new String[0], png());
        addMailAccount(application, "me@example.org");
        addMailAccount(application, "work@example.org");
        set(R.string.key_data_type, "2");
        Contacts contacts = start();
        check(contacts, 0);

        click(contacts, R.id.action_export);
        // The empty e-mail field still leaves its separators, and here the line ends in "\r\n".
        assertEquals("Anna Berg   1      \r\n", FileUtil.readFile(exportFile()));
        RadioGroup accounts = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioButtons);
        // Each of the two mail accounts gets its own radio button.
        assertEquals(2, accounts.getChildCount());
        accounts.getChildAt(1).performClick();
        idle();
        Intent mail = mail(contacts);
        assertArrayEquals(new String[] { "work@example.org" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        File png = new File(FileUtil.getDirectory(application), "Anna Berg.png");
        // With data type 2 the photo is written as "<display name>.png" and attached after the
        // text file.
        assertEquals(List.of(Uri.fromFile(exportFile()), Uri.fromFile(png)), attached);
        assertTrue(png.length() > 0);
    }

    @Test
    public void exportNeedsASelectionAndMailsToNobodyWithoutAccount() throws Exception {
        addContact(application, "Anna Berg", new String[] { "1" }, new String[0], null);
        Contacts contacts = start();
        click(contacts, R.id.action_export);
        // Without a selection the export only shows a toast and starts nothing.
        assertEquals("No contacts selected.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacts).getNextStartedActivity());

        check(contacts, 0);
        click(contacts, R.id.action_export);
        assertEquals("No mail account found.", ShadowToast.getTextOfLatestToast());
        // Without an account, the mail still goes out, addressed to a single empty string.
        assertArrayEquals(new String[] { "" }, mail(contacts).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void deleteRemovesTheSelectedContactsAfterYes() throws Exception {
        addContact(application, "A", new String[0], new String[0], null);
        addContact(application, "B", new String[0], new String[0], null);
        addContact(application, "C", new String[0], new String[0], null);
        Contacts contacts = start();
        click(contacts, R.id.action_delete);
        // Delete without a selection only shows a toast.
        assertEquals("Nothing selected.", ShadowToast.getTextOfLatestToast());

        check(contacts, 0);
        click(contacts, R.id.action_delete);
        // With one contact selected, the question names that contact.
        assertEquals("Delete A?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After No, A stays selected, so checking B gives two selected contacts.
        press(AlertDialog.BUTTON_NEGATIVE);
        check(contacts, 1);
        click(contacts, R.id.action_delete);
        assertEquals("Delete 2 contacts?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // The deletion finishes asynchronously, so the test waits until one raw contact is left.
        waitFor(() -> application.getRawContactsSize() == 1);
        assertEquals("C", contact(contacts, 0).displayname);
        assertEquals(1, list(contacts).getAdapter().getCount());
    }

    @Test
    public void filesListsExportsNewestFirstAndDeletesMarkedOnes() throws Exception {
        File dir = FileUtil.getDirectory(application);
        // Export names carry a timestamp and a contact count, and FilesView shows the count as the
        // amount.
        File older = FileUtil.writeFile(application, new File(dir, "contacts-1500000000000-3-.txt"), "older");
        File newer = FileUtil.writeFile(application, new File(dir, "contacts-1600000000000-5-.txt"), "newer");
        Contacts contacts = start();
        click(contacts, R.id.action_files);
        FilesView files = Robolectric.buildActivity(FilesView.class, shadowOf(contacts).getNextStartedActivity()).setup().get();

        assertEquals(dir.getAbsolutePath(), ((TextView) files.findViewById(R.id.path)).getText().toString());
        ListView list = files.getListView();
        View first = list.getAdapter().getView(0, null, list);
        // The newer file comes first, and its amount 5 is taken from its name.
        assertEquals("5", text(first, R.id.amount));
        assertEquals(FileUtil.getFileProperties(newer)[0], text(first, R.id.date));
        assertEquals("3", text(list.getAdapter().getView(1, null, list), R.id.amount));
        idle();
        // After layout, the header labels and the first row's columns start at the same x
        // position.
        assertEquals(left(files.findViewById(R.id.exportDate)), left(list.getChildAt(0).findViewById(R.id.date)));
        assertEquals(left(files.findViewById(R.id.amount)), left(list.getChildAt(0).findViewById(R.id.amount)));

        first.findViewById(R.id.marker).performClick();
        click(files, R.id.deleteFile);
        press(AlertDialog.BUTTON_POSITIVE);
        // Only the marked, newer file is deleted; the older one stays and the list shrinks to one
        // entry.
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    private static int left(View view) {
        // getLocationInWindow fills x and then y; only x is returned.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    @Test
    public void importReadsAnExportedFileBackIntoTheAddressBook() throws Exception {
        long id = addContact(application, "Anna Berg", new String[] { "+1 555", "+1 666" },
                new String[] { "anna@example.org" }, png());
        set(R.string.key_data_type, "2");
        set(R.string.key_enable_import, true);
        set(R.string.key_image_import, true);
        Contacts contacts = start();
        check(contacts, 0);
        click(contacts, R.id.action_export);
        // The original contact is removed, so the import has to create a new one.
        application.getContentResolver().delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, String.valueOf(id)), null, null);

        // The import menu item is visible with import enabled.
        assertTrue(menu(contacts).findItem(R.id.action_importFromFile).isVisible());
        click(contacts, R.id.action_importFromFile);
        ShadowActivity.IntentForResult pick = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Constants.IMPORT_FILE_REQUEST, pick.requestCode);
        FilesView files = Robolectric.buildActivity(FilesView.class, pick.intent).setup().get();
        ListView list = files.getListView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.marker).performClick();
        // In pick mode, marking a file finishes FilesView at once.
        assertTrue(files.isFinishing());
        // The result of FilesView is handed back to Contacts by hand through receiveResult.
        shadowOf(contacts).receiveResult(pick.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());

        // A different id proves that the single contact left is the imported one, not the
        // original.
        waitFor(() -> list(contacts).getAdapter().getCount() == 1 && !String.valueOf(id).equals(contact(contacts, 0).id));
        Contact imported = contact(contacts, 0);
        assertEquals("Anna Berg", imported.displayname);
        // Both numbers are compared in sorted order, so the check does not rely on the order of
        // the set.
        assertEquals(new ArrayList<>(List.of("+1 555", "+1 666")), new ArrayList<>(new java.util.TreeSet<>(imported.phonenumbers)));
        assertEquals(List.of("anna@example.org"), new ArrayList<>(imported.emails));
        // The imported photo is still 8 pixels wide, so the image went through export and back.
        assertEquals(8, imported.getOriginal().getWidth());
    }
}
