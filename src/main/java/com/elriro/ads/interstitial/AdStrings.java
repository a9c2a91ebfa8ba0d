/*
 * Decrypts strings through one shared cipher instance, using the same fixed key on every call.
 */
package com.elriro.ads.interstitial;

public final class AdStrings {

    private static final com.text.codec.core.impl.StringCipher cipher =
            new com.text.codec.core.impl.StringCipher();

    public static String decrypt(String encrypted) {
        return cipher.decrypt(encrypted, "REPLACE_WITH_STRING_KEY");
    }
}
