package com;

/**
 * Stand-in for the obfuscator's string runtime under its second name: hands on to
 * {@link StringDecryptor}, which decodes nothing.
 */
public final class OooOO0OO {
    private OooOO0OO() {
    }

    public static String OooOOoo0oo(byte[] data, String key) {
        return StringDecryptor.decrypt(data, key);
    }
}
