/*
 * Draws a circular focus ring inset 2 dp from the view's shorter side, painting each shape twice:
 * a black pass and then a coloured one. The idle flag picks the shapes. When true it draws four
 * evenly spaced arcs. When false it draws a full circle with the dash paint, plus two opposite
 * arcs in the accent colour. setIdle does not redraw, so the view must be invalidated for a change
 * to show.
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
 * The outer focus ring: four arcs while focus rests, and a dashed ring with two arcs while
 * autofocus scans, so the spin shows.
 */
public class FocusArcsOuter extends View {
    Context context;
    OuterArcPaint arcPaint;
    OuterDashPaint dashPaint;
    RectF bounds;
    boolean idle = true;

    public FocusArcsOuter(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        arcPaint = new OuterArcPaint(this);
        dashPaint = new OuterDashPaint(this);
        bounds = new RectF();
    }

    public boolean isIdle() {
        return idle;
    }

    public void setIdle(boolean isIdle) {
        idle = isIdle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        // For a 100 x 80 px view where 2 dp is 4 px, rad = 40 - 4 = 36, so bounds runs from (14,
        // 4) to (86, 76).
        float rad = Math.min(w, h) / 2 - ProShotUtils.dpToPx(2, context);
        bounds.set(w / 2 - rad, h / 2 - rad, w / 2 + rad, h / 2 + rad);

        arcPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Drawn black and wider first, so the arcs show on a light preview too.
        float width = arcPaint.getStrokeWidth();
        for (int pass = 0; pass < 2; pass++) {
            arcPaint.setStrokeWidth(pass == 0 ? width + ProShotUtils.dpToPx(2, context) : width);
            arcPaint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            if (idle) {
                for (int i = 0; i < 4; i++) {
                    // The arcs start at 15, 105, 195 and 285 degrees and each sweeps 60, leaving
                    // 30-degree gaps centred on 0, 90, 180 and 270.
                    canvas.drawArc(bounds, i * 90 + 15, 60, false, arcPaint);
                }
            } else {
                dashPaint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
                canvas.drawArc(bounds, 0, 360, false, dashPaint);
                arcPaint.setColor(pass == 0 ? Color.BLACK : AppSettings.getInstance().accentColor);
                canvas.drawArc(bounds, 30, 60, false, arcPaint);
                canvas.drawArc(bounds, 210, 60, false, arcPaint);
            }
        }
        arcPaint.setStrokeWidth(width);
    }
}
