// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: a recent contact: one per session of an account, holding its last message.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class StandInRecentContact implements RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String fromAccount;
    private String content;
    private long time;
    private int unreadCount;
    private Map<String, Object> extension;

    StandInRecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    void onMessage(IMMessage message, boolean unread) {
        fromAccount = message.getFromAccount();
        content = message.getContent();
        time = message.getTime();
        if (unread) {
            unreadCount++;
        }
    }

    void clearUnread() {
        unreadCount = 0;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
