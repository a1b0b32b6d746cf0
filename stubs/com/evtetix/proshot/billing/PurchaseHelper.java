// Stand-in for the store's in-app billing helper, which is not rebuilt here. It answers as a store
// would for a user who has not paid: setup succeeds, product "0001" has a price and is not
// purchased, and a purchase flow ends without a purchase. It starts no activity. Only a test's own
// call to setPurchased(true) makes it answer purchased; reset() restores the default.
package com.evtetix.proshot.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtetix.proshot.session.CameraResult;
import com.evtetix.proshot.session.SessionListener;

import java.lang.reflect.Method;
import java.util.List;

public class PurchaseHelper {
    static boolean purchased;
    static boolean setupFails;

    final Handler handler = new Handler(Looper.getMainLooper());
    int pendingRequestCode = -1;
    SessionListener pendingListener;
    CameraResult pendingPurchase;

    /** The key is taken as the store's helper takes it, and not used. */
    public PurchaseHelper(Context context, String key) {
    }

    /** For tests only: the store answers purchased (true) or unpaid (false). */
    public static void setPurchased(boolean value) {
        purchased = value;
    }

    /** For tests only: the next setup fails as when the store cannot be reached. */
    public static void setSetupFails(boolean value) {
        setupFails = value;
    }

    public static void reset() {
        purchased = false;
        setupFails = false;
    }

    public void setup(final QueryCallback callback) {
        final CameraFailure status = new CameraFailure(!setupFails);
        handler.post(new Runnable() {
            public void run() {
                callback.onResult(status);
            }
        });
    }

    public void queryProducts(boolean withDetails, final List<String> products, final ResultCallback callback) {
        final PurchaseResult result = new PurchaseResult(products, purchased);
        handler.post(new Runnable() {
            public void run() {
                callback.onResult(new CameraFailure(true), result);
            }
        });
    }

    /** Reads the owned products again, as a store's inventory query does. */
    public void connect(ResultCallback callback) {
        queryProducts(false, null, callback);
    }

    public void launchPurchaseFlow(final Activity activity, String product, int requestCode, SessionListener listener, String payload) {
        pendingRequestCode = requestCode;
        pendingListener = listener;
        pendingPurchase = purchased ? new CameraResult(product, payload) : null;
        final int resultCode = pendingPurchase != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The store's screen would end with a result to the activity; the stand-in sends that
        // result itself, after this call returns.
        handler.post(new Runnable() {
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, pendingRequestCode, resultCode, new Intent());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Returns false for a result that is not the purchase flow's, so the activity handles it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        SessionListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK && pendingPurchase != null) {
            listener.onSession(new CameraFailure(true), pendingPurchase);
        } else {
            listener.onSession(new CameraFailure(false), null);
        }
        return true;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        pendingListener = null;
    }
}
