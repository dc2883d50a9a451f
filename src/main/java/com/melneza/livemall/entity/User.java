/*
 * Mutable user record. Every field has a getter and setter, so code can change single fields such
 * as nick_name or avatar_image and then store the whole object again.
 */
package com.melneza.livemall.entity;

/**
 * The signed-in user; UserAccountManager saves it as Gson JSON. Also LiveRoom.owner_info.
 */
public class User {
    /**
     * yid, user_id, accid and wechat_open_id are separate String ids; none is derived from another
     * here.
     */
    private String yid;
    private String nick_name;
    private String avatar_image;
    private String wechat_open_id;
    private String user_id;
    /**
     * group_head and promoter are independent booleans, so one user can hold both roles.
     */
    private boolean group_head;
    private boolean promoter;
    private String accid;
    /**
     * The token lives in the same object as the profile, so wherever this User is stored, the
     * token is stored with it.
     */
    private String token;
    private String phone_number;
    private String create_time;
    /**
     * Defaults to false, so a User loaded without this key reads as not needing the popup.
     */
    private boolean new_user_reward_popup;

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar_image() {
        return avatar_image;
    }

    public void setAvatar_image(String avatar_image) {
        this.avatar_image = avatar_image;
    }

    public String getWechat_open_id() {
        return wechat_open_id;
    }

    public void setWechat_open_id(String wechat_open_id) {
        this.wechat_open_id = wechat_open_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isGroup_head() {
        return group_head;
    }

    public void setGroup_head(boolean group_head) {
        this.group_head = group_head;
    }

    public boolean isPromoter() {
        return promoter;
    }

    public void setPromoter(boolean promoter) {
        this.promoter = promoter;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public boolean isNew_user_reward_popup() {
        return new_user_reward_popup;
    }

    public void setNew_user_reward_popup(boolean new_user_reward_popup) {
        this.new_user_reward_popup = new_user_reward_popup;
    }
}
