package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that reports its scroll position, passes drags to a listener and can block paging by
 * pinning touch coordinates.
 */
public class ProShotViewPager extends ViewPager {

    PointPairCheck dragListener;
    ProgressListener scrollListener;
    float startX = 0;
    boolean swipeAllowed, intercepting;
    boolean initialized, pagingEnabled;
    private FixedDurationScroller scroller = null;
    Point lastTouch;

    int scrollOffset = 0;

    private DragState touchState;


    public ProShotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = false;
        swipeAllowed = true;
        intercepting = false;
        pagingEnabled = true;
        installScroller();

        touchState = DragState.NONE;
    }

    // Replaces the pager's private scroller through reflection
    private void installScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new FixedDurationScroller(this, this.getContext(), new DecelerateInterpolator(2));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setDragListener(PointPairCheck listener)
    {
        dragListener = listener;
    }

    public void setScrollListener(ProgressListener listener)
    {
        scrollListener = listener;
    }


    public void setSwipeAllowed(boolean allowed)
    {
        swipeAllowed = allowed;
    }

    public int getScrollOffset()
    {
        return scrollOffset;
    }

    // No page settles while the scroller rests, so a touch then is a tap on the page.
    public boolean isIdle()
    {
        return scroller == null || scroller.isFinished();
    }

    public boolean canHandleDrag()
    {
        return getAdapter() == null || getCurrentItem() == 201;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The value is the negated horizontal scroll. With l = 540, -540 is reported. The listener
        // gets no call once the value exceeds the width.
        scrollOffset = l*-1;

        if(scrollListener != null && scrollOffset <= this.getWidth())
        {
            scrollListener.onProgress(scrollOffset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width passed to super is reduced by getPageMargin(), for both the new and old sizes.
        super.onSizeChanged(w - getPageMargin(), h, oldw-getPageMargin(), oldh);
    }

    // A child may take the down event, and the pager then sees the gesture only from a move, so
    // the start point is taken here, where every down passes.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouch = new Point((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = false;

        switch (motionEvent.getAction()) {
            // There is no break here, so ACTION_DOWN falls through into the ACTION_MOVE handling.
            // That sets DRAGGING and runs the drag check as well.
            case MotionEvent.ACTION_DOWN:
                startX = motionEvent.getX();
                // These are raw screen coordinates. They serve as the start point for dragListener
                // and as the pin point further down.
                lastTouch = new Point((int)motionEvent.getRawX(), (int)motionEvent.getRawY());
                intercepting = false;
                // A multi-pointer down is moved to y = 0 and handed straight to super.
                if(motionEvent.getPointerCount() > 1)
                {
                    motionEvent.setLocation(startX,0);
                    return super.onTouchEvent(motionEvent);
                }
            case MotionEvent.ACTION_MOVE:
                touchState = DragState.DRAGGING;
                boolean drag = false;
                if(canHandleDrag()) {
                    if (dragListener != null)
                        drag = dragListener.isAllowed(lastTouch, new Point((int)motionEvent.getRawX(), (int)motionEvent.getRawY()),false);
                }
                if (getCurrentItem() <= Logger.getLimit()) {
                    // Only a move that does not go left of startX sets intercepting.
                    if (startX > motionEvent.getX()) {
                        intercepting = false;
                    } else {
                        intercepting = true;
                    }
                } else {
                    intercepting = false;
                }

                // Listener approval overrides the direction test above.
                if (drag) intercepting = true;

                // Multi-pointer moves return before super, so the pager ignores them.
                if(motionEvent.getPointerCount() > 1) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(canHandleDrag())
                {
                    if (dragListener != null)
                        dragListener.isAllowed(lastTouch, new Point((int)motionEvent.getRawX(), (int)motionEvent.getRawY()),true);
                }

                touchState = DragState.NONE;
                break;
        }
        startX = motionEvent.getX();

        // Moving every event to the same point gives super zero motion, so the pager does not
        // page. lastTouch is the gesture's down point.
        if(intercepting || !swipeAllowed)
        {
            motionEvent.setLocation(lastTouch.x, lastTouch.y);
        }

        result = super.onTouchEvent(motionEvent);

        return result;
    }

}
