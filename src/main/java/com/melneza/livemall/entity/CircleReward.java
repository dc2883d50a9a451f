/*
 * Read-only reward reply: coins granted, rewards taken so far and the optional follow-up dialogs.
 */
package com.melneza.livemall.entity;

/**
 * Reward for a finished circle or an answered question. The two dialog infos are null when the
 * server offers no video or cash dialog.
 */
public class CircleReward {
    private int reward_coin;
    private int rewarded_count;
    /**
     * Check both for null before showing a dialog; the ints are 0 when absent.
     */
    private VideoDialogInfo video_window_info;
    private CashDialogInfo window_info;

    public int getReward_coin() {
        return reward_coin;
    }

    public int getRewarded_count() {
        return rewarded_count;
    }

    public VideoDialogInfo getVideo_window_info() {
        return video_window_info;
    }

    public CashDialogInfo getWindow_info() {
        return window_info;
    }
}
