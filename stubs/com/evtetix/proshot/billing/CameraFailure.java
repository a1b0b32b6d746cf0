// Stand-in for the store's status of a billing operation (see PurchaseHelper).
package com.evtetix.proshot.billing;

public class CameraFailure {
    final boolean success;

    public CameraFailure(boolean success) {
        this.success = success;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isFailed() {
        return !success;
    }

    public boolean isFatal() {
        return !success;
    }
}
