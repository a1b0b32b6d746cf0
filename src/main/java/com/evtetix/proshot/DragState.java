/*
 * Two drag states for a touch gesture: none in progress, or dragging.
 */
package com.evtetix.proshot;

enum DragState {
    NONE,
    DRAGGING
}
