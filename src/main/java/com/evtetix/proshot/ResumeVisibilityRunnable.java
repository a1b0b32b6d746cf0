package com.evtetix.proshot;

import android.view.View;

class ResumeVisibilityRunnable implements Runnable {
    final SlideInAnimationListener parent;
    ResumeVisibilityRunnable(SlideInAnimationListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        // Passes 0 when flash is enabled, else View.INVISIBLE; View.VISIBLE equals 0.
        if(parent.activity.flashEnabled) parent.activity.showSettingsItem(0);
        else parent.activity.showSettingsItem(View.INVISIBLE);
    }
}
