// Stand-in for the store's product and inventory query callback (see PurchaseHelper).
package com.evtetix.proshot.billing;

public interface ResultCallback {
    void onResult(CameraFailure status, PurchaseResult result);
}
