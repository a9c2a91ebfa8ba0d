/*
 * decrypt ignores the key and returns the data argument exactly as passed in.
 */
package com.security.fingerprint.applocker.pro.utils;

/**
 * Decrypts the app's hidden config files. The hidden data is not decoded in this build: the value
 * comes back unchanged.
 */
public class CipherUtils {

    public static String decrypt(String key, String data) {
        return data;
    }
}
