/*
 * Operations report through notifyResult rather than return values, so a caller reads the outcome
 * afterwards with getResult.
 */
package com.solsatra.android.iab;

/**
 * The store behind InAppBilling. Each call ends in notifyResult, and getResult hands the last
 * result to the game as code + ":" + item.
 */
public interface BillingService {
    void purchase(String itemId);

    void completeTransaction(String data);

    void restore();

    void refresh();

    void notifyResult(int code, String itemId);

    String getResult();
}
