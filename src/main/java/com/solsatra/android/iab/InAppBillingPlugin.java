/*
 * Stores the Activity first, so that getActivityContext, which UiTask reads for the package name,
 * returns it; then passes the same Activity to InAppBilling.init and nativeInit, in that order.
 */
package com.solsatra.android.iab;

import android.app.Activity;

/**
 * Holds the game Activity that billing runs its UI work on.
 */
public class InAppBillingPlugin {
    private static Activity activity = null;

    public static Activity getActivityContext() {
        return activity;
    }

    public static void init(Activity gameActivity) {
        activity = gameActivity;
        InAppBilling.init(gameActivity);
        InAppBilling.nativeInit(gameActivity);
    }
}
