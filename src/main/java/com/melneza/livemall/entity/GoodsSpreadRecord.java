/*
 * Holds one promotion earnings entry: earnings, product name and thumbnail, two status ints, the
 * order amount and the order time as text. Its accessors pass values through unchanged.
 */
package com.melneza.livemall.entity;

public class GoodsSpreadRecord  {
    /**
     * earnings : 收益
     * goods_name : 商品名称
     * goods_thumbnail_url : 商品缩略图
     * has_provide : 是否已提供
     * order_amount : 订单金额
     * order_create_time : 下单时间
     * has_settled : 结算状态
     */

    private double earnings;
    private String goods_name;
    private String goods_thumbnail_url;
    private int has_provide;
    /**
     * Public and without accessors, unlike the fields around it, so it is read and written
     * directly. Bean-property tools that work through getters and setters do not list it.
     */
    public int has_settled;
    private double order_amount;
    /**
     * Kept as text, so ordering or date arithmetic needs parsing first. Nothing here checks its
     * format.
     */
    private String order_create_time;

    public double getEarnings() {
        return earnings;
    }

    public void setEarnings(double earnings) {
        this.earnings = earnings;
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

    public int getHas_provide() {
        return has_provide;
    }

    public void setHas_provide(int has_provide) {
        this.has_provide = has_provide;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_create_time() {
        return order_create_time;
    }

    public void setOrder_create_time(String order_create_time) {
        this.order_create_time = order_create_time;
    }
}
