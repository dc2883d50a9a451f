/*
 * Returns true for null or a zero-length string. Whitespace-only text counts as not empty.
 */
package cn.zenbedex.android.core.collect;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
