/*
 * Checkout preview for one product: name, picture, retail price, postage, actual price, the user's
 * default address and its specifications.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class PreOrder {
    private String goods_name;
    private String product_pic_url;
    private double retail_price;
    private double postage;
    /**
     * Arrives as its own value; nothing here derives it from retail_price and postage.
     */
    private double actual_price;
    /**
     * Same UserAddress type as the address list, so it equals any list entry with the same _id.
     */
    private UserAddressList.UserAddress user_default_address;
    private List<ProductSpecificationsBean> product_specifications;

    public String getGoods_name() {
        return goods_name;
    }

    public String getProduct_pic_url() {
        return product_pic_url;
    }

    public double getRetail_price() {
        return retail_price;
    }

    public double getPostage() {
        return postage;
    }

    public double getActual_price() {
        return actual_price;
    }

    public UserAddressList.UserAddress getUser_default_address() {
        return user_default_address;
    }

    public List<ProductSpecificationsBean> getProduct_specifications() {
        return product_specifications;
    }

    /**
     * One key and value pair per specification, both Strings.
     */
    public static class ProductSpecificationsBean {
        private String spec_key;
        private String spec_value;

        public String getSpec_key() {
            return spec_key;
        }

        public String getSpec_value() {
            return spec_value;
        }
    }
}
