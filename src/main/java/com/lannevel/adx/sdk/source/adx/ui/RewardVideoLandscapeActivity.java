package com.lannevel.adx.sdk.source.adx.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The reward video screen for landscape slots (orientation 0).
 */
public class RewardVideoLandscapeActivity extends RewardVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
