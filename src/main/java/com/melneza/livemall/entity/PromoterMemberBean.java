/*
 * One member in a promoter's member list, with ids, name, avatar, role flags and promoted-order
 * figures.
 */
package com.melneza.livemall.entity;

public class PromoterMemberBean {
    private String user_id;
    private String accid;
    private String nick_name;
    private String avatar_image;
    private boolean group_head;
    private boolean head_member;
    /**
     * Time kept as a String, so no parsing or time zone is applied here.
     */
    private String last_promote_order_time;
    /**
     * The count is an int while promote_order_amount is a String, so the amount is shown as given
     * and never summed here.
     */
    private int promote_order_count;
    private String promote_order_amount;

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

    public boolean isGroup_head() {
        return group_head;
    }

    public boolean isHead_member() {
        return head_member;
    }

    public String getLast_promote_order_time() {
        return last_promote_order_time;
    }

    public int getPromote_order_count() {
        return promote_order_count;
    }

    public String getPromote_order_amount() {
        return promote_order_amount;
    }
}
