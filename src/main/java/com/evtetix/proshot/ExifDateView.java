/*
 * Each draw reuses one paint and one rectangle, so onDraw allocates nothing. The fill goes down
 * first so the outline stays on top of it.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rounded panel behind a camera-roll page's date: filled with the panel colour and outlined.
 */
public class ExifDateView extends View {
    Context context;
    ExifDatePaint paint;
    RectF bounds;

    public ExifDateView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        paint = new ExifDatePaint(this);
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        // Half of a stroke lies outside its path, so a 1 dp inset keeps a stroke up to 2 dp wide
        // inside the view.
        float inset = ProShotUtils.dpToPx(1, context);
        bounds.set(inset, inset, w - inset, h - inset);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppSettings.getInstance().dimColor);
        // A radius of h/2 is at least half the rectangle's height, so the short ends come out
        // fully round; at h = 40 px the radius is 20 px.
        canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(AppSettings.getInstance().lightGray);
        canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
    }
}
