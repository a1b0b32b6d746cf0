/*
 * Lets one press-and-slide both open the right menu and pick an item from it. A press opens the
 * menu when rightMenuOpen is false. Each move is relabelled as a press and forwarded to the
 * right-bar items whose hit rectangles contain the touch point. Which items can be hit depends on
 * activity.cameraMode and hasManualIso.
 */
package com.evtetix.proshot;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ButtonTouchDispatcher implements View.OnTouchListener {
    final MainActivity activity;

    ButtonTouchDispatcher(MainActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on an already open menu does nothing here, but it is still consumed
                // below.
                if(!activity.rightMenuOpen) {
                    activity.animateRightMenu(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // This mutates the event's action before it is forwarded, so each item that is hit
                // receives the move as a fresh press.
                event.setAction(MotionEvent.ACTION_DOWN);
                Rect rect = new Rect();

                // One Rect is refilled with each item's bounds in its parent's coordinates and
                // tested against the event point. Several items can receive the same event if
                // their rectangles overlap.
                activity.flashRightBarItem.getHitRect(rect);
                if (rect.contains((int)event.getX(), (int)event.getY())) {
                    activity.flashRightBarItem.dispatchTouchEvent(event);
                }
                // The white-balance item needs camera mode above 0, and the ISO item also needs
                // hasManualIso. The shutter item needs a mode above 1. Flash and settings are
                // always checked.
                if(activity.cameraMode > 0) {
                    if (activity.hasManualIso) {
                        activity.isoRightBarItem.getHitRect(rect);
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            activity.isoRightBarItem.dispatchTouchEvent(event);
                        }
                    }

                    activity.wbRightBarItem.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        activity.wbRightBarItem.dispatchTouchEvent(event);
                    }
                }
                if(activity.cameraMode > 1) {
                    activity.shutterRightBarItem.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        activity.shutterRightBarItem.dispatchTouchEvent(event);
                    }
                }

                activity.settingsRightBarItem.getHitRect(rect);
                if (rect.contains((int)event.getX(), (int)event.getY())) {
                    activity.settingsRightBarItem.dispatchTouchEvent(event);
                }

                break;
            }
        }
        // Every action is consumed, including release, so the view itself never gets click
        // handling from this gesture.
        return true;
    }
}
