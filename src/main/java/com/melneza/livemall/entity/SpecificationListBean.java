/*
 * One specification key with its list of possible values, each a ValueBeans entry.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class SpecificationListBean {
    private String spec_key;
    private List<ValueBeans> value_list;

    public String getSpec_key() {
        return spec_key;
    }

    public List<ValueBeans> getValue_list() {
        return value_list;
    }
}
