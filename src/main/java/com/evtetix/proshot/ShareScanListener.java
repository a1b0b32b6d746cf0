/*
 * Finishes a share once the media scanner is done: it puts the uri from the scan into the intent
 * and opens a chooser.
 */
package com.evtetix.proshot;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    ShareScanListener(ShareClickListener clickListener) {
        shareListener = clickListener;
    }

    final ShareClickListener shareListener;

    public void onScanCompleted(String path, Uri uri) {
        // The same intent object serves every tap on this button, and putExtra replaces the
        // earlier stream uri each time.
        shareListener.shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareListener.fragment.startActivity(Intent.createChooser(shareListener.shareIntent, "Share" + " image using"));
    }
}
