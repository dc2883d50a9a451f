/*
 * Read-only coin amount and button text; coin defaults to 0 when it is not filled.
 */
package com.melneza.livemall.entity;

public class VideoTriggerReward {
    private int coin;
    private String button_content;

    public int getCoin() {
        return coin;
    }

    public String getButton_content() {
        return button_content;
    }
}
