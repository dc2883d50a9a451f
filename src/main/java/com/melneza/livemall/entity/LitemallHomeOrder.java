/*
 * Holds one row of an order list, read through getters. Only actiontype can change after loading,
 * and position is a public field the list writes directly.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * One order of the order list. actiontype is set by the list (1 pay, 2 confirm receipt, 3
 * review, 4-6 cancelled); position is the row it was last bound to.
 */
public class LitemallHomeOrder {
    /**
     * Public and mutable with no accessor, so the list records the bound row without a setter. It
     * starts at 0, which is also a valid row.
     */
    public int position;
    private String order_id;
    private String order_src;
    private int self_order_status;
    private String goods_name;
    private String goods_thumbnail_url;
    private double goods_price;
    private int count;
    private double order_amount;
    private List<String> specifications;
    private String create_time;
    private int actiontype;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_src() {
        return order_src;
    }

    public int getSelf_order_status() {
        return self_order_status;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public int getCount() {
        return count;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public List<String> getSpecifications() {
        return specifications;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getActiontype() {
        return actiontype;
    }

    /**
     * The only setter. The field defaults to 0, which is outside the 1 to 6 range listed above,
     * until the list sets it.
     */
    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }
}
