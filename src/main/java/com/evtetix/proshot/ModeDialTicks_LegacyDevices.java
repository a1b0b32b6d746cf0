/*
 * Draws a two-tick dial indicator as two arcs around the view's centre. Each arc is drawn first as
 * a wider black outline and then as a narrower fill. The fill uses the accent colour when
 * selectedTick matches the arc's index and dark grey otherwise. Drawing uses bounds,
 * scratchBounds, tickPaint, selectedTick and context from ModeDialTicksView, and the constructor
 * sets tickCount to 2.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ModeDialTicks_LegacyDevices extends ModeDialTicksView {


    public ModeDialTicks_LegacyDevices(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickCount = 2;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = this.getWidth();
        float h = this.getHeight();

        // In dp terms, both rings' outlines end at w/2 - 1.5, since rad + 4.5 and radSel + 6 both
        // come to that, and both fills end at w/2 - 2.5. The scratchBounds tick therefore differs
        // only by reaching 3dp further inward.
        float rad = (w/2) - ProShotUtils.dpToPx(6,context);
        float radSel = (w/2) - ProShotUtils.dpToPx(8, context) + (ProShotUtils.dpToPx(1,context)/2);

        bounds.set((w/2) - rad, h/2 - rad, (w/2) + rad, h/2 + rad);
        scratchBounds.set((w/2) - radSel, h/2 - radSel, (w/2) + radSel, h/2 + radSel);

        tickPaint.setAntiAlias(true);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(9, context));
        // Angles are degrees clockwise from 3 o'clock. The outline spans 163 to 225 and the fill
        // 164 to 224, so a one-degree black end shows at each side, as well as a 1dp rim inside
        // and out.
        canvas.drawArc(bounds, 163, 62, false, tickPaint);
        if (selectedTick == 1) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(7, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(bounds, 164, 60, false, tickPaint);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(12, context));
        canvas.drawArc(scratchBounds, 224, 62, false, tickPaint);
        if (selectedTick == 0) tickPaint.setColor(AppSettings.getInstance().accentColor);
        else tickPaint.setColor(Color.DKGRAY);
        tickPaint.setStrokeWidth(ProShotUtils.dpToPx(10, context));
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(scratchBounds, 225, 60, false, tickPaint);

    }
}
