/*
 * Holds one order line with the same fields as HomeLitemallOrderItem except has_comment and
 * can_comment, and extends BaseEntity so it can be used wherever a BaseEntity is expected.
 * fromJson reads all eight keys before constructing the item, so either every field is filled or
 * null comes back.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

import org.json.JSONObject;

/**
 * Every field here is private to this class, and fromJson touches no BaseEntity state.
 */
public class HomeLitemallOrderItemForHomemall extends BaseEntity {

    private int _id;
    private String order_id;
    private double price;
    private String goods_name;
    private String goods_thumbnail_url;
    private int count;
    private double rebate_count;
    private double order_amount;// 全部的价格

    /**
     * Any exception is caught, its stack trace printed and null returned; this covers a
     * JSONException for a missing or non-numeric key and a NullPointerException for a null
     * argument. JSON keys named has_comment or can_comment are ignored here, so one object can
     * feed both fromJson methods.
     */
    public static HomeLitemallOrderItemForHomemall fromJson(JSONObject jsonObject) {
        try {
            int _id = jsonObject.getInt("_id");
            String order_id = jsonObject.getString("order_id");
            String title = jsonObject.getString("goods_name");
            String thumbnail_url = jsonObject.getString("goods_thumbnail_url");
            double price = jsonObject.getDouble("price");
            int count = jsonObject.getInt("count");
            double rebate_count = jsonObject.getDouble("rebate_count");
            // No relation between price, count and order_amount is checked, so price 3.0, count 4
            // and order_amount 10.0 are stored unchanged.
            double order_amount = jsonObject.getDouble("order_amount");
            HomeLitemallOrderItemForHomemall orderItem = new HomeLitemallOrderItemForHomemall();
            orderItem.set_id(_id);
            orderItem.setOrder_id(order_id);
            orderItem.setGoods_name(title);
            orderItem.setGoods_thumbnail_url(thumbnail_url);
            orderItem.setPrice(price);
            orderItem.setCount(count);
            orderItem.setRebate_count(rebate_count);
            orderItem.setOrder_amount(order_amount);
            return orderItem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public void setGoods_thumbnail_url(String goods_thumbnail_url) {
        this.goods_thumbnail_url = goods_thumbnail_url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getRebate_count() {
        return rebate_count;
    }

    public void setRebate_count(double rebate_count) {
        this.rebate_count = rebate_count;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }
}
