/*
 * A single shared instance writes the given box string into private SharedPreferences under the
 * key "box".
 */
package cn.zenbedex.android.core.collect;

import android.content.Context;

/**
 * Keeps the last box the profile server handed out.
 */
public class BoxStore {

    private static final BoxStore INSTANCE = new BoxStore();

    public static BoxStore getInstance() {
        return INSTANCE;
    }

    public void saveBox(String box, Context context) {
        // apply() writes to disk in the background. A null context throws here.
        context.getSharedPreferences("BoxStore", Context.MODE_PRIVATE).edit().putString("box", box).apply();
    }
}
