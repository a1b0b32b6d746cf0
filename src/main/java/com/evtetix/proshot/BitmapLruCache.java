/*
 * Keeps bitmaps in an LRU cache keyed by string and weighs each entry in kilobytes, so the size
 * given to the constructor is a budget in KB rather than an entry count.
 */
package com.evtetix.proshot;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final ThumbnailCache owner;

    BitmapLruCache(ThumbnailCache thumbnailCache, int size) {
        super(size);
        this.owner = thumbnailCache;
    }

    protected int bitmapSizeKb(String key, Bitmap value) {
        // Integer division rounds down, so a bitmap under 1024 bytes weighs 0 and does not count
        // against the budget.
        return value.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSizeKb(key, value);
    }
}
