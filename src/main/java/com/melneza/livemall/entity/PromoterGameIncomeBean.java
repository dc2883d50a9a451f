/*
 * Public-field record of one game income entry, nesting its PromoterGameInfo.
 */
package com.melneza.livemall.entity;

public class PromoterGameIncomeBean {

    public PromoterGameInfo game_info;
    public String user_id;
    public String game_id;
    public String dt;
    public String profit;
}
