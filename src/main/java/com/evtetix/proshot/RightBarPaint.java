/*
 * Paint preset for the right bar: round stroke caps, a 1 dp stroke converted to pixels using the
 * bar's context, and anti-aliasing.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class RightBarPaint extends Paint {
    final RightBar bar;

    RightBarPaint(final RightBar bar) {
        this.bar = bar;
        setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidth(ProShotUtils.dpToPx(1f, bar.context));
        setAntiAlias(true);
    }
}
