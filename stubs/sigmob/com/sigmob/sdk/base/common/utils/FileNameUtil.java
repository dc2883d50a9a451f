// Stand-in for the Sigmob ad SDK file name helper: the MD5 of the url.
package com.sigmob.sdk.base.common.utils;

import java.security.MessageDigest;

public class FileNameUtil {

    public static String nameFromUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }
}
