/*
 * Wraps a list of GoodsType entries behind one getter and setter. The list is stored and returned
 * by reference and is null until set.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class GoodsTypeInfo {
    private List<GoodsType> type_list;

    public List<GoodsType> getType_list() {
        return type_list;
    }

    public void setType_list(List<GoodsType> type_list) {
        this.type_list = type_list;
    }
}
