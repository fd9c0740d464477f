/*
 * RC4 stream cipher over strings. initState runs the key schedule into a 256-byte permutation, and
 * crypt XORs the data with the keystream drawn from it. Because XOR undoes itself, the same crypt
 * serves both directions: encryptToBase64 encrypts and then Base64-encodes, and decryptFromBase64
 * decodes and then decrypts.
 */
package com.jaltalor.common;

import android.util.Base64;

import com.StringDecryptor;

public class Rc4Cipher {
    public static String defaultKey = StringDecryptor.decrypt(new byte[]{}, "");


    public static String encryptToBase64(String data, String key, String charset)
            throws java.io.UnsupportedEncodingException {
        if (data == null || key == null) {
            return null;
        }
        return Base64.encodeToString(encryptToBytes(data, key, charset), Base64.DEFAULT);
    }

    public static byte[] encryptToBytes(String data, String key, String charset)
            throws java.io.UnsupportedEncodingException {
        if (data == null || key == null) {
            return null;
        }
        // A null or empty charset encodes the data with the platform default, the same encoding
        // initState always uses for the key.
        if (charset == null || charset.isEmpty()) {
            return crypt(data.getBytes(), key);
        }
        return crypt(data.getBytes(charset), key);
    }

    public static String decryptFromBase64(String data, String key, String charset)
            throws java.io.UnsupportedEncodingException {
        if (data == null || key == null) {
            return null;
        }

        // Here charset goes straight to new String, with no default substituted for an empty value
        // as encryptToBytes does.
        return new String(crypt(Base64.decode(data, Base64.DEFAULT), key), charset);
    }


    private static byte[] initState(String key) {
        byte[] keyBytes = key.getBytes();

        byte[] state = new byte[256];
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        int j = 0;
        int keyOff = 0;

        if (keyBytes.length == 0) {
            return null;
        }
        int s;
        for (int i = 0; i < 256; i++) {
            // j adds state[i] and the next key byte modulo 256, and the key bytes repeat in a
            // cycle. The 0xff masks read signed bytes as 0 to 255.
            j = (j + (state[i] & 0xff) + (keyBytes[keyOff] & 0xff)) & 0xff;
            s = state[i];
            state[i] = state[j];
            state[j] = (byte) s;
            keyOff++;
            keyOff %= keyBytes.length;
        }

        return state;
    }

    private static byte[] crypt(byte[] data, String key) {
        int x = 0;
        int y = 0;
        // The state is rebuilt on every call, so each message is processed from the start of the
        // keystream.
        byte[] state = initState(key);
        int s;

        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // For each byte: step x, add state[x] into y, swap the two entries, then XOR the data
            // byte with state at (state[x] + state[y]) mod 256.
            x = (x + 1) & 0xff;
            y = ((state[x] & 0xff) + y) & 0xff;
            s = state[x];
            state[x] = state[y];
            state[y] = (byte) s;
            result[i] = (byte) (data[i] ^ state[((state[x] & 0xff) + (state[y] & 0xff)) & 0xff]);
        }

        return result;
    }
}
