// Stand-in for the store's setup callback (see PurchaseHelper).
package com.evtetix.proshot.billing;

public interface QueryCallback {
    void onResult(CameraFailure status);
}
