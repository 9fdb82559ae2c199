package com.android.vending;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Google Play's billing and licensing services, which are not rebuilt here.
 * The licence check always refuses. Nothing is paid until a test's own call to markPaid; a paid
 * item stays owned until it is consumed.
 */
public final class PlayStore {
    private static final List<String> owned = new ArrayList<String>();

    /**
     * Always false here; Google Play's licensing service grants a licence to users who hold one.
     */
    public static boolean checkLicence(String packageName, String publicKey) {
        return false;
    }

    /** For tests only: the item counts as paid and owned. */
    public static synchronized void markPaid(String itemId) {
        owned.add(itemId);
    }

    /** Whether the item is paid. */
    public static synchronized boolean buy(String itemId) {
        return owned.contains(itemId);
    }

    public static synchronized List<String> getOwnedItems() {
        return new ArrayList<String>(owned);
    }

    /** Removes one owned item; says whether it was owned. */
    public static synchronized boolean consume(String itemId) {
        return owned.remove(itemId);
    }
}
