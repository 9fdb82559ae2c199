/*
 * Maps each PlayStore call to a code and an item and stores them as one string through
 * notifyResult; every call replaces the previous result, so getResult shows only the latest.
 */
package com.solsatra.android.iab;

import com.android.vending.PlayStore;

import java.util.List;

/**
 * BillingService over Google Play. Result codes: 0 done, 1 and 2 as InAppBilling uses them,
 * 3 a pending purchase, 4 the store said no.
 */
public class GMPHelper implements BillingService {
    private ServerInfo serverInfo;
    private String result = null;

    public GMPHelper(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void purchase(String itemId) {
        // A refused purchase still names the item: buy("sword") false gives "4:sword".
        notifyResult(PlayStore.buy(itemId) ? 0 : 4, itemId);
    }

    /**
     * Consumes the item named by data and reports it under transactionItemId.
     */
    public void completeTransaction(String data) {
        // The reported item comes from InAppBilling.transactionItemId, not from data, so the
        // consumed item and the reported one are set separately.
        notifyResult(PlayStore.consume(data) ? 0 : 4, InAppBilling.transactionItemId);
    }

    /**
     * Reports each owned item, or 4 with no item when none is owned.
     */
    public void restore() {
        List<String> owned = PlayStore.getOwnedItems();
        // Each owned item overwrites the previous result, so with several owned only the last
        // stays readable.
        if (owned.isEmpty())
            notifyResult(4, null);
        for (String itemId : owned)
            notifyResult(0, itemId);
    }

    /**
     * Tells whether the item that getData stored for request 10 is owned.
     */
    public void refresh() {
        String itemId = InAppBilling.requestData;
        notifyResult(PlayStore.getOwnedItems().contains(itemId) ? 0 : 4, itemId);
    }

    /**
     * Locked together with getResult so that a write on a worker thread and a read on another
     * thread see a whole string; a null item gives "code:null".
     */
    public synchronized void notifyResult(int code, String itemId) {
        result = code + ":" + itemId;
    }

    public synchronized String getResult() {
        return result;
    }
}
