/*
 * Background loader for one camera roll page. doInBackground fetches a thumbnail for the page's
 * file, and onPostExecute shows it either as an image or as a video's background with its play
 * button, then hides the loading spinner.
 */
package com.evtetix.proshot;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

public class BitmapLoadTask extends AsyncTask<Boolean, Void, Bitmap> {
    final CameraRollPageFragment viewer;

    public BitmapLoadTask(CameraRollPageFragment viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    protected Bitmap doInBackground(Boolean... params) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        Bitmap b = null;
        // When params[0] is true the cache lookup is skipped and the flag is also passed on to
        // getThumbnail. When it is false the cache is tried first, and a thumbnail is generated
        // only on a miss.
        if (!params[0]) {
            b = ThumbnailCache.getCachedBitmap(viewer.filePath);
        }
        if (b == null) {
            b = ThumbnailCache.getInstance().getThumbnail(viewer.filePath, viewer.mediaType, params[0], viewer.exifOrientation);
        }
        return b;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        super.onPostExecute(result);

        if (viewer.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            viewer.imageView.setImageBitmap(result);

        } else if (viewer.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                && viewer.getActivity() != null) {
            // The video branch builds the drawable from the fragment's resources, so it runs only
            // while the fragment is attached; the spinner below is hidden in every case.
            BitmapDrawable bmpDrawable = new BitmapDrawable(viewer.getActivity().getResources(), result);
            viewer.videoView.setBackground(bmpDrawable);
            viewer.videoPlayButton.setVisibility(View.VISIBLE);
        }
        viewer.loadingProgressBar.setVisibility(View.GONE);
    }
}
