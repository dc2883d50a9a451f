/*
 * Null-tolerant string helpers: null and zero length both count as empty, and isEqual compares by
 * content.
 */
package com.melneza.baseutils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        // Null is tested first, so length() is never called on null.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
