/*
 * Names of tracking events; each value is the exact string reported, and the comment beside it
 * gives the user action it marks.
 */
package com.netease.nim.uikit.boxtracker;

/**
 * 多进程平台数据监测
 */

public class BDEventConstants {

    public static final String U_LIVE_GOODS_EXPOSURE = "u_live_goods_exposure";  //直播间带货商品卡片曝光
    public static final String U_CLICK_SEND_MESSAGE = "u_click_send_message";  //直播间-用户点击“发送消息”
    public static final String U_CLICK_P2P_SEND_MESSAGE = "u_click_p2p_send_message";  //私聊-点击发表文本消息
}
