/*
 * Paint preset for popup drawing: round stroke caps, a 1 dp stroke converted to pixels using the
 * popup background's context, and anti-aliasing.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class PopupPaint extends Paint {
    final PopupBackground background;

    PopupPaint(final PopupBackground background) {
        this.background = background;
        setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidth(ProShotUtils.dpToPx(1f, background.context));
        setAntiAlias(true);
    }
}
