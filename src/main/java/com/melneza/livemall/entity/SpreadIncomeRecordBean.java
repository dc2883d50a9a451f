/*
 * Public-field income record in which every field, amount included, is a String.
 */
package com.melneza.livemall.entity;

public class SpreadIncomeRecordBean {
    public String title;
    public String amount;
    public String status;
    public String color;
    public String create_time;
}
