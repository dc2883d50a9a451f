/*
 * Wraps one page of promotion earnings records together with paging data (has_next, last_id),
 * today's counts, a total count and four public totals. The paging values are stored as given;
 * nothing here advances or checks them.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class GoodsSpreadRecordInfo {
    /**
     * has_next : 是否有下一页
     * last_id : 分页，最后一项的id
     * today_goods_count : 本日推广商品件数
     * today_money_count : 本日获得金额
     * total_count : 总数
     * earnings_list : 商品推广记录列表
     */

    private boolean has_next;
    private String last_id;
    private int today_goods_count;
    private double today_money_count;
    private int total_count;
    private List<GoodsSpreadRecord> earnings_list;

    /**
     * These four are public fields with no accessors. Two are float while today_money_count is
     * double, so arithmetic that mixes them widens to double but keeps float's coarser precision
     * in the float values.
     */
    public  int promote_order_count;//累积成交量
    public float promote_order_amount;//累积成交额
    public float cash_amount;//返现总金额
    public String phone_number;//电话号码

    /**
     * Returns the stored list reference. It is null until set, so check before iterating.
     */
    public List<GoodsSpreadRecord> getEarnings_list() {
        return earnings_list;
    }

    public void setEarnings_list(List<GoodsSpreadRecord> earnings_list) {
        this.earnings_list = earnings_list;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public int getToday_goods_count() {
        return today_goods_count;
    }

    public void setToday_goods_count(int today_goods_count) {
        this.today_goods_count = today_goods_count;
    }

    public double getToday_money_count() {
        return today_money_count;
    }

    public void setToday_money_count(double today_money_count) {
        this.today_money_count = today_money_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

}
