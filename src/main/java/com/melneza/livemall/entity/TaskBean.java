/*
 * Holds one task's display data: title, descriptions, step progress, an entry flag, a completion
 * flag and a task type, behind plain accessors with no derived values.
 */
package com.melneza.livemall.entity;

public class TaskBean {
    private String desc;
    private boolean show_entry;
    private int step;
    private String title;
    private int total_steps;
    private boolean task_completed;
    private String task_type;
    private String bottom_desc;

    /**
     * desc : 看视频
     * show_entry : true
     * step : 1
     * title : 天天赚
     * total_steps : 3
     */

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }

    public void setShow_entry(boolean show_entry) {
        this.show_entry = show_entry;
    }
    /**
     * Uses a get prefix for a boolean, unlike isTask_completed, so callers must use each
     * accessor's exact name.
     */
    public boolean getShow_entry() {
        return show_entry;
    }

    public void setStep(int step) {
        this.step = step;
    }
    /**
     * step and total_steps are stored independently, and nothing keeps step within total_steps, as
     * in the sample's step 1 of 3.
     */
    public int getStep() {
        return step;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setTotal_steps(int total_steps) {
        this.total_steps = total_steps;
    }
    public int getTotal_steps() {
        return total_steps;
    }

    /**
     * Set on its own: step reaching total_steps, for example 3 of 3, does not make this true.
     */
    public boolean isTask_completed() {
        return task_completed;
    }

    public void setTask_completed(boolean task_completed) {
        this.task_completed = task_completed;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getBottom_desc() {
        return bottom_desc;
    }

    public void setBottom_desc(String bottom_desc) {
        this.bottom_desc = bottom_desc;
    }
}
