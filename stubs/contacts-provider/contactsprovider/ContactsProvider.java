/*
 * Stand-in for the system contacts provider (ContactsContract.AUTHORITY), which Robolectric does not
 * have: a small ContentProvider backed by SQLite that really stores and returns contacts. Each raw
 * contact is its own contact. It serves only what the app uses: inserts of raw contacts and data
 * rows, queries of contacts (display name from the name row, lookup key) and of data rows (all,
 * phones, e-mails), and deletes through the lookup URI. The start example and the tests register it.
 */
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int LOOKUP = 2;
    private static final int RAW_CONTACTS = 3;
    private static final int DATA = 4;
    private static final int PHONES = 5;
    private static final int EMAILS = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                builder.setTables("view_contacts");
                break;
            case DATA:
                builder.setTables("view_data");
                break;
            case PHONES:
                builder.setTables("view_data");
                builder.appendWhere("mimetype=");
                builder.appendWhereEscapeString(Phone.CONTENT_ITEM_TYPE);
                break;
            case EMAILS:
                builder.setTables("view_data");
                builder.appendWhere("mimetype=");
                builder.appendWhereEscapeString(Email.CONTENT_ITEM_TYPE);
                break;
            default:
                throw new IllegalArgumentException("unsupported uri " + uri);
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case DATA:
                table = "data";
                break;
            default:
                throw new IllegalArgumentException("unsupported uri " + uri);
        }
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insertOrThrow(table, "_id", values));
    }

    /** Deletes the contact of the lookup key, where it also meets the selection, with its data. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != LOOKUP) {
            throw new IllegalArgumentException("unsupported uri " + uri);
        }
        String where = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + where + ")", args);
        return db.delete("raw_contacts", where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not used by the app");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** An in-memory database: the address book lives as long as the provider. */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
            for (int i = 1; i <= 14; i++) {
                data.append(", data").append(i).append(" TEXT");
            }
            db.execSQL(data.append(", data15 BLOB)").toString());
            db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id FROM data");
            // The display name is the name row's own, else its given and family name.
            db.execSQL("CREATE VIEW view_contacts AS SELECT r._id AS _id, CAST(r._id AS TEXT) AS lookup,"
                    + " (SELECT COALESCE(d.data1, TRIM(IFNULL(d.data2, '') || ' ' || IFNULL(d.data3, ''))) FROM data d"
                    + " WHERE d.raw_contact_id = r._id AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name"
                    + " FROM raw_contacts r");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
