/*
 * Fixes the request code at construction, so the worker handles that code even if more requests
 * arrive before it runs.
 */
package com.solsatra.android.iab;

/**
 * Handles one request code on a worker thread.
 */
final class RequestTask implements Runnable {
    private InAppBilling billing;
    private int request;

    RequestTask(InAppBilling billing, int request) {
        this.billing = billing;
        this.request = request;
    }

    public void run() {
        billing.handleRequest(request);
    }
}
