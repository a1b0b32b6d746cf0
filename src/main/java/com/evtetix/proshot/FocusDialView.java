package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The manual focus scale from near (0, left) to far (1, right), with a thick mark at the value.
 * A value of -1 means autofocus, and no mark is drawn.
 */
public class FocusDialView extends View {
    Context context;
    FocusDialThickPaint thickPaint;
    FocusDialThinPaint thinPaint;
    float value = -1;

    public FocusDialView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        thickPaint = new FocusDialThickPaint(this);
        thinPaint = new FocusDialThinPaint(this);
    }

    public void setValue(float v) {
        value = v;
    }

    public void setAngle(float v) {
        setValue(v);
    }

    public void setPosition(float v) {
        setValue(v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        float pad = ProShotUtils.dpToPx(24, context);

        // Each line is drawn black and wider first, so the scale shows on a light preview too.
        float thin = thinPaint.getStrokeWidth();
        float thick = thickPaint.getStrokeWidth();
        for (int pass = 0; pass < 2; pass++) {
            float outline = pass == 0 ? ProShotUtils.dpToPx(2, context) : 0;
            thinPaint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            thinPaint.setStrokeWidth(thin + outline);
            for (int i = 0; i <= 20; i++) {
                float x = pad + (w - 2 * pad) * i / 20;
                float tick = (i % 5 == 0) ? h / 3 : h / 6;
                canvas.drawLine(x, h / 2 - tick, x, h / 2 + tick, thinPaint);
            }
            if (value >= 0) {
                thickPaint.setColor(pass == 0 ? Color.BLACK : AppSettings.getInstance().accentColor);
                thickPaint.setStrokeWidth(thick + outline);
                float x = pad + (w - 2 * pad) * value;
                canvas.drawLine(x, h / 6, x, h * 5 / 6, thickPaint);
            }
        }
        thinPaint.setStrokeWidth(thin);
        thickPaint.setStrokeWidth(thick);
    }
}
