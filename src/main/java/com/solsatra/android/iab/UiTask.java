/*
 * Reads the package name from the Activity that InAppBillingPlugin holds, which init must have
 * set, and checks the licence with the key gk returns.
 */
package com.solsatra.android.iab;

import com.android.vending.PlayStore;

/**
 * The licence check, run on the UI thread: validationState becomes 0 when Google Play grants the
 * licence and 1 when it refuses it.
 */
final class UiTask implements Runnable {
    private InAppBilling billing;

    UiTask(InAppBilling billing) {
        this.billing = billing;
    }

    public void run() {
        String packageName = InAppBillingPlugin.getActivityContext().getPackageName();
        InAppBilling.validationState = PlayStore.checkLicence(packageName, InAppBilling.gk()) ? 0 : 1;
    }
}
