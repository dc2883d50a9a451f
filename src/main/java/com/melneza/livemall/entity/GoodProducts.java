/*
 * Read-only variant record; specifications holds the spec values that pick out this variant.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * One sellable variant of a good: its spec values, stock and price.
 */
public class GoodProducts {
    private String _id;
    /**
     * quantity is the stock; 0 means none left to buy.
     */
    private int quantity;
    private double retail_price;
    private float first_cashback;
    private List<Specifications> specifications;

    public String get_id() {
        return _id;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getRetail_price() {
        return retail_price;
    }

    public float getFirst_cashback() {
        return first_cashback;
    }

    public List<Specifications> getSpecifications() {
        return specifications;
    }
}
