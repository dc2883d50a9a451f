/*
 * One specification value with a String _id. It has the same shape as Specifications but is a
 * separate type.
 */
package com.melneza.livemall.entity;

public class ValueBeans {
    private String _id;
    private String spec_value;

    public String get_id() {
        return _id;
    }

    public String getSpec_value() {
        return spec_value;
    }
}
