/*
 * Forwards decode(value, key) unchanged to ParamList.decode, so both classes share one decoding.
 */
package cn.zenbedex.android.core.params;

/**
 * Owner of NamedParam entries; its key decoder is the one ParamList uses.
 */
public class ParamRegistry {

    public static String decode(String value, int key) {
        return ParamList.decode(value, key);
    }
}
