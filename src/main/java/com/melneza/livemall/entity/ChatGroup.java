/*
 * Describes a chat group: its name, introduction, avatar, member and channel counts, goods types,
 * join and unread state, the user's member type, live status and a product-name config, plus
 * descIsOpen and canOpen flags. Every field is a plain value behind an accessor, with no logic
 * tying fields together. Extending EventMessage lets an instance be passed wherever an
 * EventMessage is accepted.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.baseutils.message.EventMessage;

import java.util.List;

public class ChatGroup extends EventMessage {
    private String name;
    private String introduction;
    private String avatar;
    private int member_count;
    private int channel_count;
    private String group_id;
    private List<String> goods_types;
    /**
     * A String rather than a boolean, unlike has_unread, so checks against it must compare string
     * values. It is null until set.
     */
    private String has_joined;
    private boolean has_unread;
    /**
     * Set on its own, apart from has_unread; neither setter derives one value from the other.
     */
    private int unread_notify_count;
    private int user_member_type;
    private int live_status;
    private ProductNameConf product_name_conf;
    /**
     * descIsOpen and canOpen use camelCase, unlike the snake_case fields, and both start false.
     */
    private boolean descIsOpen;
    private boolean canOpen;
    private boolean this_group_head;

    /**
     * The boolean accessors use the "is" prefix, so JavaBeans introspection sees properties named
     * canOpen and descIsOpen.
     */
    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isDescIsOpen() {
        return descIsOpen;
    }

    public void setDescIsOpen(boolean descIsOpen) {
        this.descIsOpen = descIsOpen;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getGoods_types() {
        return goods_types;
    }

    public void setGoods_types(List<String> goods_types) {
        this.goods_types = goods_types;
    }

    public String getHas_joined() {
        return has_joined;
    }

    public void setHas_joined(String has_joined) {
        this.has_joined = has_joined;
    }

    public boolean isHas_unread() {
        return has_unread;
    }

    public void setHas_unread(boolean has_unread) {
        this.has_unread = has_unread;
    }

    public int getUnread_notify_count() {
        return unread_notify_count;
    }

    public void setUnread_notify_count(int unread_notify_count) {
        this.unread_notify_count = unread_notify_count;
    }

    public int getUser_member_type() {
        return user_member_type;
    }

    public void setUser_member_type(int user_member_type) {
        this.user_member_type = user_member_type;
    }

    public ProductNameConf getProduct_name_conf() {
        return product_name_conf;
    }

    public void setProduct_name_conf(ProductNameConf product_name_conf) {
        this.product_name_conf = product_name_conf;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    /**
     * Under JavaBeans rules this getter exposes a property named this_group_head, with the first
     * letter lowered.
     */
    public boolean isThis_group_head() {
        return this_group_head;
    }

    public void setThis_group_head(boolean this_group_head) {
        this.this_group_head = this_group_head;
    }
}
