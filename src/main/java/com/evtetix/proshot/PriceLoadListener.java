/*
 * Receives the product details requested by ProductQueryListener. On success, it calls
 * photoSaver.connect with prefsHelper. It then reads the price from the details looked up with
 * fileNumberPadding and shows it in proshotPriceText. A failed result changes nothing.
 */
package com.evtetix.proshot;

import android.widget.TextView;

import com.evtetix.proshot.billing.CameraFailure;
import com.evtetix.proshot.billing.PurchaseResult;
import com.evtetix.proshot.billing.ResultCallback;

class PriceLoadListener implements ResultCallback {
    final ProductQueryListener parent;

    PriceLoadListener(ProductQueryListener par) {
        parent = par;
    }

    @Override
    public void onResult(CameraFailure error, PurchaseResult result) {
        if(!error.isFailed()) {
            parent.activity.photoSaver.connect(parent.activity.prefsHelper);
            String price = result.getDetails(parent.activity.fileNumberPadding).getPrice();
            ((TextView) parent.activity.findViewById(R.id.proshotPriceText)).setText(price);
        }
    }
}
