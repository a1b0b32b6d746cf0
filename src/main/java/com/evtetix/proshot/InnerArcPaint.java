/*
 * Round-capped, anti-aliased 1 dp stroke paint for the inner focus arcs, sized with that view's
 * context.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class InnerArcPaint extends Paint {

    final FocusArcsInner inner;

    InnerArcPaint(FocusArcsInner inner) {
        super();
        this.inner = inner;

        setStrokeCap(Cap.ROUND);
        setStrokeWidth(ProShotUtils.dpToPx(1, inner.context));
        setAntiAlias(true);
    }
}
