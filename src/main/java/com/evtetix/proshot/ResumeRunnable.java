/*
 * Posted by SwipeEndListener after the flash animation; starts the activity's slidePreviewOut
 * step.
 */
package com.evtetix.proshot;

class ResumeRunnable implements Runnable {
    final SwipeEndListener parent;
    ResumeRunnable(SwipeEndListener parent){
        this.parent=parent;
    }
    @Override
    public void run() {
        parent.parent.activity.slidePreviewOut();
    }
}
