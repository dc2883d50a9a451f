/*
 * Serializable holder for envelope reward data. It carries the open flag, countdown and needed
 * time also found in SmallEnvelope, plus reward coins, toast text, a jump link with its
 * description, button text and video reward settings. Each field sits behind a plain getter and
 * setter.
 */
package com.melneza.livemall.entity;

import java.io.Serializable;

public class SmallEnvelopeReward implements Serializable {

    /**
     * These three fields repeat the ones in SmallEnvelope, but the classes share no type, so
     * values are moved between them field by field.
     */
    private int can_open;
    private int countdown_time;
    /**
     * An int flag rather than a boolean, so callers compare it to a number, and nothing here
     * limits its values.
     */
    private int is_video_reward;
    private String jump_desc;
    private String jump_link;
    private int need_time;
    private int reward_coin;
    private String toast;
    /**
     * Kept apart from countdown_time, so setting one leaves the other unchanged.
     */
    private int video_award_popup_countdown;
    private String button_content;


    public int getCan_open() {
        return can_open;
    }

    public void setCan_open(int can_open) {
        this.can_open = can_open;
    }

    public int getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    public int getIs_video_reward() {
        return is_video_reward;
    }

    public void setIs_video_reward(int is_video_reward) {
        this.is_video_reward = is_video_reward;
    }

    public String getJump_desc() {
        return jump_desc;
    }

    public void setJump_desc(String jump_desc) {
        this.jump_desc = jump_desc;
    }

    public String getJump_link() {
        return jump_link;
    }

    public void setJump_link(String jump_link) {
        this.jump_link = jump_link;
    }

    public int getNeed_time() {
        return need_time;
    }

    public void setNeed_time(int need_time) {
        this.need_time = need_time;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(int reward_coin) {
        this.reward_coin = reward_coin;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public int getVideo_award_popup_countdown() {
        return video_award_popup_countdown;
    }

    public void setVideo_award_popup_countdown(int video_award_popup_countdown) {
        this.video_award_popup_countdown = video_award_popup_countdown;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }
}
