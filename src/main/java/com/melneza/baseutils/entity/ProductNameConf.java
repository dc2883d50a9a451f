/*
 * Serializable holder of a product's name and its three category levels, read only through
 * getters. Nothing in this class sets the fields, so each stays null unless it is filled in.
 */
package com.melneza.baseutils.entity;

import java.io.Serializable;

/**
 * Product category names, filled by Gson from product_name and product_name_level1..3.
 */
public class ProductNameConf implements Serializable {

    private String product_name;
    private String product_name_level1;
    private String product_name_level2;
    private String product_name_level3;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_name_level1() {
        return product_name_level1;
    }

    public String getProduct_name_level2() {
        return product_name_level2;
    }

    public String getProduct_name_level3() {
        return product_name_level3;
    }
}
