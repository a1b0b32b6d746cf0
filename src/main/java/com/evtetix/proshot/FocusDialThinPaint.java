/*
 * Stroke paint for the focus dial: round caps, anti-aliased, and 1 dp wide, against 3 dp for
 * FocusDialThickPaint.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class FocusDialThinPaint extends Paint {

    FocusDialThinPaint(FocusDialView view) {
        super();

        this.view = view;

        this.setStrokeCap(Cap.ROUND);
        this.setStrokeWidth(ProShotUtils.dpToPx(1, view.context));
        this.setAntiAlias(true);
    }

    final FocusDialView view;
}
