/*
 * Sets up each Robolectric test against a fake Android host. Before each test it takes the
 * application and registers the contacts provider under the contacts authority. After each test it
 * stops the message receiver and nulls four static singleton fields, so the next test builds them
 * anew. Helpers fill the address book through ContentResolver inserts, fake a Wi-Fi link through
 * shadows, and press dialog buttons and menu items. They also pump the main looper, and waitFor
 * pumps it repeatedly until background work shows a result. start() must run while the terms
 * dialog is the newest alert dialog, because it presses that dialog's positive button.
 */
package org.jalnelia.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Menu;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.jalnelia.common.utilities.Activator;
import org.jalnelia.common.utilities.Refresher;
import org.jalnelia.contacts.transfer.MessageReceiverWrapper;
import org.jalnelia.contacts.transfer.NetworkChangeListener;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import contactsprovider.ContactsProvider;

/**
 * The host's part for the start example and the tests: the contacts provider, accounts, Wi-Fi,
 * starting the app, waiting for it, and forgetting the singletons that outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    /**
     * Set again before every test; the cast holds only while the test application is a
     * ContactsApplication.
     */
    protected ContactsApplication application;

    @Before
    public void registerContactsProvider() {
        application = (ContactsApplication) RuntimeEnvironment.getApplication();
        // Subclasses may call this method again in mid-test; RulesTest does so to begin with a
        // new, empty address book.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void reset() throws Exception {
        // Stopped before the static field below is nulled, because afterwards the field no longer
        // refers to this instance.
        MessageReceiverWrapper.getInstance(null).stop();
        // Each clear nulls a private static field by its name, so renaming one of these fields
        // makes teardown throw NoSuchFieldException.
        clear(MessageReceiverWrapper.class, "instance");
        clear(NetworkChangeListener.class, "instance");
        clear(Activator.class, "singleton");
        clear(Refresher.class, "singleton");
    }

    /** Starts Contacts as the launcher does, accepts the terms and waits for the overview. */
    protected Contacts start() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, and the terms
        // dialog appears during that, so acceptTerms has a dialog to press.
        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        acceptTerms();
        waitForOverview();
        return contacts;
    }

    /** Waits until the overview holds as many contacts as the address book. */
    protected void waitForOverview() throws InterruptedException {
        int count;
        // The count is taken once, before waiting, so contacts added after this query are not part
        // of the target.
        try (Cursor cursor = application.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            count = cursor.getCount();
        }
        // The target is compared with the application's raw list size, not the filtered size; if
        // they never match, waitFor fails after ten seconds.
        waitFor(() -> application.getRawContactsSize() == count);
    }

    /** Stores a setting as the Settings screen does: a boolean, or a list value as a string. */
    protected void set(int key, Object value) {
        // Any value that is not a Boolean is cast to String, so passing an Integer throws
        // ClassCastException; list settings such as the sort order are stored as strings like "0".
        if (value instanceof Boolean) {
            // commit() writes synchronously, so the application reads the new value on its very
            // next lookup.
            PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean(application.getString(key), (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(application).edit().putString(application.getString(key), (String) value).commit();
        }
    }

    protected static OverviewFragment overview(Contacts contacts) {
        // Assumes the overview is the first fragment the activity's fragment manager lists.
        return (OverviewFragment) contacts.getFragmentManager().getFragments().get(0);
    }

    /** The menu that Contacts last created. */
    protected static Menu menu(Contacts contacts) throws Exception {
        // Reads the private field by reflection; the value stays null until the activity has
        // created its options menu.
        Field field = Contacts.class.getDeclaredField("menu");
        field.setAccessible(true);
        return (Menu) field.get(contacts);
    }

    protected static void click(Activity activity, int itemId) {
        // Idling afterwards runs the work that the menu action posted, so callers can check its
        // effects at once.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** Adds one contact per line "name|number,number|e-mail,e-mail" of the resource. */
    public static void seed(Context context, String resource) throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Host.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Appending "| " keeps a third field when the e-mail part is empty: "Al|123|"
                // alone would split to ["Al","123"] because split drops trailing empty strings,
                // while "Al|123|| " gives ["Al","123",""," "]. A line with no "|" at all still
                // yields only two fields and throws on fields[2].
                String[] fields = (line + "| ").split("\\|");
                addContact(context, fields[0], split(fields[1]), split(fields[2]), null);
            }
        }
    }

    private static String[] split(String field) {
        // A blank field gives no entries; the parts are not trimmed one by one, so "1, 2" yields
        // "1" and " 2".
        return field.trim().isEmpty() ? new String[0] : field.trim().split(",");
    }

    /** Inserts a contact as a contacts app would; returns its id. */
    public static long addContact(Context context, String name, String[] numbers, String[] emails, byte[] photo) {
        ContentResolver resolver = context.getContentResolver();
        // Inserting empty values creates a bare raw contact, and its id is parsed from the last
        // path segment of the returned URI.
        long id = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())
                .getLastPathSegment());
        // Every data row is tied to the raw contact through RAW_CONTACT_ID, and its MIMETYPE tells
        // the provider which kind of data the value column holds.
        insertData(resolver, id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        for (String number : numbers) {
            insertData(resolver, id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
        }
        for (String email : emails) {
            insertData(resolver, id, Email.CONTENT_ITEM_TYPE, Email.DATA, email);
        }
        // The photo is a byte array rather than a string, so it is inserted here instead of
        // through insertData.
        if (photo != null) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, id);
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(Photo.PHOTO, photo);
            resolver.insert(Data.CONTENT_URI, values);
        }
        return id;
    }

    private static void insertData(ContentResolver resolver, long id, String mimetype, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, id);
        values.put(Data.MIMETYPE, mimetype);
        values.put(column, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    public static void addMailAccount(Context context, String name) {
        // Registers the account with the shadow AccountManager under the account type "mail".
        shadowOf(AccountManager.get(context)).addAccount(new Account(name, "mail"));
    }

    /** Wi-Fi connected as 127.0.0.1 with a netmask that makes it its own broadcast address. */
    public static void wifiOn(Context context) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi network as the active one, so connectivity checks in the app see
        // Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the address as a little-endian int, so the bytes 7f 00 00 01, read from
        // low to high, give 127.0.0.1.
        dhcp.ipAddress = 0x0100007f;
        // The broadcast address is ip | ~netmask; with all ones ~netmask is 0, so the broadcast
        // address equals 127.0.0.1.
        dhcp.netmask = 0xffffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    public static void wifiOff(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is cleared; the Wi-Fi connection info and the DHCP info set by
        // wifiOn stay in place.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** Presses a button of the newest dialog. */
    public static void press(int which) {
        // `which` is one of the AlertDialog.BUTTON_* constants; the click handler runs first, and
        // idling then runs anything it posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static void acceptTerms() {
        // Relies on the terms dialog being the newest alert dialog at the time of the call.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    public static void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each idle, so a condition that already holds returns
        // without sleeping; the deadline is measured by the wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives background threads time to move on between idles.
            Thread.sleep(10);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The first argument is null because the field is static.
        field.set(null, null);
    }
}
