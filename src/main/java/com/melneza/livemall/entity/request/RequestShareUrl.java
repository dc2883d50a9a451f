package com.melneza.livemall.entity.request;

public class RequestShareUrl {
    public int promotion_type;
    public String goods_sn;
    public String pdd_goods_id;
    public String group_id;
    public int channel_id;
    public int room_id;
    public boolean share;
    public String source;
    public String entrance;
    public String rec_trace_id;
    public String rr_mark;
    public String rr_sid;
    public String recall_mark;
    public String sn;
    public String product_name;
    public String product_name_level1;
    public String product_name_level2;
    public String product_name_level3;
}
