/* Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric lacks:
 * in-memory SQLite tables contacts, groups and data (phone numbers and group memberships), filled from
 * stubs/contacts/contacts.txt, answer the app's queries with their own projection, selection and sort order.
 * As on a phone, raw contacts are numbered apart from contacts: raw contact id = contact id + 100.
 * Lines of that file: "group|ID|TITLE" and "contact|ID|NAME|NUMBER|GROUP IDS (comma-separated)". */
package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ContactsProvider extends ContentProvider {

    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
        db.execSQL("create table groups (_id integer primary key, title text)");
        db.execSQL("create table data (_id integer primary key autoincrement, contact_id integer, raw_contact_id integer,"
                + " display_name text, mimetype text, data1 text, data2 text)");
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/contacts/contacts.txt"))) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("group")) {
                    ContentValues group = new ContentValues();
                    group.put("_id", f[1]);
                    group.put("title", f[2]);
                    db.insert("groups", null, group);
                } else if (f[0].equals("contact")) {
                    ContentValues contact = new ContentValues();
                    contact.put("_id", f[1]);
                    contact.put("display_name", f[2]);
                    contact.put("has_phone_number", f[3].isEmpty() ? 0 : 1);
                    db.insert("contacts", null, contact);
                    if (!f[3].isEmpty()) insertData(f, Phone.CONTENT_ITEM_TYPE, f[3], String.valueOf(Phone.TYPE_MOBILE));
                    for (String groupId : f[4].split(",")) {
                        if (!groupId.isEmpty()) insertData(f, GroupMembership.CONTENT_ITEM_TYPE, groupId, null);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    void insertData(String[] contact, String mimetype, String data1, String data2) {
        ContentValues row = new ContentValues();
        row.put("contact_id", contact[1]);
        row.put("raw_contact_id", 100 + Integer.parseInt(contact[1]));
        row.put("display_name", contact[2]);
        row.put("mimetype", mimetype);
        row.put("data1", data1);
        row.put("data2", data2);
        db.insert("data", null, row);
    }

    /* content://com.android.contacts/contacts, /groups, /data, and /data/phones: the data rows of phone numbers */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("phones")) {
            selection = DatabaseUtils.concatenateWhere(selection, Data.MIMETYPE + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{Phone.CONTENT_ITEM_TYPE});
        }
        return db.query(uri.getPathSegments().get(0), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * In this stub every URI gives null, whereas the Android contacts provider reports a MIME type
     * for its URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This stub refuses every write, whereas the Android contacts provider accepts inserts,
     * updates and deletes from apps holding the write permission.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
