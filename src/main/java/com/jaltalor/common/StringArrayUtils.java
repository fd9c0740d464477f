/*
 * Small string helpers: copying an array with null tolerated, joining an array into one display
 * string with a fixed prefix, separator and suffix, and parsing an int that falls back to a
 * default instead of throwing.
 */
package com.jaltalor.common;

import com.StringDecryptor;

import java.util.Arrays;

public final class StringArrayUtils {
    public static String[] copyArray(String[] array) {
        if (array == null) {
            return new String[0];
        }
        // Shallow copy: a new array of the same length holding the same String references.
        return Arrays.copyOf(array, array.length);
    }

    public static String joinForDisplay(String[] array) {
        if (array == null) {
            // Null input returns its own fixed text, not an empty list wrapped in the prefix and
            // suffix.
            return StringDecryptor.decrypt(new byte[]{}, "");
        }
        return StringDecryptor.decrypt(new byte[]{}, "") + String.join(StringDecryptor.decrypt(new byte[]{}, ""), array) + StringDecryptor.decrypt(new byte[]{}, "");
    }

    public static int parseIntSafe(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * Any parse failure returns defaultValue, including null, blank text, "12a" and values outside
     * int range such as "3000000000".
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (Exception ignored) {
        }
        return result;
    }
}
