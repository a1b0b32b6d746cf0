/*
 * Callback that decides whether a pair of points is allowed, given an orientation flag.
 */
package com.evtetix.proshot;

import android.graphics.Point;

public interface PointPairCheck {
    boolean isAllowed(Point a, Point b, boolean isVertical);
}
