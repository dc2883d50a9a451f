/*
 * Read-only good for the detail page: text, images, prices, cashback and shop.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * The good itself on the detail page. detail is HTML; prices are in yuan.
 */
public class GoodInfoBean {
    private String name;
    private String brief;
    /**
     * detail holds HTML markup, so it needs an HTML-aware view rather than plain text.
     */
    private String detail;
    private String goods_image_url;
    /**
     * The gallery list is null when absent; goods_image_url is the single main picture.
     */
    private List<String> goods_gallery_urls;
    private double min_group_price;
    private double coupon_discount;
    /**
     * first_cashback is a float while the prices are doubles, so sums with them are done in
     * double.
     */
    private float first_cashback;
    /**
     * rebate_count is text, not a number.
     */
    private String rebate_count;
    private String shop_id;

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public String getDetail() {
        return detail;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public List<String> getGoods_gallery_urls() {
        return goods_gallery_urls;
    }

    public double getMin_group_price() {
        return min_group_price;
    }

    public double getCoupon_discount() {
        return coupon_discount;
    }

    public float getFirst_cashback() {
        return first_cashback;
    }

    public String getRebate_count() {
        return rebate_count;
    }

    public String getShop_id() {
        return shop_id;
    }
}
