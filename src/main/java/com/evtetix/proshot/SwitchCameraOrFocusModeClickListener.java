/*
 * When manual focus is off, a click blanks the screen and switches camera 100 ms later through
 * ToggleCameraModeRunnable. When manual focus is on, the click shows the focus dial instead.
 */
package com.evtetix.proshot;

import android.os.Handler;
import android.view.View;

class SwitchCameraOrFocusModeClickListener implements View.OnClickListener {
    final MainActivity activity;

    SwitchCameraOrFocusModeClickListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if(!activity.manualFocusEnabled) {
            // Any running animation on the fade layer is cleared, so the opaque state set next is
            // what stays on screen during the switch.
            activity.viewfinderFadeLayer.clearAnimation();
            activity.viewfinderFadeLayer.setVisibility(View.VISIBLE);
            activity.viewfinderFadeLayer.setAlpha(1.0f);
            activity.uiAndViewfinderContainer.setAlpha(0.0f);

            new Handler().postDelayed(new ToggleCameraModeRunnable(this), 100);
        } else {
            activity.showFocusDial(true);
        }
    }
}
