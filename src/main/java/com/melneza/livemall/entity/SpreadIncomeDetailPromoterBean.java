/*
 * Public-field record of one promoter's profit for a dt value.
 */
package com.melneza.livemall.entity;

public class SpreadIncomeDetailPromoterBean {
    public String nick_name;
    public String avatar_image;
    public String dt;
    public String profit;
}
