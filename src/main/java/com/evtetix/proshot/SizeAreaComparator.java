/*
 * Orders Size values by pixel area, smallest first.
 */
package com.evtetix.proshot;

import android.util.Size;

import java.util.Comparator;

class SizeAreaComparator implements Comparator<Size> {
    /**
     * Cast to ensure multiplications won't overflow
     */
    @Override
    public int compare(Size size1, Size size2) {
        // Example: 4000x3000 (12,000,000 pixels) against 1920x1080 (2,073,600 pixels) returns 1,
        // and equal areas return 0.
        return Long.signum((long) size1.getWidth() * size1.getHeight() -
                (long) size2.getWidth() * size2.getHeight());
    }
}
