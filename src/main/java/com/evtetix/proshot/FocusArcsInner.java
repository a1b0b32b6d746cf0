/*
 * Draws a full circle with the dash paint and two 40-degree arcs facing each other, over one set
 * of bounds in two passes. The paints and rectangle are reused across frames, and the arc paint's
 * stroke width is read once per draw and set back afterwards.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The inner focus ring: a dashed circle with two arcs, shown and counter-rotated while autofocus
 * scans.
 */
public class FocusArcsInner extends View {
    Context context;
    InnerArcPaint arcPaint;
    InnerDashPaint dashPaint;
    RectF bounds;

    public FocusArcsInner(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        arcPaint = new InnerArcPaint(this);
        dashPaint = new InnerDashPaint(this);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        // Using the shorter side keeps the ring inside a non-square view: a 100 by 80 px view gets
        // a radius of 40 px minus 2 dp.
        float rad = Math.min(w, h) / 2 - ProShotUtils.dpToPx(2, context);
        bounds.set(w / 2 - rad, h / 2 - rad, w / 2 + rad, h / 2 + rad);

        dashPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Drawn black and wider first, so the arcs show on a light preview too.
        float width = arcPaint.getStrokeWidth();
        for (int pass = 0; pass < 2; pass++) {
            dashPaint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            canvas.drawArc(bounds, 0, 360, false, dashPaint);
            // Only the first, black pass widens the arcs by 2 dp; the second pass draws at the
            // original width.
            arcPaint.setStrokeWidth(pass == 0 ? width + ProShotUtils.dpToPx(2, context) : width);
            arcPaint.setColor(pass == 0 ? Color.BLACK : AppSettings.getInstance().accentColor);
            // Canvas angles run clockwise from 3 o'clock, so the arcs sit 180 degrees apart, one
            // lower left and one upper right.
            canvas.drawArc(bounds, 120, 40, false, arcPaint);
            canvas.drawArc(bounds, 300, 40, false, arcPaint);
        }
        arcPaint.setStrokeWidth(width);
    }
}
