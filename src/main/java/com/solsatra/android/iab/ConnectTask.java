/*
 * When run, on whichever thread runs it, asks the billing object to handle request code 1.
 */
package com.solsatra.android.iab;

/**
 * Connects the billing helper without the hash list.
 */
final class ConnectTask implements Runnable {
    private InAppBilling billing;

    ConnectTask(InAppBilling billing) {
        this.billing = billing;
    }

    public void run() {
        billing.handleRequest(1);
    }
}
