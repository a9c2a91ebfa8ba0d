package com.elriro.ads.cleaner;

public final class StringDecryptor {

    private static final com.text.codec.core.impl.StringCipher cipher = new com.text.codec.core.impl.StringCipher();

    public static String decrypt(String value) {
        return cipher.decrypt(value, "STRING_KEY_PLACEHOLDER");
    }
}
