/*
 * Builds random ids from a 36-character alphabet, using one SecureRandom shared by all calls.
 */
package cn.zenbedex.android.core.common;

import java.security.SecureRandom;

public class Ids {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random id of the given length from digits and lower-case letters. */
    public static String generate(int length) {
        char[] id = new char[length];
        for (int i = 0; i < length; i++) {
            // nextInt(36) picks each index uniformly from 0 to 35. A length of 0 gives an empty
            // string, and a negative length throws when the array is created.
            id[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(id);
    }
}
