/*
 * Carries a single int head-member status behind a getter and setter; it reads 0 until set.
 */
package com.melneza.livemall.entity;

public class ApplyTeamFriendInfo {
    private int head_member_status;

    public int getHead_member_status() {
        return head_member_status;
    }

    public void setHead_member_status(int head_member_status) {
        this.head_member_status = head_member_status;
    }
}
