package com.netease.nim.uikit.business.chatroom.listener;

/**
 * Callbacks for the unread-message tip (visibility, count, top position), for closing answer
 * content, and for clicks on an answer.
 */
public interface MsgStatusChangeListener {

    void changeUnreadMsgTipStatus(boolean isVisible, int unReadCount, boolean showTop);

    void closeAnswerContent();

    void clickAnswer(String channelId, String questionClientNum,String contentAnswer);

}
