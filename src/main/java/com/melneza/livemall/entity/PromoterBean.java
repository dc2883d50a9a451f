/*
 * Public-field promoter record in which every value is a String except login_interval, an int.
 */
package com.melneza.livemall.entity;

public class PromoterBean {
    public String _id;
    public String avatar_image;
    public String user_id;
    public String total_profit;
    public String today_profit;
    public String invite_time;
    public String nick_name;
    public String login_desc;
    public String liver_name;
    public int login_interval;
}
