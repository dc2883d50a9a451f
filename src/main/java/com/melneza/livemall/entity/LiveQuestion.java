/*
 * Carries a question put to a live room: its id, title, answer options and coin reward, all
 * read-only.
 */
package com.melneza.livemall.entity;

/**
 * A question put to the live room; the answer sent is the index into options.
 * problem_show_time is in seconds (0 means the dialog's default).
 */
public class LiveQuestion {
    private String problem_id;
    private String title;
    private String[] options;
    private int reward_coin;
    private int problem_show_time;

    public String getProblem_id() {
        return problem_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes it changes this question.
     */
    public String[] getOptions() {
        return options;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public int getProblem_show_time() {
        return problem_show_time;
    }
}
