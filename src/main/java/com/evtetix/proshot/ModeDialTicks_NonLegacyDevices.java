/*
 * Draws a five-tick dial indicator, from just below the left side of a circle up to just past its
 * top. Ticks alternate between the bounds and scratchBounds rings inherited from
 * ModeDialTicksView. Each tick is a wider black outline arc followed by a narrower arc, in the
 * accent colour when selectedTick equals its index and dark grey otherwise. Indices run against
 * the sweep: tick 4 starts at 163 degrees and tick 0 ends at 287, and neighbouring outlines
 * overlap by one degree.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ModeDialTicks_NonLegacyDevices extends ModeDialTicksView {


    public ModeDialTicks_NonLegacyDevices(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickCount = 5;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = this.getWidth();
        float h = this.getHeight();

        // As in the two-tick dial, the outer edges of both rings meet at w/2 - 1.5dp. The
        // scratchBounds ticks, at indices 3 and 1, stand out only by extending 3dp further inward.
        float rad = (w/2) - ProShotUtils.dpToPx(6,context);
        float radSel = (w/2) - ProShotUtils.dpToPx(8, context) + (ProShotUtils.dpToPx(1,context)/2);

        bounds.set((w/2) - rad, h/2 - rad, (w/2) + rad, h/2 + rad);
        scratchBounds.set((w/2) - radSel, h/2 - radSel, (w/2) + radSel, h/2 + radSel);

        tickPaint.setAntiAlias(true);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(9, context));
        // Each outline sweep is two degrees wider than its fill and starts one degree earlier,
        // e.g. 163 to 189 around 164 to 188, which leaves a one-degree black end on each side.
        canvas.drawArc(bounds, 163, 26, false, tickPaint);
        if (selectedTick == 4) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(7, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(bounds, 164, 24, false, tickPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(12, context));
        canvas.drawArc(scratchBounds, 188, 25, false, tickPaint);
        if (selectedTick == 3) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(10, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(scratchBounds, 189, 23, false, tickPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(9, context));
        canvas.drawArc(bounds, 212, 25, false, tickPaint);
        if (selectedTick == 2) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(7, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(bounds, 213, 23, false, tickPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(12, context));
        canvas.drawArc(scratchBounds, 236, 25, false, tickPaint);
        if (selectedTick == 1) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(10, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(scratchBounds, 237, 23, false, tickPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(9, context));
        // The last tick sweeps 27 and 25 degrees, against 25 and 23 for the middle ticks, so its
        // outline reaches 287 and its fill 286.
        canvas.drawArc(bounds, 260, 27, false, tickPaint);
        if (selectedTick == 0) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(7, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(bounds, 261, 25, false, tickPaint);

    }
}
