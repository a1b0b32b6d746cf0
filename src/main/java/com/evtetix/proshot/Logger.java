package com.evtetix.proshot;

import android.util.Log;

/**
 * Debug logging, and the lowest camera-roll page that holds media: pages at or below it are the
 * "end of slides" pages, which the pager does not page further into.
 */
class Logger {
    static void log(String message) {
        Log.d("ProShot", message);
    }

    static int getLimit() {
        return ThumbnailCache.getRemainingSlots();
    }
}
