/*
 * One page of LitemallHomeOrder rows, with the last_id returned alongside for paging.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class OrderListEntity {
    private List<LitemallHomeOrder> order_list;
    private String last_id;

    public List<LitemallHomeOrder> getOrder_list() {
        return order_list;
    }

    public String getLast_id() {
        return last_id;
    }
}
