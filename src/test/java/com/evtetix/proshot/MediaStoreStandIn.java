/*
 * Serves a files table from SQLite as the media provider. It also replaces the media scanner, so
 * that scanning a saved file inserts a row and reports its content uri. The database sits in a
 * static field. onCreate opens it each time Phone registers the provider, and add, query and
 * delete all use it, so add needs the provider set up first.
 */
package com.evtetix.proshot;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's media store for the tests: the files table that the camera roll queries, kept in
 * SQLite, and the media scanner that adds a file to it and answers with its content uri.
 */
public class MediaStoreStandIn extends ContentProvider {
    static SQLiteDatabase db;
    /**
     * The next date_added value; each add takes it and bumps it, so a later row always sorts newer
     * by date_added.
     */
    static long added = 1700000000;

    @Override
    public boolean onCreate() {
        // A null name makes SQLiteOpenHelper keep the database in memory, so each provider setup
        // starts with an empty table.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, media_type INTEGER, mime_type TEXT, title TEXT)");
            }

            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** Adds a file as the scanner would, newer than every file before it. */
    static Uri add(String path) {
        ContentValues row = new ContentValues();
        row.put(FileColumns.DATA, path);
        row.put(FileColumns.DATE_ADDED, added++);
        // The type follows the suffix: a path ending .mp4 becomes a video, .dng a DNG image and
        // anything else a JPEG image.
        boolean video = path.endsWith(".mp4");
        row.put(FileColumns.MEDIA_TYPE, video ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_IMAGE);
        row.put(FileColumns.MIME_TYPE, video ? "video/mp4" : path.endsWith(".dng") ? "image/x-adobe-dng" : "image/jpeg");
        row.put(FileColumns.TITLE, new File(path).getName());
        // The row id from insert becomes the uri's last segment, which delete reads back.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/file"), db.insert("files", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored; every query reads the files table with the caller's columns, filter
        // and order.
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the uri's id picks the row; selection and args are not used.
        return db.delete("files", "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Implements(MediaScannerConnection.class)
    public static class Scanner extends org.robolectric.shadows.ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, final String[] paths, String[] mimeTypes, final MediaScannerConnection.OnScanCompletedListener callback) {
            // The parent still records the paths, which PhotoTest reads through getSavedPaths; it
            // gets no callback, so completion is reported only by the loop below.
            org.robolectric.shadows.ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
            for (final String path : paths) {
                // A path with no file behind it gets no row and a null uri.
                final Uri uri = new File(path).exists() ? add(path) : null;
                if (callback != null) {
                    // Posted to the main looper, so the callback runs only when that looper is
                    // idled, as Phone.idle and pass do.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }
}
