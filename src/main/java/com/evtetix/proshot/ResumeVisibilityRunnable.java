package com.evtetix.proshot;

class ResumeVisibilityRunnable implements Runnable {
    final SlideInAnimationListener parent;
    ResumeVisibilityRunnable(SlideInAnimationListener parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        // Shows the flash item (index 0) when flash is enabled, else the settings item (index 4).
        if(parent.activity.flashEnabled) parent.activity.showSettingsItem(0);
        else parent.activity.showSettingsItem(4);
    }
}
