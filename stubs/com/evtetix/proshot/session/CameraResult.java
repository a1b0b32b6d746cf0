// Stand-in for the store's purchase record: the product bought and the payload the app sent with
// the purchase, echoed back as a store does (see billing.PurchaseHelper).
package com.evtetix.proshot.session;

public class CameraResult {
    final String key;
    final String deviceId;

    public CameraResult(String key, String deviceId) {
        this.key = key;
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
