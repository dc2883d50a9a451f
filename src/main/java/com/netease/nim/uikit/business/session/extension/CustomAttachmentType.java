package com.netease.nim.uikit.business.session.extension;

/**
 * 自定义消息类型定义
 */
public interface CustomAttachmentType {
    /**
     * 问答消息
     */
    int ANSWER_MSG = 101;
    /**
     * 商品消息卡片
     */
    int Good = 102;
    /**
     * 引用商品消息
     */
    int Search_Good = 103;
    /**
     * 猜拳
     */
    int Guess = 1011;
    /**
     * 阅后即焚
     */
    int SnapChat = 1012;

    /**
     * 白板
     */
    int RTS = 1014;
    /**
     * 红包
     */
    int RedPacket = 1015;

    /**
     * 已开红包
     */
    int OpenedRedPacket = 1016;
    /**
     * 贴图消息
     */
    int Sticker = 1018;
}
