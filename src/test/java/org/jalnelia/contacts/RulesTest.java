/*
 * Checks the address-book rules without the user interface. These are the text layout that
 * ContactUtil writes, reading that text back through ImportContactsTask and SelectContactTask, and
 * ContactsApplication's sorting and filtering. Import runs on the provider that Host registers and
 * waits with Host.waitFor.
 */
package org.jalnelia.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.model.OsType;
import org.jalnelia.contacts.util.ContactUtil;
import org.jalnelia.contacts.util.FileUtil;
import org.jalnelia.contacts.util.ImportContactsTask;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SelectContactTask;
import org.junit.Test;

/** The rules the address-book jobs rest on: the text layout, its reading back, filter and sort. */
public class RulesTest extends Host {

    /**
     * Builds a contact with the given id and name, sets its checked flag, and adds numbers and
     * e-mails straight to its collections.
     */
    private static Contact contact(String id, String name, boolean checked, String[] numbers, String... emails) {
        Contact contact = new Contact(id, name, null, null);
        contact.checked = checked;
        contact.phonenumbers.addAll(List.of(numbers));
        contact.emails.addAll(List.of(emails));
        return contact;
    }

    private static String pad(int spaces) {
        return " ".repeat(spaces);
    }

    @Test
    public void textLayoutPadsColumnsToTheLongestEntryOfAllNamedContacts() {
        Contact al = contact("1", "Al", true, new String[] { "12345" }, "x@y.org", "zz@y.org");
        String[] emails = al.emails.toArray(new String[0]);
        // Only checked contacts with a name are written, so Carlotta and the nameless contact
        // produce no lines. Columns are padded to the widest entry plus three, for example 8 + 3 =
        // 11 for names. "Al" then takes 9 padding spaces, and Al's second e-mail begins a new line
        // indented by 11 + 8 spaces.
        List<Contact> contacts = List.of(al, contact("2", "Bo", true, new String[0]),
                contact("3", "Carlotta", false, new String[] { "1" }, "longest@example.org"),
                contact("4", null, true, new String[] { "123456789" }));

        // Widths: name 8 (Carlotta, unchecked), phone 5, e-mail 19; the nameless contact counts nowhere.
        assertEquals("Al" + pad(9) + "12345" + pad(3) + emails[0] + pad(22 - emails[0].length()) + "\r\n"
                + pad(11) + pad(8) + emails[1] + pad(22 - emails[1].length()) + "\r\n"
                + "Bo" + pad(9) + "\r\n",
                ContactUtil.createPhonenumbersAndEmailList(contacts, "\r\n"));
        // The phone-only list uses the same widths, 11 and 8, but has no e-mail column, so Al's
        // line ends with the three spaces after "12345". Bo has no number, so his line holds only
        // the padded name.
        assertEquals("Al" + pad(9) + "12345" + pad(3) + "\n" + "Bo" + pad(9) + "\n",
                ContactUtil.createPhonenumbersList(contacts, "\n"));
    }

    /** Writes the text to a file, imports it into the address book and reads the book back. */
    private List<Contact> importText(String text) throws Exception {
        // The same file name is reused on every call.
        File file = new File(FileUtil.getDirectory(application), "contacts-1-2-.txt");
        FileUtil.writeFile(application, file, text);
        ImportContactsTask task = new ImportContactsTask(application, application, new IncomingHandler(null), file);
        task.execute("");
        // The import must be finished before selecting starts, because the select task reads what
        // the import has stored.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        SelectContactTask select = new SelectContactTask(application, application, new IncomingHandler(null));
        select.execute("");
        // Both tasks run on AsyncTask threads, so waiting on their status lets the main looper
        // deliver their results.
        waitFor(() -> select.getStatus() == AsyncTask.Status.FINISHED);
        return application.getContacts(application, null);
    }

    @Test
    public void importReadsTheLayoutBackWithEachLineEnd() throws Exception {
        List<Contact> exported = List.of(contact("1", "Anna Maria Berg", true, new String[] { "+1 555", "+1 666" }, "anna@example.org"),
                contact("2", "Bo", true, new String[0]));
        // Runs the round trip once for each line end that OsType defines.
        for (OsType os : OsType.values()) {
            List<Contact> imported = importText(ContactUtil.createPhonenumbersAndEmailList(exported, os.getNewLine()));
            assertEquals(os.name(), 2, imported.size());
            assertEquals("Anna Maria Berg", imported.get(0).displayname);
            // Comparing as TreeSets ignores the order in which the phone numbers come back.
            assertEquals(new TreeSet<>(List.of("+1 555", "+1 666")), new TreeSet<>(imported.get(0).phonenumbers));
            assertEquals(List.of("anna@example.org"), new ArrayList<>(imported.get(0).emails));
            assertEquals("Bo", imported.get(1).displayname);
            assertEquals(0, imported.get(1).phonenumbers.size() + imported.get(1).emails.size());
            // Without a fresh provider, the next import would find the previous two contacts as
            // well.
            registerContactsProvider(); // a new, empty address book for the next line end
        }
        // A single line with no line end at all.
        List<Contact> imported = importText("Cleo" + pad(9) + "+1 777" + pad(3) + "cleo@example.org");
        // A last line with no line end is still read as a whole contact.
        assertEquals(1, imported.size());
        assertEquals("Cleo", imported.get(0).displayname);
        assertEquals(List.of("+1 777"), new ArrayList<>(imported.get(0).phonenumbers));
        assertEquals(List.of("cleo@example.org"), new ArrayList<>(imported.get(0).emails));
    }

    @Test
    public void applicationSortsByTheSettingAndFiltersEmptyContacts() {
        // Ids are out of name order, so a correct result shows the list is sorted by name and not
        // by id.
        Contact zed = contact("2", "Zed", true, new String[] { "1" });
        Contact amy = contact("1", "Amy", true, new String[0]);
        Contact nameless = contact("3", null, false, new String[] { "2" });
        List<Contact> contacts = new ArrayList<>(List.of(nameless, zed, amy));
        application.setContacts(application, contacts);
        IncomingHandler handler = new IncomingHandler(null);
        // Under the default sort the nameless contact comes first, then the rest by name.
        assertEquals(List.of(nameless, amy, zed), application.getContacts(application, handler));
        List<Contact> namelessBetween = new ArrayList<>(List.of(zed, nameless, amy));
        application.setContacts(application, namelessBetween);
        // setContacts reorders the list it is given in place, so the caller's own list now shows
        // the sorted order.
        assertEquals(List.of(nameless, amy, zed), namelessBetween);

        set(R.string.key_sort, "0");
        // Under sort setting "0" the nameless contact moves to the end: Amy, Zed, nameless.
        application.setContacts(application, contacts);
        assertEquals(List.of(amy, zed, nameless), contacts);

        set(R.string.key_filter_empty, true);
        List<Contact> filtered = application.getContacts(application, handler);
        // With the empty-contact filter on, Amy is dropped because she has neither numbers nor
        // e-mails.
        assertEquals(List.of(zed, nameless), filtered);
        // Both the dropped Amy and the kept Zed end up unchecked.
        assertFalse(zed.checked || amy.checked);
        // A second call returns the same list instance, not a newly filtered copy.
        assertSame(filtered, application.getContacts(application, handler));
        // The raw size still counts all three contacts while the filtered size counts two.
        assertEquals(3, application.getRawContactsSize());
        assertEquals(2, application.getFilteredContactsSize());
        application.resetContacts();
        assertEquals(0, application.getRawContactsSize());
    }
}
