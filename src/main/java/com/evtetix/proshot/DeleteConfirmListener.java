/*
 * Removes the tapped page's media in two steps: the file on disk, then its media-store row.
 */
package com.evtetix.proshot;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.MediaStore;

import java.io.File;

/**
 * Choosing yes deletes the page's file, removes it from the media store and refreshes the pages.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    DeleteConfirmListener(DeleteClickListener clickListener) {
        deleteListener = clickListener;
    }

    final DeleteClickListener deleteListener;

    /**
     * whichButton is not read, so every button this listener is set on deletes.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        CameraRollPageFragment fragment = deleteListener.fragment;
        new File(fragment.filePath).delete();
        // Deletes by id under the external files URI; getActivity() returns null once the fragment
        // is detached, so the page must still be attached here.
        fragment.getActivity().getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), fragment.mediaId), null, null);
        ThumbnailCache.markDirty();
        MainActivity.cameraRollAdapter.refreshFragments();
    }
}
