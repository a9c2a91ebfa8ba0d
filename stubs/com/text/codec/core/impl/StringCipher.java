package com.text.codec.core.impl;

/**
 * Stand-in for the string cipher that the app's hidden strings were encoded with. It decodes
 * nothing: every value comes back unchanged.
 */
public class StringCipher {

    public String decrypt(String value, String key) {
        return value;
    }
}
