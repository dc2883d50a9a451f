/*
 * Read-only texts for a dialog: a title, two descriptions and a button label, plus an int coin
 * reward that defaults to 0.
 */
package com.melneza.livemall.entity;

public class VideoDialogInfo {
    private int reward_coin;
    private String title;
    private String desc;
    private String desc2;
    private String button;

    public int getReward_coin() {
        return reward_coin;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getButton() {
        return button;
    }
}
