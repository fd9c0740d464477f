package com;

/**
 * Stand-in for the obfuscator's string runtime. The app's strings stay hidden: this decodes
 * nothing and hands back an empty string for every call.
 */
public final class StringDecryptor {
    private StringDecryptor() {
    }

    public static String decrypt(byte[] data, String key) {
        return "";
    }
}
