package cn.zenbedex.android.core.params;

/**
 * State carried from one payload to the next.
 */
public class CollectState {

    /** Written into the next payload, then cleared. */
    public static String pendingValue = "";
}
