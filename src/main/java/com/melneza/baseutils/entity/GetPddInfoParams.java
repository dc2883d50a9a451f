/*
 * Holds a flat set of string parameters plus one boolean flag as a single Serializable object.
 * Callers fill it through setters and read it back through getters. Nothing is validated or
 * derived, and no setter checks its input. Every String field starts as null and share starts as
 * false until set. Accessor names keep the fields' underscores, so bean-based tools see property
 * names that match the field names.
 */
package com.melneza.baseutils.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime derives one from
 * the class structure. Adding, removing or retyping any field changes that value, and bytes
 * written by the earlier shape then fail to deserialize.
 */
public class GetPddInfoParams implements Serializable {

    /**
     * Field names use snake_case and the accessor suffixes repeat them exactly; for example,
     * getGoods_sn and setGoods_sn expose the bean property goods_sn. Renaming a field without
     * renaming its accessors breaks that match.
     */
    private String goods_sn;
    private String pdd_goods_id;
    private String product_name;
    private String entrance; //入口
    private String product_name_level1; //商品一级分类
    private String product_name_level2; //商品二级分类
    private String product_name_level3; //商品三级分类
    private String channel_id;
    private String channel_name;
    private String sn;
    private String source;
    private String position;
    private String goods_name;
    private String group_id; //拼团id
    private String group_name; //拼团名称

    private String room_id; //直播间id
    private String room_name; //直播间名字

    /**
     * This is a primitive boolean, so it reads false on a fresh instance and cannot be left unset
     * the way the String fields can.
     */
    private boolean share;

    public String getGoods_sn() {
        return goods_sn;
    }

    /**
     * Stores the argument as given; null or empty strings are accepted and overwrite any earlier
     * value, and the same holds for every setter here.
     */
    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Declared among the accessors rather than with the other fields. Java field position does not
     * change behaviour, so this is an ordinary instance field that starts as null, like rr_sid,
     * rr_mark, rec_session_id and recall_mark below.
     */
    private String rec_trace_id;

    public String getRec_trace_id() {
        return rec_trace_id;
    }

    public void setRec_trace_id(String rec_trace_id) {
        this.rec_trace_id = rec_trace_id;
    }

    private String rr_sid;

    public String getRr_sid() {
        return rr_sid;
    }

    public void setRr_sid(String rr_sid) {
        this.rr_sid = rr_sid;
    }
    private String rr_mark;

    public String getRr_mark() {
        return rr_mark;
    }

    public void setRr_mark(String rr_mark) {
        this.rr_mark = rr_mark;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name_level1() {
        return product_name_level1;
    }

    public void setProduct_name_level1(String product_name_level1) {
        this.product_name_level1 = product_name_level1;
    }

    public String getProduct_name_level2() {
        return product_name_level2;
    }

    public void setProduct_name_level2(String product_name_level2) {
        this.product_name_level2 = product_name_level2;
    }

    public String getProduct_name_level3() {
        return product_name_level3;
    }

    public void setProduct_name_level3(String product_name_level3) {
        this.product_name_level3 = product_name_level3;
    }

    public String getPdd_goods_id() {
        return pdd_goods_id;
    }

    public void setPdd_goods_id(String pdd_goods_id) {
        this.pdd_goods_id = pdd_goods_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which gives the bean property
     * name share.
     */
    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
    private String rec_session_id;

    public String getRec_session_id() {
        return rec_session_id;
    }

    public void setRec_session_id(String rec_session_id) {
        this.rec_session_id = rec_session_id;
    }
    private String recall_mark;

    public String getRecall_mark() {
        return recall_mark;
    }

    public void setRecall_mark(String recall_mark) {
        this.recall_mark = recall_mark;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
