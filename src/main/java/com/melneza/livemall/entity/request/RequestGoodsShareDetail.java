package com.melneza.livemall.entity.request;

import java.io.Serializable;

/**
 * Query values of the goods share detail; Serializable for the ShareGoodsActivity extra.
 */
public class RequestGoodsShareDetail implements Serializable {
    public String goods_sn;
    public String pdd_goods_id;
    public String group_id;
    public String channel_id;
    public String broad_cast_room_id;
    public String room_name;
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
