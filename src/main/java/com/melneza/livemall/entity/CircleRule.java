/*
 * Read-only rule of the reward circle; each getter returns its field unchanged, and booleans
 * default to false.
 */
package com.melneza.livemall.entity;

/**
 * Rule of the reward circle (the "reward_rule" object). Times are in seconds: the ring fills
 * by increment each second up to total_time.
 */
public class CircleRule {
    private boolean reward_open;
    private int reward_coin_type;
    private int circle_times;
    private String rule_url;
    /**
     * For example, total_time 30 with increment 3 fills the ring in ten seconds, three each
     * second.
     */
    private int total_time;
    private int increment;
    /**
     * The two counts are stored as given; nothing here computes how many rewards remain.
     */
    private int max_reward_count;
    private int rewarded_count;
    /**
     * circle_continue is false when the field is absent.
     */
    private boolean circle_continue;

    public boolean isReward_open() {
        return reward_open;
    }

    public int getReward_coin_type() {
        return reward_coin_type;
    }

    public int getCircle_times() {
        return circle_times;
    }

    public String getRule_url() {
        return rule_url;
    }

    public int getTotal_time() {
        return total_time;
    }

    public int getIncrement() {
        return increment;
    }

    public int getMax_reward_count() {
        return max_reward_count;
    }

    public int getRewarded_count() {
        return rewarded_count;
    }

    public boolean isCircle_continue() {
        return circle_continue;
    }
}
