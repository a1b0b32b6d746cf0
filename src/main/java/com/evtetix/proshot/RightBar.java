/*
 * Draws a side-bar backdrop whose left side has curved corners. The path, rebuilt in onDraw, is
 * filled with the settings' dimColor and then stroked in black. The inset sizes are converted from
 * dp once in the constructor, while the shape follows the view's current width and height.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;


public class RightBar extends View {

    Context context;
    Paint paint;
    Path path = new Path();
    float cornerX, edgeX, cornerInset, curveLength;
    private View inflatedView;

    public RightBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflatedView = inflater.inflate(R.layout.rightbar, null);
        path = new Path();
        paint = new RightBarPaint(this);
        cornerX = ProShotUtils.dpToPx(8,context);
        edgeX = ProShotUtils.dpToPx(1,context);
        cornerInset = ProShotUtils.dpToPx(7,context);
        curveLength = ProShotUtils.dpToPx(16,context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();
        float w = this.getWidth();
        float h = this.getHeight();

        // From (w,0) the path slants to (8dp, 7dp), curves to the left edge at (1dp, 16dp), and
        // runs down to 16dp above the bottom. It then mirrors back to (w,h).
        path.moveTo(w,0);
        path.lineTo(cornerX,cornerInset);
        path.quadTo(ProShotUtils.dpToPx(0.5f,context),ProShotUtils.dpToPx(8,context),edgeX,curveLength);
        path.lineTo(edgeX,h - curveLength);
        path.quadTo(ProShotUtils.dpToPx(0.5f,context),h - ProShotUtils.dpToPx(8,context),cornerX,h - cornerInset);
        // The path is left open: the fill closes it along the right edge, but the stroke draws no
        // line there.
        path.lineTo(w,h);
        paint.setColor(AppSettings.getInstance().dimColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path,paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawPath(path,paint);

    }
}
