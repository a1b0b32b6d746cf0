/*
 * Reacts to pager page selection. Pages 200 and above start the preview and reset the focus
 * reticles, and page 201 also hides the EXIF stripe and updates the preview layout. Lower pages
 * hide the viewfinder UI and show the stripe, stopping the preview only on page 199.
 */
package com.evtetix.proshot;

import android.support.v4.view.ViewPager;
import android.view.View;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity t) {
        activity = t;
    }

    @Override
    public void onPageSelected(int page) {
        if (page >= 200) {
            activity.startPreview();
            activity.resetFocusReticles(false, true);
            // The viewfinder container is shown again only while cameraBusy is set.
            if (activity.cameraBusy) {
                activity.uiAndViewfinderContainer.setVisibility(View.VISIBLE);
            }
            if (page == 201) {
                activity.decorativeEXIFStripe.setVisibility(View.INVISIBLE);
                activity.updatePreviewLayout(false);
            }
        } else {
            // Only page 199 stops the preview; lower pages just hide the UI.
            if (page == 199) {
                activity.stopPreview();
            }
            activity.uiAndViewfinderContainer.setVisibility(View.INVISIBLE);
            activity.decorativeEXIFStripe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int page) {
    }
}
