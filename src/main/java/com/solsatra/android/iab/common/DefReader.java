/*
 * One shared instance, made on the first call under the class lock so that threads calling at once
 * still share it.
 */
package com.solsatra.android.iab.common;

/**
 * Reader of the app's hidden definitions. It decodes nothing: decrypt gives null, so callers keep
 * their own placeholders.
 */
public class DefReader {
    private static DefReader instance = null;

    public static synchronized DefReader getInstance() {
        if (instance == null)
            instance = new DefReader();
        return instance;
    }

    public String decrypt(String data, String key) {
        return null;
    }
}
