/*
 * A lazily created singleton bound to the application context. It reports a constant ready status,
 * keeps a black-box string and builds profile bytes by encoding a fresh DataHolder through
 * PayloadBuilder.
 */
package cn.zenbedex.android.core.collect;

import android.content.Context;

import cn.zenbedex.android.core.config.Constants;
import cn.zenbedex.android.core.params.DataHolder;

/**
 * Builds the profile payload of a collection run.
 */
public class ProfileManager {

    /** The status in which a run may build and send a profile. */
    public static final int STATUS_READY = 233;

    private static ProfileManager instance;
    private final Context context;
    private String blackBoxes;

    private ProfileManager(Context context) {
        // It keeps the application context, so an activity passed in is not held past its life.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first calls on different threads create one instance. Contexts passed
     * to later calls are ignored.
     */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager(context);
        }
        return instance;
    }

    public int getStatus() {
        // The status is constant, so a caller comparing it with STATUS_READY always finds it
        // ready.
        return STATUS_READY;
    }

    public void setBlackBoxes(String blackBoxes) {
        this.blackBoxes = blackBoxes;
    }

    /**
     * The full (untyped) payload of the collected fields with its trailer.
     */
    public byte[] collectProfileData() throws Exception {
        // Each call encodes a new, empty DataHolder with an empty string and 0.
        return PayloadBuilder.encodePayload(new DataHolder(), "", 0);
    }

    public String getVersion(int collectType) {
        // collectType is not read, so every type gets the same SDK_INFO constant.
        return Constants.SDK_INFO;
    }
}
