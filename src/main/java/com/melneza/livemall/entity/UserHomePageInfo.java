/*
 * A user's home page data: ids, name, avatar, count of shared groups, titles, role flags and flags
 * for showing orders.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class UserHomePageInfo {
    private String user_id;
    private String accid;
    private String nick_name;
    private String avatar_image;
    private int common_group_count;
    private List<String> titles;
    private boolean block;
    private boolean group_head;
    private boolean head_member;
    /**
     * show_order and show_promote_order default to false when their keys are absent.
     */
    private boolean show_order;
    private boolean show_promote_order;

    public String getUser_id() {
        return user_id;
    }

    public String getAccid() {
        return accid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_image() {
        return avatar_image;
    }

    public int getCommon_group_count() {
        return common_group_count;
    }

    public List<String> getTitles() {
        return titles;
    }

    public boolean isBlock() {
        return block;
    }

    /**
     * The one mutable field, so block status can change locally while the rest stays as loaded.
     */
    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isGroup_head() {
        return group_head;
    }

    public boolean isHead_member() {
        return head_member;
    }

    public boolean isShow_order() {
        return show_order;
    }

    public boolean isShow_promote_order() {
        return show_promote_order;
    }
}
