package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The exposure-compensation scale: value -1 at the left end, 0 in the middle and 1 at the right,
 * with the marker at the value.
 */
public class ExposureCompensationDial extends View {
    Context context;
    Paint paint;
    float value = 0;

    public ExposureCompensationDial(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        paint = new Paint();
    }

    public void setValue(float v) {
        value = v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        float pad = ProShotUtils.dpToPx(4, context);

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Each line is drawn black and wider first, so the scale shows on a light preview too.
        for (int pass = 0; pass < 2; pass++) {
            float outline = pass == 0 ? ProShotUtils.dpToPx(2, context) : 0;
            paint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            paint.setStrokeWidth(ProShotUtils.dpToPx(1, context) + outline);
            canvas.drawLine(pad, h / 2, w - pad, h / 2, paint);
            for (int i = 0; i <= 4; i++) {
                float x = pad + (w - 2 * pad) * i / 4;
                float tick = (i == 2 ? h / 3 : h / 6);
                canvas.drawLine(x, h / 2 - tick, x, h / 2 + tick, paint);
            }
            paint.setColor(pass == 0 ? Color.BLACK : AppSettings.getInstance().accentColor);
            paint.setStrokeWidth(ProShotUtils.dpToPx(3, context) + outline);
            float x = pad + (w - 2 * pad) * (value + 1) / 2;
            canvas.drawLine(x, pad, x, h - pad, paint);
        }
    }
}
