/*
 * Dotted paint for the outer focus arcs, matching InnerDashPaint: square caps, a dash of 1 unit on
 * and 15 off, and the default stroke width.
 */
package com.evtetix.proshot;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

class OuterDashPaint extends Paint {

    final FocusArcsOuter outer;

    OuterDashPaint(FocusArcsOuter outer) {
        super();
        this.outer = outer;
        this.setStrokeCap(Cap.SQUARE);
        float[] myIntervals = {1, 15};
        this.setPathEffect(new DashPathEffect(myIntervals, 0));
        this.setAntiAlias(true);
    }
}
