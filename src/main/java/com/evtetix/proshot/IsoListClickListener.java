/*
 * Forwards a tap on an ISO option list item, with its position and id, to the activity's shared
 * setting-selection handler.
 */
package com.evtetix.proshot;

import android.view.View;
import android.widget.AdapterView;

class IsoListClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    IsoListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int i, long l) {
        activity.onSettingSelected(parent, i, l);
    }
}
