package com.evtetix.proshot;

import com.evtetix.proshot.billing.CameraFailure;
import com.evtetix.proshot.billing.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the first billing query result. On failure, it posts ErrorDialogRunnable to the UI
 * thread. On success, it asks photoSaver for details of the single product id "0001", and
 * PriceLoadListener receives the answer.
 */
class ProductQueryListener implements QueryCallback {
    final MainActivity activity;

    ProductQueryListener(MainActivity act) {
        activity = act;
    }

    @Override
    public void onResult(CameraFailure error) {
        if(!error.isSuccessful()) {
            activity.runOnUiThread(new ErrorDialogRunnable(this));
        } else {
            PriceLoadListener listener = new PriceLoadListener(this);
            List<String> l = new ArrayList<String>();
            l.add("0001");
            activity.photoSaver.queryProducts(true, l, listener);
        }
    }
}
