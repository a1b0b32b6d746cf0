package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizon line that the activity turns with the roll; drawn in the accent colour when level.
 */
public class LevelGauge extends View {
    Context context;
    LevelGaugePaint paint;
    boolean level = false;

    public LevelGauge(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        paint = new LevelGaugePaint(this);
    }

    /** Returns true when the state changed, so the caller redraws only then. */
    public boolean setLevel(boolean isLevel) {
        if (level == isLevel) {
            return false;
        }
        level = isLevel;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        float gap = w / 8;

        // Drawn black and wider first, so the gauge shows on a light preview too.
        float width = paint.getStrokeWidth();
        for (int pass = 0; pass < 2; pass++) {
            paint.setStrokeWidth(pass == 0 ? width + ProShotUtils.dpToPx(2, context) : width);
            paint.setColor(pass == 0 ? Color.BLACK : level ? AppSettings.getInstance().accentColor : Color.WHITE);
            canvas.drawLine(0, h / 2, w / 2 - gap, h / 2, paint);
            canvas.drawLine(w / 2 + gap, h / 2, w, h / 2, paint);
            canvas.drawLine(w / 2, h / 2 - gap / 2, w / 2, h / 2 + gap / 2, paint);
        }
        paint.setStrokeWidth(width);
    }
}
