// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: the message the builders make and the cloud keeps and hands on.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.Map;
import java.util.UUID;

public class StandInMessage implements IMMessage {
    private String uuid = UUID.randomUUID().toString().replace("-", "");
    private String sessionId;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private String fromAccount;
    private String fromNick;
    private String content;
    private long time = System.currentTimeMillis();
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgAttachment attachment;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private Map<String, Object> remoteExtension;
    private Map<String, Object> localExtension;
    private CustomMessageConfig config;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private MemberPushOption memberPushOption;
    private NIMAntiSpamOption antiSpamOption;

    public StandInMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /** A copy with the same fields; the cloud then gives it its own attachment and extension. */
    StandInMessage copy() {
        StandInMessage copy = newInstance();
        copy.uuid = uuid;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.content = content;
        copy.time = time;
        copy.status = status;
        copy.direct = direct;
        copy.attachment = attachment;
        copy.attachStatus = attachStatus;
        copy.remoteExtension = remoteExtension;
        copy.config = config;
        copy.pushPayload = pushPayload;
        copy.pushContent = pushContent;
        copy.memberPushOption = memberPushOption;
        copy.antiSpamOption = antiSpamOption;
        return copy;
    }

    StandInMessage newInstance() {
        return new StandInMessage(sessionId, sessionType, msgType);
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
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
    public void setFromAccount(String account) {
        fromAccount = account;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public long getTime() {
        return time;
    }

    /**
     * Always 1 in this stub, whoever sent the message; the SDK reports the type of the client that
     * sent it.
     */
    @Override
    public int getFromClientType() {
        return 1;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment == null ? null : attachment.toJson(false);
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        attachStatus = status;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        remoteExtension = extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        localExtension = extension;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        pushPayload = payload;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String content) {
        pushContent = content;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        memberPushOption = option;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        antiSpamOption = option;
    }

    /**
     * Ignored in this stub, so the flag is not kept; the SDK stores it on the message.
     */
    @Override
    public void setClientAntiSpam(boolean clientAntiSpam) {
    }

    /**
     * Ignored in this stub; the SDK keeps this flag on the message.
     */
    @Override
    public void setForceUploadFile(boolean forceUploadFile) {
    }

    /**
     * Always false in this stub; the SDK tells whether the message was refused because the sender
     * is on a blacklist.
     */
    @Override
    public boolean isInBlackList() {
        return false;
    }

    /**
     * Always false in this stub; the SDK reports whether the other side has read the message.
     */
    @Override
    public boolean isRemoteRead() {
        return false;
    }

    @Override
    public boolean needMsgAck() {
        return false;
    }

    /**
     * Does nothing in this stub, so needMsgAck stays false; in the SDK this marks the message as
     * wanting read receipts, and needMsgAck then returns true.
     */
    @Override
    public void setMsgAck() {
    }

    @Override
    public boolean hasSendAck() {
        return false;
    }

    /**
     * Both receipt counts are always 0 in this stub; the SDK gives how many team members have and
     * have not read the message.
     */
    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }
}
