/*
 * One shared, mutable identity string that starts empty.
 */
package cn.zenbedex.android.core.identity;

/**
 * The identity the typed (trimmed) payload carries.
 */
public class Identity {

    public static String current = "";
}
