/*
 * Stroke paint for the EXIF date view: round caps, anti-aliased, and 1 dp wide, measured with the
 * view's context.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class ExifDatePaint extends Paint {

    ExifDatePaint(ExifDateView exifDateView) {
        super();
        view = exifDateView;

        this.setStrokeCap(Cap.ROUND);
        this.setStrokeWidth(ProShotUtils.dpToPx(1, exifDateView.context));
        this.setAntiAlias(true);
    }

    final ExifDateView view;
}
