package com.melneza.livemall.netease.cache;

import com.melneza.baseutils.SpUtils;

/**
 * The IM account and token of the last successful login, kept across restarts. Saving null
 * clears a value; a missing value reads as "".
 */
public class NeteaseCredentialStore {

    private static final String FILE = "file_netease_credential";
    private static final String KEY_ACCID = "key_accid";
    private static final String KEY_TOKEN = "key_token";

    public static void saveAccid(String accid) {
        SpUtils.put(FILE, KEY_ACCID, accid);
    }

    public static void saveToken(String token) {
        SpUtils.put(FILE, KEY_TOKEN, token);
    }

    public static String getAccid() {
        return SpUtils.get(FILE, KEY_ACCID, "");
    }

    public static String getToken() {
        return SpUtils.get(FILE, KEY_TOKEN, "");
    }
}
