/*
 * Draws a popup backdrop: a rounded rectangle with a triangular arrow on one edge, filled with the
 * settings' dimColor and then outlined in strokeColor along the same path. Callers choose the edge
 * and outline colour with setArrowStyle. They shift the arrow along that edge with setArrowOffset,
 * or return it to the centre with resetOffset. onDraw reads those fields and rebuilds the path on
 * each call.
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


public class PopupBackground extends View {

    Context context;
    Paint paint;
    final Path path = new Path();
    int strokeColor;
    /**
     * Defaults to the bottom edge. Only the four ARROW_ values produce a shape in onDraw; any
     * other value leaves the path empty, so nothing is painted.
     */
    int arrowSide = ARROW_BOTTOM;
    /**
     * resetOffset stores this sentinel, and onDraw then places the arrow at the centre.
     */
    final int noOffset = -99999;
    /**
     * Shift in dp from the centre of the arrow's edge, converted with dpToPx in onDraw. Positive
     * values move the arrow down on the left and right edges, and right on the top and bottom
     * edges.
     */
    private int arrowOffset;

    /**
     * Edge codes that onDraw compares against arrowSide; setArrowStyle takes one of them.
     */
    public static int ARROW_TOP = 0;
    public static int ARROW_BOTTOM = 1;
    public static int ARROW_LEFT = 2;
    public static int ARROW_RIGHT = 3;
    private View inflatedView;

    public PopupBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        strokeColor = Color.BLACK;
        arrowOffset = noOffset;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflatedView = inflater.inflate(R.layout.rightbarexpanded, null);
        paint = new PopupPaint(this);
    }

    public void resetOffset()
    {
        arrowOffset = noOffset;
    }

    /**
     * Only stores the values; they take effect at the next onDraw.
     */
    public void setArrowStyle(int color, int side)
    {
        arrowSide = side;
        strokeColor = color;
    }

    //returns true if the offset changed
    public boolean setArrowOffset(int offset)
    {
        // Because noOffset is an ordinary int, passing -99999 here centres the arrow just as
        // resetOffset does.
        boolean c = arrowOffset != offset;
        arrowOffset = offset;
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = this.getWidth();
        float h = this.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppSettings.getInstance().dimColor);

        path.reset();

        // The body stops barWidth short of the arrow's edge, and the arrow tip reaches into that
        // strip. arrowWidth is half the arrow's base, so the base spans 10dp.
        float cornerInset = ProShotUtils.dpToPx(8, context);
        float arrowWidth = ProShotUtils.dpToPx(5, context);
        float barWidth = ProShotUtils.dpToPx(AppSettings.getInstance().defaultMode, context);
        // strokeInset pulls the path in from the view's edges. A stroke is centred on its path, so
        // a path on the very edge would lose the outer half of its outline.
        float strokeInset = ProShotUtils.pxToDp(3, context);

        if(arrowSide == PopupBackground.ARROW_RIGHT)
        {
            path.moveTo(w - barWidth - strokeInset, cornerInset - strokeInset);
            path.quadTo(w - barWidth - strokeInset, 0 + strokeInset, w - barWidth - cornerInset - strokeInset, 0 + strokeInset);
            path.lineTo(cornerInset, 0 + strokeInset);
            path.quadTo(0 + strokeInset, 0 + strokeInset, 0 + strokeInset, cornerInset);
            path.lineTo(0 + strokeInset, h - cornerInset - strokeInset);
            path.quadTo(0 + strokeInset, h - strokeInset, cornerInset - strokeInset, h - strokeInset);
            path.lineTo(w - barWidth - cornerInset, h - strokeInset);
            path.quadTo(w - barWidth - strokeInset, h - strokeInset, w - barWidth - strokeInset, h - cornerInset - strokeInset);
            // Example: with arrowOffset 10, the tip sits at (w - strokeInset, h/2 + dpToPx(10)).
            // The base runs from arrowWidth below to arrowWidth above that height, along x = w -
            // barWidth - strokeInset.
            float off = arrowOffset == noOffset ? 0 : ProShotUtils.dpToPx(arrowOffset,context);
            path.lineTo(w - barWidth - strokeInset, h / 2 + off + arrowWidth);
            path.lineTo(w - strokeInset, h / 2 + off);
            path.lineTo(w - barWidth - strokeInset, h / 2 + off - arrowWidth);
            path.lineTo(w - barWidth - strokeInset, cornerInset);
        }
        else if(arrowSide == PopupBackground.ARROW_LEFT) {
            // Mirrors the right-edge case: the body starts barWidth in from the left, and the
            // arrow tip reaches out to strokeInset.
            path.moveTo(barWidth + strokeInset, cornerInset + strokeInset);
            path.quadTo(barWidth + strokeInset, 0 + strokeInset, barWidth + cornerInset + strokeInset, 0 + strokeInset);
            path.lineTo(w - cornerInset, 0 + strokeInset);
            path.quadTo(w - strokeInset, 0 + strokeInset, w - strokeInset, cornerInset + strokeInset);
            path.lineTo(w - strokeInset, h - cornerInset - strokeInset);
            path.quadTo(w - strokeInset, h - strokeInset, w - cornerInset - strokeInset, h - strokeInset);
            path.lineTo(barWidth + cornerInset, h - strokeInset);
            path.quadTo(barWidth + strokeInset, h - strokeInset, barWidth - strokeInset, h - cornerInset - strokeInset);
            float off = arrowOffset == noOffset ? 0 : ProShotUtils.dpToPx(arrowOffset,context);
            path.lineTo(barWidth + strokeInset, h / 2 + off + arrowWidth);
            path.lineTo(strokeInset, h / 2 + off);
            path.lineTo(barWidth + strokeInset, h / 2 + off - arrowWidth);
            path.lineTo(barWidth + strokeInset, cornerInset);
        }

        else if(arrowSide == ARROW_TOP) {
            // The body's top is pushed down by barWidth, and the arrow is inserted into the top
            // edge while the path walks left to right.
            path.moveTo(0 + strokeInset, cornerInset + strokeInset + barWidth);
            path.quadTo(0 + strokeInset, 0 + strokeInset + barWidth, cornerInset + strokeInset, 0 + strokeInset + barWidth);
            float off = arrowOffset == noOffset ? 0 : ProShotUtils.dpToPx(arrowOffset,context);
            path.lineTo(w / 2 + off - arrowWidth, barWidth);
            path.lineTo(w / 2 + off, 0 + strokeInset);
            path.lineTo(w / 2 + off + arrowWidth, barWidth);
            path.lineTo(w - cornerInset, 0 + strokeInset + barWidth);
            path.quadTo(w - strokeInset, 0 + strokeInset + barWidth, w - strokeInset, cornerInset + strokeInset + barWidth);
            path.lineTo(w - strokeInset, h - cornerInset - strokeInset);
            path.quadTo(w - strokeInset, h - strokeInset, w - cornerInset - strokeInset, h - strokeInset);
            path.lineTo(cornerInset, h - strokeInset);
            path.quadTo(0 + strokeInset, h - strokeInset, 0 + strokeInset, h - cornerInset - strokeInset);
            path.lineTo(0 + strokeInset, cornerInset + barWidth + strokeInset);
        }

        else if(arrowSide == ARROW_BOTTOM)
        {
            // The body's bottom is raised by barWidth, and the arrow is inserted into the bottom
            // edge while the path walks right to left.
            path.moveTo(0 + strokeInset, cornerInset + 0 + strokeInset);
            path.quadTo(0 + strokeInset, 0 + strokeInset, cornerInset + strokeInset, 0 + strokeInset);
            path.lineTo(w - cornerInset, 0 + strokeInset);
            path.quadTo(w - strokeInset, 0 + strokeInset, w - strokeInset, cornerInset + 0 + strokeInset);
            path.lineTo(w - strokeInset, h - cornerInset - strokeInset - barWidth);
            path.quadTo(w - strokeInset, h - strokeInset - barWidth, w - cornerInset - strokeInset, h - strokeInset - barWidth);
            float off = arrowOffset == noOffset ? 0 : ProShotUtils.dpToPx(arrowOffset,context);
            path.lineTo(w / 2 + off + arrowWidth, h - barWidth);
            path.lineTo(w / 2 + off, h - strokeInset);
            path.lineTo(w / 2 + off - arrowWidth, h - barWidth);
            path.lineTo(cornerInset, h - strokeInset - barWidth);
            path.quadTo(0 + strokeInset, h - strokeInset - barWidth, 0 + strokeInset, h - cornerInset - strokeInset - barWidth);
            path.lineTo(0 + strokeInset, cornerInset + 0 + strokeInset);
        }

        // The same path is painted twice, fill first and then the stroke in strokeColor, so the
        // outline stays on top of the fill.
        canvas.drawPath(path,paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawPath(path,paint);

    }
}
