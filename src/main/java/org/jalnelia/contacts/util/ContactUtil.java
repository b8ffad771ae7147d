/*
 * Builds fixed-width plain-text tables of checked contacts, and adds helpers for selection flags
 * and round-cornered bitmaps. Each list builder first calls calculateLengths over all named
 * contacts, checked or not, to find the widest name, phone number and e-mail. It then pads every
 * cell with createWhitespace to that width plus SPACE. A contact with several numbers or e-mails
 * spans several lines, and the name column is left blank on the lines after the first. The checked
 * flag decides which contacts are printed.
 */
package org.jalnelia.contacts.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Iterator;
import java.util.List;

import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.model.ContactStatistics;

public class ContactUtil {

    /**
     * Number of spaces added after the widest value in each column.
     */
    public static final int SPACE = 3;

    /**
     * Sets checked on contacts that have no phone numbers and leaves the other flags as they are.
     * The same list is changed in place and returned.
     */
    public static List<Contact> markEmptyContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            if (contact.phonenumbers.size() == 0) {
                contact.checked = true;
            }
        }

        return contacts;
    }

    /**
     * Clears checked on every contact in place and returns the same list.
     */
    public static List<Contact> unmarkContacts(List<Contact> contacts) {
        Iterator<Contact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            contact.checked = false;
        }

        return contacts;
    }

    public static ContactStatistics calculateLengths(List<Contact> contacts) {
        int maxNameLength = 0;
        int maxPhoneLength = 0;
        int maxEmailLength = 0;

        for (Contact contact : contacts) {
            // Contacts without a display name are skipped here, so their numbers and e-mails do
            // not widen the columns. The list builders skip them too.
            if (contact.displayname != null) {
                if (maxNameLength < contact.displayname.length()) {
                    maxNameLength = contact.displayname.length();
                }

                for (String phone : contact.phonenumbers) {
                    if (maxPhoneLength < phone.length()) {
                        maxPhoneLength = phone.length();
                    }
                }

                for (String email : contact.emails) {
                    if (maxEmailLength < email.length()) {
                        maxEmailLength = email.length();
                    }
                }
            }
        }

        return new ContactStatistics(maxNameLength, maxPhoneLength, maxEmailLength);
    }

    /**
     * Example with name width 5, phone width 4, e-mail width 0 and nl "\n". A checked contact
     * "Ann" with phones "1234" and "56" and no e-mails gives "Ann" plus 5 spaces, "1234" plus 3, 3
     * blank spaces and a newline. The next line is 8 spaces, "56" plus 5, 3 spaces and a newline.
     */
    public static String createPhonenumbersAndEmailList(List<Contact> contacts, String nl) {
        ContactStatistics statistics = calculateLengths(contacts);

        StringBuffer buffer = new StringBuffer();
        for (Contact contact : contacts) {
            if ((contact.displayname != null) && contact.checked) {
                buffer.append(contact.displayname);
                buffer.append(createWhitespace(contact.displayname.length(), statistics.displayNameLength));

                String[] phone = contact.phonenumbers.toArray(new String[0]);
                String[] email = contact.emails.toArray(new String[0]);
                // A contact takes as many lines as the larger of its phone and e-mail counts. The
                // shorter column is filled with blank cells.
                int count = phone.length > email.length ? phone.length : email.length;

                // A contact with neither phones nor e-mails still gets one line, holding only its
                // padded name.
                if (count == 0) {
                    buffer.append(nl);
                } else {
                    for (int i = 0; i < count; i++) {
                        if (i > 0) {
                            buffer.append(ContactUtil.createWhitespace(0, statistics.displayNameLength));
                        }
                        if (i < phone.length) {
                            buffer.append(phone[i]);
                            buffer.append(ContactUtil.createWhitespace(phone[i].length(), statistics.phoneNumberLength));
                        } else {
                            buffer.append(ContactUtil.createWhitespace(0, statistics.phoneNumberLength));
                        }
                        if (i < email.length) {
                            buffer.append(email[i]);
                            buffer.append(ContactUtil.createWhitespace(email[i].length(), statistics.emailLength));
                        } else {
                            buffer.append(ContactUtil.createWhitespace(0, statistics.emailLength));
                        }

                        buffer.append(nl);
                    }
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Uses the same layout as createPhonenumbersAndEmailList, but with only the name and phone
     * columns.
     */
    public static String createPhonenumbersList(List<Contact> contacts, String nl) {
        ContactStatistics statistics = calculateLengths(contacts);

        StringBuffer buffer = new StringBuffer();
        for (Contact contact : contacts) {
            if ((contact.displayname != null) && contact.checked) {
                buffer.append(contact.displayname);
                buffer.append(createWhitespace(contact.displayname.length(), statistics.displayNameLength));

                String[] phonenumbers = contact.phonenumbers.toArray(new String[0]);
                int count = phonenumbers.length;

                if (count == 0) {
                    buffer.append(nl);
                } else {
                    for (int i = 0; i < count; i++) {
                        if (i > 0) {
                            buffer.append(ContactUtil.createWhitespace(0, statistics.displayNameLength));
                        }
                        if (i < phonenumbers.length) {
                            buffer.append(phonenumbers[i]);
                            buffer.append(ContactUtil.createWhitespace(phonenumbers[i].length(), statistics.phoneNumberLength));
                        } else {
                            buffer.append(ContactUtil.createWhitespace(0, statistics.phoneNumberLength));
                        }

                        buffer.append(nl);
                    }
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Returns maxFieldLength - fieldLength + SPACE spaces. That is 3 for a value as wide as its
     * column, and 7 for "Ann" in a column of width 7. A negative count falls back to three spaces.
     */
    private static String createWhitespace(int fieldLength, int maxFieldLength) {
        int count = maxFieldLength - fieldLength + SPACE;
        if (count >= 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < count; i++) {
                buffer.append(" ");
            }

            return buffer.toString();
        }

        return "   ";
    }

    /**
     * Draws a rounded rectangle with corner radius pixels into a new ARGB bitmap of the same size.
     * It then paints the source with SRC_IN, so only pixels inside the rounded shape survive. The
     * fill colour serves only as an opaque mask, and the input bitmap is not modified.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        float roundPx = pixels;

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so that the cut-off corners stay empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Counts the checked contacts; a null list counts as 0.
     */
    public static int getSelectedCount(List<Contact> contacts) {
        int count = 0;
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (contact.checked) {
                    count++;
                }
            }
        }

        return count;
    }

}
