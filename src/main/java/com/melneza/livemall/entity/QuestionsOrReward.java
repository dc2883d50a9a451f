/*
 * Holds a reward_coin_type code with a CircleReward and a LiveQuestion. Either object stays null
 * if it is not filled.
 */
package com.melneza.livemall.entity;

/**
 * REWARD_TYPE_* are the values of reward_coin_type, here and in CircleRule.
 */
public class QuestionsOrReward {
    public static final int REWARD_TYPE_0 = 0;
    public static final int REWARD_TYPE_1 = 1;

    /**
     * Defaults to 0, the same as REWARD_TYPE_0, when it is not filled.
     */
    private int reward_coin_type;
    private CircleReward reward_info;
    private LiveQuestion problem_info;

    public int getReward_coin_type() {
        return reward_coin_type;
    }

    public CircleReward getReward_info() {
        return reward_info;
    }

    public LiveQuestion getProblem_info() {
        return problem_info;
    }
}
