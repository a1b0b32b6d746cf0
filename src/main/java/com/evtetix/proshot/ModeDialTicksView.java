/*
 * Custom view that holds a tick count and a selected tick index for a mode dial. setTick clamps
 * the requested index into range, and isSelectable accepts only a tick below the count that is not
 * already selected. Its tick layout is inflated once with no parent, so it stays detached.
 */
package com.evtetix.proshot;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class ModeDialTicksView extends View {
    private View tickLayout;
    Paint tickPaint;
    /**
     * Starts at 0; while it stays 0, setTick always lands on 0 and isSelectable is false for every
     * tick of 0 or more.
     */
    int tickCount = 0;
    int selectedTick = 0;
    Context context;
    RectF bounds;
    RectF scratchBounds;

    public ModeDialTicksView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tickLayout = inflater.inflate(R.layout.modedialticks, null);
        tickPaint = new Paint();
        bounds = new RectF();
        scratchBounds = new RectF();
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isSelectable(int tick) {
        // Only the upper bound is checked, so a negative tick that differs from the selection
        // still returns true.
        return tick < tickCount && selectedTick != tick;
    }

    public void setTick(int tick) {
        // Clamps into [0, tickCount-1]: with 5 ticks, 9 gives 4 and -2 gives 0; with 0 ticks, min
        // gives at most -1 and max lifts it to 0.
        selectedTick = Math.max(0, Math.min(tickCount - 1, tick));
    }

}
