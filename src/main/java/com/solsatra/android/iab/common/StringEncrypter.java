/*
 * Purchase data goes through encrypt before it is stored and through decrypt after it is read;
 * both need the same two key parts.
 */
package com.solsatra.android.iab.common;

import android.util.Base64;

import com.solsatra.android.GLUtils.SUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the stored purchase state with AES under a key made from the two key parts. The
 * stored text is Base64. getString hands out the app's hidden strings as they are stored.
 */
public class StringEncrypter {
    private static SecureRandom random = new SecureRandom();
    private SecretKeySpec key;

    public StringEncrypter(String keyPart, String otherKeyPart) {
        try {
            // The parts are joined before hashing, so ("ab", "c") and ("a", "bc") give the same
            // key, and a null part counts as the text "null".
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((keyPart + otherKeyPart).getBytes("UTF-8"));
            // The first 16 of SHA-256's 32 bytes make an AES-128 key.
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the string resource as stored; nothing is decoded.
     */
    public static String getString(int id) {
        return SUtils.getContext().getString(id);
    }

    /**
     * A random hex token.
     */
    public String nextToken() {
        // There are no leading zeros, so the token has 1 to 16 hex digits: 255 gives "ff", and a
        // negative long gives 16.
        return Long.toHexString(random.nextLong());
    }

    public String encrypt(String text) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not made by encrypt under the same key parts.
     */
    public String decrypt(String text) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)));
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            // PKCS5 padding rounds up to whole 16-byte blocks: the 19-byte "axeIAB_DfalseIAB_D3"
            // becomes 32 bytes, which is 44 Base64 characters.
            return cipher.doFinal(input);
        } catch (Exception e) {
            // A wrong key or damaged text usually fails the padding check and comes out as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
