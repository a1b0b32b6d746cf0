/*
 * Stroke paint for the focus dial: round caps, anti-aliased, and 3 dp wide, against 1 dp for
 * FocusDialThinPaint.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class FocusDialThickPaint extends Paint {

    FocusDialThickPaint(FocusDialView view) {
        super();

        this.view = view;

        this.setStrokeCap(Cap.ROUND);
        this.setStrokeWidth(ProShotUtils.dpToPx(3, view.context));
        this.setAntiAlias(true);
    }

    final FocusDialView view;
}
