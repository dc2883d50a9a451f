/*
 * One task entry: an int type alongside three payloads, a TaskBean, a SignIn and an Invitation,
 * any of which may be null.
 */
package com.melneza.livemall.entity;

public class TaskEntity {
    private int type;
    private TaskBean data_1;
    private SignIn data_2;
    private Invitation data_3;

    public int getType() {
        return type;
    }

    public TaskBean getData_1() {
        return data_1;
    }

    public SignIn getData_2() {
        return data_2;
    }

    public Invitation getData_3() {
        return data_3;
    }
}
