/*
 * Read-only pair of an int _id and a goods name, built on BaseEntity.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

public class OrderCommentDataForHomemall extends BaseEntity {
    private int _id;
    private String goods_name;

    public int get_id() {
        return _id;
    }

    public String getGoods_name() {
        return goods_name;
    }
}
