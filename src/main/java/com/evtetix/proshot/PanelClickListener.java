/*
 * Any click on this panel starts the purchase flow through the activity's launchPurchase.
 */
package com.evtetix.proshot;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final MainActivity activity;

    PanelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchPurchase();
    }
}
