/*
 * Describes one product listing: identifiers, shop number, supply source, label config, prices,
 * image, recommendation mark, serial code, first-order cashback, rebate count and brief text. Each
 * field has a getter and setter that store or return the value unchanged, with no price arithmetic
 * or validation. Because it implements Serializable, Java object streams can write instances. This
 * works only if the runtime value of every non-transient field is serializable too.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;

import java.io.Serializable;

public class Goods implements Serializable {

    /**
     * _id : ID
     * name : 商品_名称
     * shop_id : 商户_编号
     * src : 供应来源
     * product_name_conf : 商品_标签
     * coupon_discount : 优惠券_面额
     * goods_image_url : 商品_主图
     * goods_name : 商品_名称
     * min_group_price : 拼团价
     * post_coupon_price : 券后价
     * pdd_goods_id : 商品PDD_编号
     * recall_mark : 推荐标签
     * sn : 商品sn
     */

    private String _id;
    /**
     * Both name and goods_name exist as separate fields, and neither setter copies into the other.
     * Code that reads one must not assume the other was filled.
     */
    private String name;
    private int shop_id;
    private String src;
    private ProductNameConf product_name_conf;
    /**
     * Prices and discounts are doubles, so sums can carry binary rounding error (0.1 + 0.2 gives
     * 0.30000000000000004); round before display or comparison. post_coupon_price is stored on its
     * own and is never computed from min_group_price minus coupon_discount.
     */
    private double coupon_discount;
    private String goods_image_url;
    private String goods_name;
    private double min_group_price;
    private double post_coupon_price;
    /**
     * A long, so identifiers beyond the int range fit. It is 0 when unset.
     */
    private long pdd_goods_id;
    private String recall_mark;
    private String sn;
    private double first_cashback;
    /**
     * Stored as text, unlike the numeric fields around it, so callers must parse it before doing
     * arithmetic.
     */
    private String rebate_count;
    private String brief;

    public double getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getMin_group_price() {
        return min_group_price;
    }

    public void setMin_group_price(double min_group_price) {
        this.min_group_price = min_group_price;
    }

    public long getPdd_goods_id() {
        return pdd_goods_id;
    }

    public void setPdd_goods_id(long pdd_goods_id) {
        this.pdd_goods_id = pdd_goods_id;
    }

    public String getRebate_count() {
        return rebate_count;
    }

    public void setRebate_count(String rebate_count) {
        this.rebate_count = rebate_count;
    }

    public String get_id() {
        return _id;
    }

    /**
     * The parameter is named id, so the assignment reaches _id without a this qualifier.
     */
    public void set_id(String id) {
        _id = id;
    }

    public double getFirst_cashback() {
        return first_cashback;
    }

    public void setFirst_cashback(double first_cashback) {
        this.first_cashback = first_cashback;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public ProductNameConf getProduct_name_conf() {
        return product_name_conf;
    }

    public void setProduct_name_conf(ProductNameConf product_name_conf) {
        this.product_name_conf = product_name_conf;
    }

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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public double getPost_coupon_price() {
        return post_coupon_price;
    }

    public void setPost_coupon_price(double post_coupon_price) {
        this.post_coupon_price = post_coupon_price;
    }
}
