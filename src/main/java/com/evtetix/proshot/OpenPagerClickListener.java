package com.evtetix.proshot;

import android.view.View;

class OpenPagerClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenPagerClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Jumps the pager to item 200 only when cameraModeDialOpen, driveModeDialOpen and rightMenuOpen are
        // all false.
        if(!activity.cameraModeDialOpen && !activity.driveModeDialOpen && !activity.rightMenuOpen) {
            ProShotViewPager pager = MainActivity.viewPager;
            ThumbnailCache.getInstance();
            pager.setCurrentItem(200);
        }
    }
}
