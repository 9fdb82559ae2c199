/*
 * When run, calls startRequest on the billing object on whichever thread runs it.
 */
package com.solsatra.android.iab;

/**
 * Asks for the hash list at start.
 */
final class ReceiverTask implements Runnable {
    private InAppBilling billing;

    ReceiverTask(InAppBilling billing) {
        this.billing = billing;
    }

    public void run() {
        billing.startRequest();
    }
}
