/*
 * Called when the media scanner finishes a saved photo; it marks the thumbnail cache dirty and
 * asks the camera roll adapter for a delayed refresh of its live pages.
 */
package com.evtetix.proshot;

import android.media.MediaScannerConnection;
import android.net.Uri;

class FinalScanListener implements MediaScannerConnection.OnScanCompletedListener{
    final ImageSaver saver;

    FinalScanListener(final ImageSaver saver){
        this.saver = saver;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        ThumbnailCache.getInstance().markDirty();
        MainActivity.cameraRollAdapter.refreshFragments();
    }

}
