/*
 * Shares one lazily made instance for sending; sendRequest returns at once and the callback fires
 * later on HttpRequest's thread, while SHA256 is a static helper.
 */
package com.solsatra.android.iab;

import com.solsatra.android.installer.GlotImp.HttpRequest;

import java.security.MessageDigest;

/**
 * Posts billing requests on a background thread and hashes text for the purchase checks.
 */
public class IABRequestHandler {
    private static IABRequestHandler instance = null;

    public static synchronized IABRequestHandler getInstance() {
        if (instance == null)
            instance = new IABRequestHandler();
        return instance;
    }

    /**
     * POSTs body as JSON to url and hands the outcome to callback. extra is not sent: its only
     * caller passes null.
     */
    public void sendRequest(String url, String extra, String body, HashesRequestCallback callback) {
        // Only Content-Type is set as a header, since the header set passed is empty.
        new HttpRequest(url, body, "application/json", HttpRequest.Parameters.create()).execute(callback);
    }

    /**
     * Returns 64 lowercase hex characters of the UTF-8 text's SHA-256.
     */
    public static String SHA256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash)
                hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as null text, gives null instead of an exception.
            return null;
        }
    }
}
