package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The drive dial (Photo, Timer, Timelapse, Video): four positions, drawn like the mode dial's
 * ticks and mirrored to the other side.
 */
public class DriveDialTicks extends ModeDialTicksView {

    public DriveDialTicks(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickCount = 4;
    }

    public boolean acceptTick(int tick) {
        return isSelectable(tick);
    }

    public void setSelectedIndex(int index) {
        setTick(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = this.getWidth();
        float h = this.getHeight();

        float rad = (w/2) - ProShotUtils.dpToPx(6, context);
        bounds.set((w/2) - rad, h/2 - rad, (w/2) + rad, h/2 + rad);
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        // The dial sits turned a quarter clockwise in its corner, so position 0 starts at 180° and
        // shows at the top; the others follow 22° apart, as the touch angles do.
        for (int i = 0; i < tickCount; i++) {
            float start = 180 + i * 22;
            tickPaint.setColor(Color.BLACK);
            tickPaint.setStrokeWidth(ProShotUtils.dpToPx(9, context));
            canvas.drawArc(bounds, start - 1, 20, false, tickPaint);
            if (selectedTick == i) tickPaint.setColor(AppSettings.getInstance().accentColor);
            else tickPaint.setColor(Color.DKGRAY);
            tickPaint.setStrokeWidth(ProShotUtils.dpToPx(7, context));
            canvas.drawArc(bounds, start, 18, false, tickPaint);
        }
    }
}
