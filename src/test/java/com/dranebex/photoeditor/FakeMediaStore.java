/*
 * A ContentProvider under the authority "media", backed by an in-memory SQLite table of images.
 * install registers it with Robolectric. addPhoto inserts a row through the app's ContentResolver
 * at the external images URI, whose authority routes it here. query runs the caller's projection,
 * selection, arguments and sort order against the table. Delete and update change nothing and
 * return 0.
 */
package com.dranebex.photoeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's media store in tests: its images behind content://media, queried strictly as
 * Android 10+ does (a selection cannot close the WHERE clause to add a "group by").
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; the null path makes an in-memory database that lasts as long as this
     * provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Lists a photo of the album bucket, taken at the given time; returns its path. */
    public static String addPhoto(String bucket, String name, long taken) {
        String path = "/storage/emulated/0/" + bucket + "/" + name;
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // The id is the bucket name's hashCode as text, so photos with the same bucket name share
        // one id.
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        values.put("datetaken", taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // orientation defaults to 0 because addPhoto never sets it.
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_id text,"
                + " bucket_display_name text, datetaken integer, orientation integer default 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        builder.setStrict(true);
        // Group-by and having are passed as null, so grouping could only come through the
        // selection, which strict mode refuses.
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from db.insert is appended to the URI; a failed insert gives -1.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
