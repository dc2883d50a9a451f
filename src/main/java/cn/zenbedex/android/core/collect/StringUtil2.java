/*
 * Checks whether a string contains a marker that is decoded once when the class loads. The decoder
 * uses the same chained-XOR scheme as the other collector classes, with its own constants.
 */
package cn.zenbedex.android.core.collect;

import android.text.TextUtils;

/**
 * Small string helpers: a string decoder and a marker check.
 */
public class StringUtil2 {
    private static final String marker = decodeString("", 39);

    /**
     * True if the string is non-empty and contains the marker substring.
     */
    public static boolean containsMarker(String s) {
        // Null or empty input returns false before contains runs.
        return !TextUtils.isEmpty(s) && s.contains(marker);
    }

    public static String decodeString(String source, int key) {
        try {
            int arrLen = source.length() / 2;
            char[] sourceChars = source.toCharArray();
            byte[] sourceBytes = new byte[arrLen];
            for (int i = 0; i < arrLen; i++) {
                sourceBytes[i] = (byte) ((("".indexOf(sourceChars[i * 2])) << 4) | ("".indexOf(sourceChars[i * 2 + 1])));
            }
            // The first byte is XORed with 17 alone; each later byte is XORed with the previous
            // encoded byte and key ^ 79.
            byte keyByte = (byte) (key ^ 79);
            int firstKey = 17;
            byte lastByte = sourceBytes[0];
            sourceBytes[0] = (byte) (lastByte ^ firstKey);
            lastByte = sourceBytes[0];
            for (int i = 1, len = sourceBytes.length; i < len; i++) {
                byte loByte = sourceBytes[i];
                sourceBytes[i] = (byte) ((lastByte ^ sourceBytes[i]) ^ keyByte);
                lastByte = loByte;
            }
            return new String(sourceBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
