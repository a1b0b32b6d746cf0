/*
 * Click handler that passes the clicked view, cast to Button, to saveVideoFrameRate; attaching it
 * to a view that is not a Button throws ClassCastException.
 */
package com.evtetix.proshot;

import android.view.View;
import android.widget.Button;

class ResolutionButtonClickListener implements View.OnClickListener {
    final MainActivity activity;
    ResolutionButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.saveVideoFrameRate((Button) v);
    }
}
