/*
 * Round-capped, anti-aliased 1 dp stroke paint for the outer focus arcs, sized with that view's
 * context.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class OuterArcPaint extends Paint {

    final FocusArcsOuter outer;

    OuterArcPaint(FocusArcsOuter outer) {
        super();
        this.outer = outer;
        this.setStrokeCap(Cap.ROUND);
        this.setStrokeWidth(ProShotUtils.dpToPx(1, outer.context));
        this.setAntiAlias(true);
    }
}
