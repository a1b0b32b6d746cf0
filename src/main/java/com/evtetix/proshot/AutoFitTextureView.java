package com.evtetix.proshot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The viewfinder. It keeps the preview's aspect ratio when it is measured.
 */
public class AutoFitTextureView extends TextureView {
    int ratioWidth = 0;
    int ratioHeight = 0;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /** The longer side over the shorter one; the shorter side is set first. */
    public float getAspectRatio() {
        return ratioWidth == 0 ? 0 : ratioHeight / (float) ratioWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }
}
