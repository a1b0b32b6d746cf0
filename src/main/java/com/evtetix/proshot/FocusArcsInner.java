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
        float rad = Math.min(w, h) / 2 - ProShotUtils.dpToPx(2, context);
        bounds.set(w / 2 - rad, h / 2 - rad, w / 2 + rad, h / 2 + rad);

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        canvas.drawArc(bounds, 0, 360, false, dashPaint);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(AppSettings.getInstance().accentColor);
        canvas.drawArc(bounds, 120, 40, false, arcPaint);
        canvas.drawArc(bounds, 300, 40, false, arcPaint);
    }
}
