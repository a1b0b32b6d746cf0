/*
 * After the media scanner indexes a saved file, deletes it if it is under 20000 bytes; otherwise
 * marks the thumbnail cache dirty and refreshes the camera roll pages.
 */
package com.evtetix.proshot;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final MainActivity activity;

    MediaScanListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        File scanFile = new File(path);
        //Files this small are treated as failed captures and removed
        if (scanFile.length() < 20000L) {
            scanFile.delete();
        } else {
            // A negative value raises this callback thread's priority before the refresh work.
            android.os.Process.setThreadPriority(-8);
            ThumbnailCache.getInstance();
            ThumbnailCache.markDirty();
            MainActivity.cameraRollAdapter.refreshFragments();
        }
    }
}
