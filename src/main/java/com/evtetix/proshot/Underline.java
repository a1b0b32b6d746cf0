package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under a title that spans the width the layout gives it, so a WidthAnimation draws it out.
 */
public class Underline extends View {
    Context context;
    Paint paint;

    public Underline(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = this.getWidth();
        float h = this.getHeight();
        paint.setAntiAlias(true);
        paint.setColor(AppSettings.getInstance().accentColor);
        paint.setStrokeWidth(ProShotUtils.dpToPx(1, context));
        canvas.drawLine(0, h / 2, w, h / 2, paint);
    }
}
