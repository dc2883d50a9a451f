/*
 * Represents one order line with goods name, thumbnail, unit price, count, rebate, two comment
 * flags and a total amount, built from an org.json JSONObject by fromJson. fromJson reads all ten
 * keys first and only then creates and fills the object, so a failure on any key yields null
 * rather than a half-filled item.
 */
package com.melneza.livemall.entity;

import org.json.JSONObject;

public class HomeLitemallOrderItem {

    private int _id;
    private String order_id;
    private double price;
    private String goods_name;
    private String goods_thumbnail_url;
    private int count;
    private double rebate_count;
    /**
     * has_comment and can_comment are ints as read by getInt, not booleans, so checks on them
     * compare numbers.
     */
    private int has_comment;
    private int can_comment;
    private double order_amount;// 全部的价格

    /**
     * getInt, getString and getDouble throw when a key is absent or its value cannot be converted,
     * and a null jsonObject throws NullPointerException. Both land in the catch, which prints the
     * stack trace and returns null. For example, an object lacking only can_comment gives null
     * even though the other nine keys were read, so callers must null-check the result.
     */
    public static HomeLitemallOrderItem fromJson(JSONObject jsonObject) {
        try {
            int _id = jsonObject.getInt("_id");
            String order_id = jsonObject.getString("order_id");
            String title = jsonObject.getString("goods_name");
            String thumbnail_url = jsonObject.getString("goods_thumbnail_url");
            double price = jsonObject.getDouble("price");
            int count = jsonObject.getInt("count");
            double rebate_count = jsonObject.getDouble("rebate_count");
            int has_comment = jsonObject.getInt("has_comment");
            int can_comment = jsonObject.getInt("can_comment");
            // order_amount is read as given, not computed: price 9.5 with count 2 and order_amount
            // 15 is stored as 15.
            double order_amount = jsonObject.getDouble("order_amount");
            HomeLitemallOrderItem orderItem = new HomeLitemallOrderItem();
            orderItem.set_id(_id);
            orderItem.setOrder_id(order_id);
            orderItem.setGoods_name(title);
            orderItem.setGoods_thumbnail_url(thumbnail_url);
            orderItem.setPrice(price);
            orderItem.setCount(count);
            orderItem.setRebate_count(rebate_count);
            orderItem.setCan_comment(can_comment);
            orderItem.setHas_comment(has_comment);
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

    public int getHas_comment() {
        return has_comment;
    }

    public void setHas_comment(int has_comment) {
        this.has_comment = has_comment;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }
}
