/*
 * A shared instance stores the current wall-clock time, in milliseconds, under "last_success" in
 * private SharedPreferences.
 */
package cn.zenbedex.android.core.collect;

import android.content.Context;

/**
 * Remembers when a profile upload last succeeded.
 */
public class ProfileRecorder {

    private static final ProfileRecorder INSTANCE = new ProfileRecorder();

    public static ProfileRecorder getInstance() {
        return INSTANCE;
    }

    public void recordSuccess(Context context) {
        // Each success overwrites the previous time, so only the latest is kept.
        context.getSharedPreferences("ProfileRecorder", Context.MODE_PRIVATE).edit()
                .putLong("last_success", System.currentTimeMillis()).apply();
    }
}
