package org.jalnelia.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.jalnelia.contacts.model.Contact;
import org.jalnelia.contacts.util.ContactUtil;
import org.jalnelia.contacts.util.IncomingHandler;
import org.jalnelia.contacts.util.SettingsManager;

/**
 * This class implements the adapter for the view which shows all found contacts. Each row is inflated from the
 * <b>overview_row</b> layout.
 */
public class OverviewAdapter extends BaseAdapter {
    /**
     * Opaque near-black with an alpha of ff. It is used for every text in a row.
     */
    private static final int BLACK = 0xff111111;
    /**
     * Kept as a hex string and parsed with Color.parseColor at each use for the link color of
     * numbers and addresses.
     */
    private static final String LINK = "#2f6699";

    /**
     * List of found contacts.
     */
    private List<Contact> list;

    /**
     * Reference to the context of the implementing activity.
     */
    private Context context;

    /**
     * Reference to the incoming handler of the implementing activity. It is used to send messages from the widget to
     * the activity. With it, actions in the activity will be fired from the widget itself.
     */
    private IncomingHandler incomingHandler;

    /**
     * Click listener for each control in this adapter.
     */
    private View.OnClickListener clickListener;

    /**
     * Click listener for each checkbox in this adapter.
     */
    private View.OnClickListener checkboxOnClickListener;

    /**
     * When animating the list view, this variable keeps track of
     * the last shown position
     */
    private int lastPosition = -1;

    /**
     * Returned drawable when the anonymous mode is active. The drawable will be created only one time and then
     * reused every time an anonymous contact row is created.
     */
    private Drawable anonymous;



    public OverviewAdapter(Context context, IncomingHandler incomingHandler) {
        this.context = context;
        this.incomingHandler = incomingHandler;
        // The list starts empty, so getCount returns 0 until setList is called.
        this.list = new ArrayList<>();
        clickListener = new View.OnClickListener() {
            public void onClick(View view) {

                // get the tag from the view
                Contact contact = (Contact) view.getTag();
                // FLAG_ACTIVITY_NEW_TASK is required because the stored context is not known to be
                // an activity, and Android rejects startActivity from a non-activity context
                // without it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // create the uri of the contact to launch the showing contacts activity
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contact.id));
                // For example, contact id 42 gives the Contacts content URI with "/42" appended,
                // which ACTION_VIEW opens in the contacts app.
                intent.setData(uri);
                context.startActivity(intent);
            }
        };


        // when clicking the checkbox, the new status is taken over to the contact object an the target activity must
        // be notified about the new status. in the current implementation only the new selected count is propagated to
        // the target.
        checkboxOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                // get the checkbox
                CheckBox cb = (CheckBox) v;

                // the tag contains the contact object
                Contact contact = (Contact) v.getTag();
                // The state is copied into the model because rows are recycled; getView restores
                // the checkbox from contact.checked, not from the view.
                contact.checked = cb.isChecked();

                // notify the target about the changed selection
                incomingHandler.sendMessage(incomingHandler.obtainMessage(IncomingHandler.INFOS));
            }
        };
    }


    /**
     * This method will create the shown view. It includes the name of the contact, the first three phone numbers,
     * the first two email addresses, the remaining ones and the contact image.
     *
     * @param position    The positions within the list of contacts.
     * @param convertView Used for the inflater to create the view
     * @param parent      Used for the inflater to create the view
     * @return The view with all data of a particular contact.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous contact's texts, tags and visibility, so every
        // field below is set again for each call.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.overview_row, parent, false);
        }

        TextView displayname = (TextView) view.findViewById(R.id.displayname);
        TextView phonenumber1 = (TextView) view.findViewById(R.id.phonenumber1);
        TextView phonenumber2 = (TextView) view.findViewById(R.id.phonenumber2);
        TextView phonenumber3 = (TextView) view.findViewById(R.id.phonenumber3);
        TextView phonenumbers = (TextView) view.findViewById(R.id.phonenumbers);
        TextView email1 = (TextView) view.findViewById(R.id.email1);
        TextView email2 = (TextView) view.findViewById(R.id.email2);
        TextView emails = (TextView) view.findViewById(R.id.emails);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.marker);
        ImageButton image = (ImageButton) view.findViewById(R.id.image);

        // For a position past the list, the row is not bound; an error is logged and convertView
        // is returned instead of any freshly inflated view.
        if (position < list.size()) {

            // get the contact based on the current position
            Contact contact = list.get(position);
            // The contact is put into the tag of each clickable view so the shared listeners can
            // read it back from the clicked view alone.
            view.setTag(contact);
            checkBox.setOnClickListener(checkboxOnClickListener);

            String displatnameText;
            Drawable drawableContact;
            String phonenumber1Text;
            String phonenumber2Text;
            String phonenumber3Text;
            String phonenumbersText;
            String email1Text;
            String email2Text;
            String emailsText;

            // anonymous mode
            if (SettingsManager.isAnonymize(context)) {

                // the anonymous image will be created or reused (bad idea to do it 10 times)
                if (anonymous == null) {
                    // One cached drawable serves all anonymous rows instead of decoding and
                    // scaling the resource for each row.
                    anonymous = getAnonymousImage();
                }

                // get all attributes
                drawableContact = (contact.drawable != null ? anonymous : null);

                String[] split = contact.displayname.split(" ");
                // Only the first word of the name is kept, so "Anna Maria Smith" shows as "Anna".
                displatnameText = split[0];

                phonenumber1Text = "";
                phonenumber2Text = "";
                phonenumber3Text = "";
                // All real numbers are replaced by a single random 14 digit string. A new one is
                // drawn each time the row is bound, so it changes while scrolling.
                phonenumbersText = getRandomNumber();

                email1Text = "";
                email2Text = "";
                emailsText = "";
            }  else {

                // convert the list of phone numbers and emails addresses to a String array
                String phonenumberstmp[] = contact.phonenumbers.toArray(new String[0]);
                String emailstmp[] = contact.emails.toArray(new String[0]);

                // get all attributes
                displatnameText = contact.displayname;
                drawableContact = contact.drawable;
                phonenumber1Text = (phonenumberstmp.length >= 1 ? phonenumberstmp[0] : "");
                phonenumber2Text = (phonenumberstmp.length >= 2 ? phonenumberstmp[1] : "");
                phonenumber3Text = (phonenumberstmp.length >= 3 ? phonenumberstmp[2] : "");
                // Numbers from index 3 on, that is everything after the three single fields.
                phonenumbersText = getOthersAsString(contact.phonenumbers, 3);
                email1Text = (emailstmp.length >= 1 ? emailstmp[0] : "");
                email2Text = (emailstmp.length >= 2 ? emailstmp[1] : "");
                emailsText = getOthersAsString(contact.emails, 2);
            }

            // set the image
            image.setBackground(drawableContact);
            image.setTag(contact);

            // set the display name
            displayname.setTextSize(22);
            displayname.setPadding(10, 0, 10, 0);
            displayname.setText(displatnameText);
            displayname.setMaxLines(1);
            displayname.setEllipsize(TextUtils.TruncateAt.END);
            displayname.setTextColor(BLACK);
            displayname.setTag(contact);
            displayname.setOnClickListener(clickListener);

            // phone number #1. if empty, no view will be shown
            phonenumber1.setTextSize(18);
            phonenumber1.setPadding(10, 0, 10, 0);
            phonenumber1.setText(phonenumber1Text);
            phonenumber1.setMaxLines(1);
            phonenumber1.setEllipsize(TextUtils.TruncateAt.END);
            phonenumber1.setTextColor(BLACK);
            // An empty text uses GONE rather than INVISIBLE, so the missing line takes no space in
            // the row.
            phonenumber1.setVisibility((phonenumber1Text.equals("") ? View.GONE : View.VISIBLE));
            phonenumber1.setLinkTextColor(Color.parseColor(LINK));
            // The auto-link mask is cleared so that the only link spans are the ones added
            // explicitly by Linkify.
            phonenumber1.setAutoLinkMask(0);
            Linkify.addLinks(phonenumber1, Linkify.PHONE_NUMBERS);

            // phone number #2. if empty, no view will be shown
            phonenumber2.setTextSize(18);
            phonenumber2.setPadding(10, 0, 10, 0);
            phonenumber2.setText(phonenumber2Text);
            phonenumber2.setMaxLines(1);
            phonenumber2.setEllipsize(TextUtils.TruncateAt.END);
            phonenumber2.setTextColor(BLACK);
            phonenumber2.setVisibility((phonenumber2Text.equals("") ? View.GONE : View.VISIBLE));
            phonenumber2.setLinkTextColor(Color.parseColor(LINK));
            phonenumber2.setAutoLinkMask(0);
            Linkify.addLinks(phonenumber2, Linkify.PHONE_NUMBERS);

            // phone number #3. if empty, no view will be shown
            phonenumber3.setTextSize(18);
            phonenumber3.setPadding(10, 0, 10, 0);
            phonenumber3.setText(phonenumber3Text);
            phonenumber3.setMaxLines(1);
            phonenumber3.setEllipsize(TextUtils.TruncateAt.END);
            phonenumber3.setTextColor(BLACK);
            phonenumber3.setVisibility((phonenumber3Text.equals("") ? View.GONE : View.VISIBLE));
            phonenumber3.setLinkTextColor(Color.parseColor(LINK));
            phonenumber3.setAutoLinkMask(0);
            Linkify.addLinks(phonenumber3, Linkify.PHONE_NUMBERS);

            // depending on the number of phone numbers: a others view will be used
            if (contact.phonenumbers.size() == 4) {
                // exactly one other number. larger font size.
                phonenumbers.setTextSize(18);
            } else {
                // many others. less font size
                phonenumbers.setTextSize(14);
            }
            phonenumbers.setPadding(10, 0, 10, 0);
            phonenumbers.setText(phonenumbersText);
            phonenumbers.setMaxLines(1);
            phonenumbers.setEllipsize(TextUtils.TruncateAt.END);
            phonenumbers.setTextColor(BLACK);
            phonenumbers.setTag(contact);
            phonenumbers.setOnClickListener(clickListener);
            phonenumbers.setVisibility((phonenumbersText.equals("") ? View.GONE : View.VISIBLE));
            phonenumbers.setLinkTextColor(Color.parseColor(LINK));
            phonenumbers.setAutoLinkMask(0);

            // link others only when exactly one other
            if (contact.phonenumbers.size() == 4) {
                Linkify.addLinks(phonenumbers, Linkify.PHONE_NUMBERS);
            }

            // mail address 1. if empty, no view will be shown
            email1.setTextSize(18);
            email1.setPadding(10, 0, 10, 0);
            email1.setText(email1Text);
            email1.setMaxLines(1);
            email1.setEllipsize(TextUtils.TruncateAt.END);
            email1.setTextColor(BLACK);
            email1.setVisibility((email1Text.equals("") ? View.GONE : View.VISIBLE));
            email1.setLinkTextColor(Color.parseColor(LINK));
            email1.setAutoLinkMask(0);
            Linkify.addLinks(email1, Linkify.EMAIL_ADDRESSES);

            // mail address 2. if empty, no view will be shown
            email2.setTextSize(18);
            email2.setPadding(10, 0, 10, 0);
            email2.setText(email2Text);
            email2.setMaxLines(1);
            email2.setEllipsize(TextUtils.TruncateAt.END);
            email2.setTextColor(BLACK);
            email2.setVisibility((email2Text.equals("") ? View.GONE : View.VISIBLE));
            email2.setLinkTextColor(Color.parseColor(LINK));
            email2.setAutoLinkMask(0);
            Linkify.addLinks(email2, Linkify.EMAIL_ADDRESSES);

            // depending on the number of mail addresses: a others view will be used
            if (contact.emails.size() == 3) {
                // exactly one other address. larger font size.
                emails.setTextSize(18);
            } else {
                // many others. less font size
                emails.setTextSize(14);
            }
            emails.setPadding(10, 0, 10, 0);
            emails.setText(emailsText);
            emails.setMaxLines(1);
            emails.setEllipsize(TextUtils.TruncateAt.END);
            emails.setTextColor(BLACK);
            emails.setTag(contact);
            emails.setOnClickListener(clickListener);
            emails.setVisibility((emailsText.equals("") ? View.GONE : View.VISIBLE));
            emails.setLinkTextColor(Color.parseColor(LINK));
            emails.setAutoLinkMask(0);

            // only one other: link it
            if (contact.emails.size() == 3) {
                Linkify.addLinks(emails, Linkify.EMAIL_ADDRESSES);
            }

            // set the checkbox state. the tag contains the contact.
            checkBox.setChecked(contact.checked);
            checkBox.setTag(contact);

            // the element itself has also a click listener for the showing contact action
            view.setOnClickListener(clickListener);

            // some fancy animation
            Animation animation = AnimationUtils.loadAnimation(context,
                    (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
            view.startAnimation(animation);
            lastPosition = position;

        } else {
            Log.e(Constants.TAG, "index not in list");
            view = convertView;
        }

        return view;
    }


    /**
     * Helper method which puts all items of a given string set into a string.
     *
     * @param others The string set with the source objects.
     * @param def    From which index (inclusive) the strings should be taken.
     * @return A string representation of the input string set.
     */
    private String getOthersAsString(Set<String> others, int def) {
        // Iteration order of the set decides which entries count as skipped.
        List<String> list = new ArrayList<>();
        String tmp[] = others.toArray(new String[0]);
        for (int i = 0; i < tmp.length; i++) {
            if (i >= def) {
                list.add(tmp[i]);
            }
        }

        // Example: entries a, b, c, d, e with def 3 give "[d, e]", and the brackets are stripped
        // to "d, e". Fewer than def + 1 entries give "", which hides the view.
        return list.toString().replaceAll("[\\[\\]]", "");
    }


    /**
     * Returns the amount of elements in the list. This information is needed by the using class for the looping
     * while creating views.
     *
     * @return The number of elements in the internal list of elements.
     */
    public int getCount() {
        return (this.list != null ? this.list.size() : 0);
    }


    /**
     * Returns the object at the given position within the internal object list.
     *
     * @param i The position of the desired object.
     * @return The object at the given position within the internal object list.
     */
    public Object getItem(int i) {
        return this.list.get(i);
    }


    /**
     * Returns the id of the item at the given position.
     *
     * @param i The position of the item.
     * @return Always 0.
     */
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Sets a new content of this adapter. When the new list is assigned, the new data will be propagated to the notify
     * event. Finally the given target gets notified about the selection state.
     *
     * @param list The new list which represents the new content of this adapter.
     */
    public void setList(List<Contact> list) {
        // A null list is stored as an empty list, so the other methods can use list without a null
        // check.
        this.list = (list != null ? list : new ArrayList<Contact>());
        notifyDataSetChanged();
        // The notification is sent after notifyDataSetChanged, so the receiver sees the new list
        // when it reads the selection. It carries the same message code as the checkbox listener.
        incomingHandler.sendMessage(incomingHandler.obtainMessage(IncomingHandler.INFOS));
    }


    /**
     * Return the content of this adapter.
     *
     * @return The non sorted list of stored contacts.
     */
    public List<Contact> getContacts() {
        // This is the adapter's own list, not a copy; changes made through it show in the view
        // only after notifyDataSetChanged.
        return this.list;
    }


    /**
     * Returns the number of selected items in the current list of contacts.
     *
     * @return The number of selected items.
     */
    public int getSelectedCount() {
        int result = 0;
        if (list != null) {
            for (Contact contact : list) {
                if (contact.checked) {
                    result++;
                }
            }
        }

        return result;
    }


    /**
     * Generates a 14 digit random phone number.
     *
     * @return The 14 digit number as string.
     */
    private String getRandomNumber() {

        StringBuffer randomNumber = new StringBuffer();
        Random randomGenerator = new Random();
        // Each of the 14 digits is drawn from 0 to 9, so leading zeros occur and the value is only
        // meaningful as a string.
        for (int idx = 1; idx <= 14; ++idx){
            int randomInt = randomGenerator.nextInt(10);
            randomNumber.append(randomInt);
        }

        return randomNumber.toString();
    }


    /**
     * Method which creates the anonymous drawable on the fly
     *
     * @return The rounded anonymous drawable
     */
    private Drawable getAnonymousImage() {

        // create bitmap image
        Bitmap tmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_contact_picture), 72, 72, false);

        // get round corner
        tmp = ContactUtil.getRoundedCornerBitmap(tmp, 72);
        // The field is set here and again by the caller from the return value; both refer to the
        // same drawable.
        anonymous = new BitmapDrawable(context.getResources(), tmp);
        return anonymous;
    }
}
