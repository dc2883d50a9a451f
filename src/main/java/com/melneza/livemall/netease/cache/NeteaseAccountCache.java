package com.melneza.livemall.netease.cache;

/**
 * The IM account logged in during this process.
 */
public class NeteaseAccountCache {

    private static String account;

    public static void setAccount(String account) {
        NeteaseAccountCache.account = account;
    }

    public static String getAccount() {
        return account;
    }
}
