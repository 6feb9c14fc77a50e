/*
 * Wraps one SQLite file with three tables: key-value settings, bookmarked pages with a title and
 * icon bytes, and pushed notifications with a read flag. A caller constructs the adapter, calls
 * open() to get a writable connection, and then uses the typed methods. Each of those methods runs
 * a single query, insert, update or delete on that connection. The nested helper creates all three
 * tables the first time the file is opened. Notification rows are returned as DhirNotification
 * objects whose id is the row id as text.
 */
package app.matka.one;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// the app's local database: settings, bookmarks and notifications
public class AppDataBaseAdapter {
    private final DataBaseHelper helper;
    /**
     * This is null until open() runs, and every method below uses it directly, so open() must be
     * called first.
     */
    private SQLiteDatabase db;

    public AppDataBaseAdapter(Context context) {
        helper = new DataBaseHelper(context);
    }

    public AppDataBaseAdapter open() {
        // On first use this creates the file and runs the helper's onCreate to build the tables.
        db = helper.getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDatabaseInstance() {
        return db;
    }

    // the value stored under key, or null
    public String getSinlgeSetting(String key) {
        try (Cursor cursor = db.query("SETTINGS", new String[]{"VALUE"}, "KEY = ?", new String[]{key}, null, null, null)) {
            // KEY is the primary key, so at most one row matches, and a missing key gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // stores or replaces the value of key
    public void insertSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("KEY", key);
        values.put("VALUE", value);
        // Because KEY is the primary key, REPLACE deletes any existing row for the key before
        // inserting, so a second call for the same key overwrites its value.
        db.insertWithOnConflict("SETTINGS", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteSetting(String key) {
        db.delete("SETTINGS", "KEY = ?", new String[]{key});
    }

    public void insertBookmark(String url, String title, byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("TITLE", title);
        values.put("FAVICON", favicon);
        // URL has no unique constraint, so bookmarking the same url twice stores two rows, and
        // deleteBookmark removes both.
        db.insert("BOOKMARKS", null, values);
    }

    // the url when it is bookmarked, or null
    public String getSinlgeBookmark(String url) {
        try (Cursor cursor = db.query("BOOKMARKS", new String[]{"URL"}, "URL = ?", new String[]{url}, null, null, null)) {
            // The method returns the url itself, so a non-null result only means that the page is
            // bookmarked.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void deleteBookmark(String url) {
        db.delete("BOOKMARKS", "URL = ?", new String[]{url});
    }

    // stores an unread notification and gives it with its id
    public DhirNotification insertNotification(String title, String message, String url) {
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("MESSAGE", message);
        values.put("URL", url);
        values.put("READ", 0);
        // insert gives the new row id, or -1 on failure, and that value becomes the notification
        // id in either case.
        long id = db.insert("NOTIFICATIONS", null, values);
        return new DhirNotification("" + id, title, message, url, false);
    }

    // newest first
    public List<DhirNotification> getAllNotifications() {
        List<DhirNotification> list = new ArrayList<>();
        // ID is autoincrement, so descending ID order lists the most recently inserted rows first.
        try (Cursor cursor = db.query("NOTIFICATIONS", new String[]{"ID", "TITLE", "MESSAGE", "URL", "READ"}, null, null, null, null, "ID DESC")) {
            while (cursor.moveToNext()) {
                list.add(new DhirNotification(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) != 0));
            }
        }
        return list;
    }

    // the unread count
    public long getNotificationCount() {
        // Only rows with READ equal to 0 are counted.
        return DatabaseUtils.queryNumEntries(db, "NOTIFICATIONS", "READ = 0");
    }

    public void readNotification(String id) {
        markRead("ID = ?", new String[]{id});
    }

    public void readAllNotifications() {
        // A null where clause makes the update apply to every row.
        markRead(null, null);
    }

    private void markRead(String where, String[] args) {
        ContentValues values = new ContentValues();
        values.put("READ", 1);
        db.update("NOTIFICATIONS", values, where, args);
    }

    static class DataBaseHelper extends SQLiteOpenHelper {
        DataBaseHelper(Context context) {
            // onCreate runs only when app.db does not exist yet.
            super(context, "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE SETTINGS (KEY TEXT PRIMARY KEY, VALUE TEXT)");
            db.execSQL("CREATE TABLE BOOKMARKS (ID INTEGER PRIMARY KEY AUTOINCREMENT, URL TEXT, TITLE TEXT, FAVICON BLOB)");
            db.execSQL("CREATE TABLE NOTIFICATIONS (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, MESSAGE TEXT, URL TEXT, READ INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
