/*
 * itemId starts null and each setItemId call replaces it.
 */
package com.solsatra.android.iab;

/**
 * Holds the item of the current request.
 */
public class ServerInfo {
    private String itemId = null;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
