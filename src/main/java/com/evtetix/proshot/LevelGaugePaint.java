/*
 * Stroke paint for the level gauge: round caps, anti-aliased, and 1 dp wide, measured with the
 * gauge's context.
 */
package com.evtetix.proshot;

import android.graphics.Paint;

class LevelGaugePaint extends Paint {

    LevelGaugePaint(LevelGauge view) {

        super();

        this.view = view;

        this.setStrokeCap(Paint.Cap.ROUND);
        this.setStrokeWidth(ProShotUtils.dpToPx(1, view.context));
        this.setAntiAlias(true);
    }

    final LevelGauge view;
}
