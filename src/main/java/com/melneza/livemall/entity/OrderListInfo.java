/*
 * One page of order summaries plus a paging key. Each OrderBean holds a thumbnail, name, amount,
 * count and pay time.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class OrderListInfo {
    private List<OrderBean> order_list;
    private String last_id;

    public List<OrderBean> getOrder_list() {
        return order_list;
    }

    public String getLast_id() {
        return last_id;
    }

    /**
     * Static nested, and a separate type from LitemallHomeOrder even though both describe orders.
     */
    public static class OrderBean {
        private String goods_thumbnail_url;
        private String goods_name;
        /**
         * A double, so amounts show floating-point rounding unless they are formatted before
         * display.
         */
        private double order_amount;
        private int count;
        private String order_pay_time;

        public String getGoods_thumbnail_url() {
            return goods_thumbnail_url;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public double getOrder_amount() {
            return order_amount;
        }

        public int getCount() {
            return count;
        }

        public String getOrder_pay_time() {
            return order_pay_time;
        }
    }
}
