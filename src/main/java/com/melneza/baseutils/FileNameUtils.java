package com.melneza.baseutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Always yields 32 hex characters, whatever the url length.
 */
public class FileNameUtils {

    /**
     * A file-name-safe key for a url: the lowercase MD5 hex of its UTF-8 bytes.
     */
    public static String keyOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, so e.g. byte -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both checked exceptions are rethrown unchecked; every Java platform must supply MD5
            // and UTF-8.
            throw new RuntimeException(e);
        }
    }
}
