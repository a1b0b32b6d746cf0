/*
 * Shares the page's current file when the share button is tapped. It asks the media scanner to
 * scan fragment.filePath and passes the share intent on to ShareScanListener, which finishes it.
 */
package com.evtetix.proshot;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final CameraRollPageFragment fragment;

    final Intent shareIntent;

    ShareClickListener(CameraRollPageFragment pageFragment, Intent intent) {
        fragment = pageFragment;
        shareIntent = intent;
    }

    public void onClick(View view) {
        //scan the file so the share intent gets its content uri
        MediaScannerConnection.scanFile(fragment.getActivity(), new String[]{fragment.filePath}, null,
                new ShareScanListener(this));
    }
}
