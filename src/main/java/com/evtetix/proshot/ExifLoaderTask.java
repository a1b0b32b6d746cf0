package com.evtetix.proshot;

import android.database.Cursor;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * Reads the Exif data of each path of a cursor into a map, and returns true if the data had to
 * be loaded (i.e. the query result has changed), false otherwise (meaning the data hasn't changed and
 * the job is done already).
 *
 */
public class ExifLoaderTask extends AsyncTask<Cursor, Boolean, Boolean> {
    @Override
    protected Boolean doInBackground(final Cursor... cursors) {
        return loadExifData(cursors);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoadComplete(result);
    }

    /**
     * Only the first cursor is used. If memCache exists and up to maxItems paths are all in it,
     * the cursor is closed and false is returned. An empty cursor also counts as unchanged.
     */
    protected Boolean loadExifData(final Cursor... cursors) {
        Cursor cursor = cursors[0];
        // Holds the full row count, not capped by maxItems.
        ThumbnailCache.cursorCount = cursor.getCount();
        if (ThumbnailCache.memCache != null) {
            boolean firstIsAbsent = false;
            if (cursor.moveToFirst()) {
                // The do-while visits at most maxItems rows. For example, 3 visits rows 1..3, and
                // any value of 1 or less still visits the first row.
                int i = ThumbnailCache.maxItems;
                do {
                    final String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (ThumbnailCache.memCache.get(path) == null) {
                        // A path missing from the memCache means the query result has changed.
                        firstIsAbsent = true;
                        break;
                    }
                } while (cursor.moveToNext() && --i > 0);
            }
            if (!firstIsAbsent) {
                cursor.close();
                // Indicate nothing has changed
                return false;
            } else {
                // Both caches are cleared together, so stale entries from the previous query never
                // mix with new ones.
                ThumbnailCache.memCache.evictAll();
                ThumbnailCache.exifCache.clear();
            }
        }
        Log.i("ListingImagesssssssss", " query count=" + cursor.getCount());

        if (cursor.moveToFirst()) {
            // We limit the number of elements to a fixed value
            int i = ThumbnailCache.maxItems;
            do {
                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                ExifInterface exifInterface = null;
                // An unreadable file still gets an entry, with a null ExifInterface.
                try {
                    exifInterface = new ExifInterface(path);
                } catch (IOException e) {
                    Log.d("ERROR", "error getting exifInterface");
                }
                ThumbnailCache.exifCache.put(path, exifInterface);
            } while (cursor.moveToNext() && --i > 0);
        }
        cursor.close();
        // Indicate ExifInterfaces were reloaded
        return true;
    }

    /**
     * Runs on the UI thread after the background work. ThumbnailCache.listener must be set before
     * execute, since it is dereferenced unconditionally.
     */
    protected void onLoadComplete(Boolean result) {
        super.onPostExecute(result);
        System.gc();
        ThumbnailCache.listener.onComplete();
    }
}
