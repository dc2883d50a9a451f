/*
 * Maps source keys to shared draw-ad helper instances, built once when the class loads. Each of
 * the five helpers is registered only if its class loads through Class.forName, so a build without
 * a given source's module lacks that key. createDrawAdReq then looks up a key and gives null for
 * an empty or unregistered key, which callers treat as an unsupported source.
 */
package com.lannevel.union.sdk.wapper.advideo;

import android.text.TextUtils;

import com.lannevel.union.sdk.base.helper.DrawCommonHelper;
import com.lannevel.union.sdk.source.adx.ADXDrawHelper;
import com.lannevel.union.sdk.source.gdt.GDTDrawHelper;
import com.lannevel.union.sdk.source.smb.SMBDrawHelper;
import com.lannevel.union.sdk.source.ssp.SSPDrawHelper;
import com.lannevel.union.sdk.source.tt.TTDrawHelper;

import java.util.HashMap;

public class AdDrawVideoF {

    /**
     * Filled only by the static block; each value is a single instance reused by every request for
     * that key.
     */
    private static final HashMap<String, DrawCommonHelper> mDrawVideoMap = new HashMap<>();

    static {
        try {
            if (!mDrawVideoMap.containsKey("tt")) {
                // Throws ClassNotFoundException when the class is absent, which skips the put
                // below and leaves the key unregistered.
                Class.forName("com.lannevel.union.sdk.source.tt.TTDrawHelper");
                mDrawVideoMap.put("tt", new TTDrawHelper());
            }
        } catch (ClassNotFoundException e) { }

        try {
            if (!mDrawVideoMap.containsKey("gdt")) {
                Class.forName("com.lannevel.union.sdk.source.gdt.GDTDrawHelper");
                mDrawVideoMap.put("gdt", new GDTDrawHelper());
            }
        } catch (ClassNotFoundException e) { }

        try {
            if (!mDrawVideoMap.containsKey("ssp")) {
                Class.forName("com.lannevel.union.sdk.source.ssp.SSPDrawHelper");
                mDrawVideoMap.put("ssp", new SSPDrawHelper());
            }
        } catch (ClassNotFoundException e) { }

        try {
            if (!mDrawVideoMap.containsKey("adx")) {
                Class.forName("com.lannevel.union.sdk.source.adx.ADXDrawHelper");
                mDrawVideoMap.put("adx", new ADXDrawHelper());
            }
        } catch (ClassNotFoundException e) { }

        try {
            if (!mDrawVideoMap.containsKey("smb")) {
                Class.forName("com.lannevel.union.sdk.source.smb.SMBDrawHelper");
                mDrawVideoMap.put("smb", new SMBDrawHelper());
            }
        } catch (ClassNotFoundException e) { }

    }

    /**
     * For example "adx" returns the ADX helper if it was registered, while "imb", null or ""
     * return null, since nothing is ever put under "imb".
     */
    public static DrawCommonHelper createDrawAdReq(String source){
        if (!TextUtils.isEmpty(source)){
            return mDrawVideoMap.get(source);
        } else{
            return null;
        }
    }
}
