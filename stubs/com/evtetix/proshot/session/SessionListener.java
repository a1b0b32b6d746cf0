// Stand-in for the store's purchase-finished callback (see billing.PurchaseHelper).
package com.evtetix.proshot.session;

import com.evtetix.proshot.billing.CameraFailure;

public interface SessionListener {
    void onSession(CameraFailure status, CameraResult purchase);
}
