/*
 * Builds a chat-room message from a server JSON object rather than from the IM SDK, so it can pass
 * through code that takes ChatRoomMessage or IMMessage. parseJson must run first: it fills the
 * fields the getters read, and before it those fields are null or zero. Direction comes from
 * comparing the sender with the current account id, and the raw msgType string picks the
 * MsgTypeEnum and the attachment. Only status, content, attachment and remote extension can be
 * changed afterwards; the remaining setters ignore their input, and many getters return fixed
 * null, zero or false values.
 */
package com.netease.nim.uikit.business.chatroom.module;

import com.netease.nim.uikit.business.session.extension.ChatRoomCustomAttachParser;
import com.netease.nim.uikit.business.session.extension.DefaultCustomAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 在聊天室里面，创建一个类，实现这个interface
public class ChatRoomMessageImpl implements ChatRoomMessage {

    private static final String TAG = "ChatRoomMessageImpl";

    private String fromAccount;
    private String fromNick;
    private long msgTimestamp;
    private String roomId;
    /**
     * Raw type string from the JSON, kept apart from msgTypeEnum; "PICTURE" and "IMAGE" both map
     * to image, but this field keeps which one arrived.
     */
    private String msgType;
    private String content;
    /**
     * After a successful parse it holds member_type, nick_name, group_head and fromAvatar, which
     * take 0, an empty string, false and an empty string when ext lacks them.
     */
    private Map<String, Object> extension; // ext解析之后存在这个里面
    private String uuid;
    private MsgStatusEnum msgStatusEnum;
    private MsgDirectionEnum msgDirectionEnum;
    private ChatRoomMessageExtension chatRoomMessageExtension;
    /**
     * A fresh empty config from parseJson; setChatRoomConfig does not replace it.
     */
    private CustomChatRoomMessageConfig chatRoomMessageConfig;
    private MsgAttachment attachment;
    private MsgTypeEnum msgTypeEnum;

    /**
     * Leaves every field null or zero until parseJson is called.
     */
    public ChatRoomMessageImpl() {
    }

    /**
     * Returns the type exactly as received, e.g. "PICTURE", even though getMsgType reports image.
     */
    public String getOriginMsgType() {
        return msgType;
    }

    /**
     * 这个地方我们自己实现一个json字符串解析
     */
    public boolean parseJson(JSONObject jsonObject) {
        // Returns false if anything throws, such as a non-empty ext that is not valid JSON. Fields
        // assigned before the failure keep their new values, so a false result leaves a partly
        // filled message.
        try {
            // 解析消息里的key
            fromAccount = jsonObject.optString("fromAccount");
            // The top-level key is read as spelled. This avatar goes to the message extension,
            // while the ext object's own fromAvatar goes to the remote extension map.
            String avatar = jsonObject.optString("fromAvator");
            fromNick = jsonObject.optString("fromNick");
            msgTimestamp = jsonObject.optLong("msgTimestamp");
            long roleInfoTimetag = jsonObject.optLong("roleInfoTimetag");
            roomId = jsonObject.optString("roomId");
            msgType = jsonObject.optString("msgType");
            String ext = jsonObject.optString("ext");


            // 解析扩展key
            JSONObject extObject = ext.isEmpty() ? new JSONObject() : new JSONObject(ext);
            extension = new HashMap<>();
            extension.put("member_type", extObject.optInt("member_type"));
            extension.put("nick_name", extObject.optString("nick_name"));
            extension.put("group_head", extObject.optBoolean("group_head"));
            extension.put("fromAvatar", extObject.optString("fromAvatar"));
            String attach = jsonObject.optString("attach");

            // 当前的一个聊天室消息的扩展字段
            chatRoomMessageExtension = new ChatRoomMessageExtension();
            chatRoomMessageExtension.setSenderAvatar(avatar);
            chatRoomMessageExtension.setSenderNick(fromNick);
            chatRoomMessageExtension.setRoleInfoTimeTag(roleInfoTimetag);

            chatRoomMessageConfig = new CustomChatRoomMessageConfig();
            // Parsed messages are marked as successfully delivered; setStatus can change this
            // later.
            msgStatusEnum = MsgStatusEnum.success;
            // The client message id becomes the uuid that getUuid returns and isTheSame compares.
            uuid = jsonObject.optString("msgidClient");
            String resendFlag = jsonObject.optString("resendFlag");
            String fromClientType = jsonObject.optString("fromClientType");

            String eventType = jsonObject.optString("eventType");
            // 判断一下这个消息的发送消息和接收消息，因为都走了解析逻辑
            if (fromAccount.equals(AccountUtil.getInstance().getAccid())) {
                msgDirectionEnum = MsgDirectionEnum.Out; // 发送消息
            } else {
                msgDirectionEnum = MsgDirectionEnum.In;
            }

            // Matching is case-sensitive, so a value such as "text" falls through to default.
            switch (msgType) {
                case "TEXT":
                    msgTypeEnum = MsgTypeEnum.text;
                    // The raw attach string is returned whatever the flag, so TEXT messages expose
                    // the server value unchanged.
                    attachment = new MsgAttachment() {
                        @Override
                        public String toJson(boolean b) {
                            // 就是把顶层的attach，直接透传出去
                            return attach;
                        }
                    };
                    // Only TEXT sets content; other types leave it as it was, which is null on a
                    // new object.
                    content = attach;
                    break;
                case "AUDIO":
                    msgTypeEnum = MsgTypeEnum.audio;
                    attachment = new AudioAttachment(attach);
                    break;
                case "VIDEO":
                    msgTypeEnum = MsgTypeEnum.video;
                    attachment = new VideoAttachment(attach);
                    break;
                case "PICTURE":
                case "IMAGE":
                    msgTypeEnum = MsgTypeEnum.image;
                    attachment = new ImageAttachment(attach);
                    break;
                case "CUSTOM":
                    msgTypeEnum = MsgTypeEnum.custom;
                    // Custom payloads are turned into an attachment by ChatRoomCustomAttachParser.
                    attachment = new ChatRoomCustomAttachParser().parse(attach);
                    break;
                default:
                    // 直接扔到default中去
                    msgTypeEnum = MsgTypeEnum.undef;
                    attachment = new DefaultCustomAttachment(); // 把这个新建的类放在这里,并且实现msgattach这个接口中的默认实现
                    break;

            }


            return true;
        } catch (Exception e) {
            // The error is only printed; callers must check the return value.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return this.chatRoomMessageExtension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        return this.chatRoomMessageConfig;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage imMessage) {
        // Messages match only by uuid. A null argument or an unparsed message gives false, and two
        // messages whose msgidClient is "a1" match even if their other fields differ.
        if (imMessage == null || uuid == null) {
            return false;
        } else {
            return uuid.equals(imMessage.getUuid()); // 调用自己的msg_idclient
        }


    }

    @Override
    public String getSessionId() {
        // The room id doubles as the session id.
        return roomId;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgTypeEnum;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return msgStatusEnum;
    }

    @Override
    public void setStatus(MsgStatusEnum msgStatusEnum) {
        this.msgStatusEnum = msgStatusEnum;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return msgDirectionEnum;
    }

    @Override
    public void setContent(String s) {
        content = s;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return msgTimestamp;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setAttachment(MsgAttachment msgAttachment) {
        this.attachment = msgAttachment;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this message.
     */
    @Override
    public Map<String, Object> getRemoteExtension() {
        // 返回扩展字段
        return extension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> map) {
        this.extension = map;
    }

    /**
     * Attachment status is not tracked; it is always null.
     */
    @Override
    public AttachStatusEnum getAttachStatus() {
        return null;
    }

    @Override
    public String getAttachStr() {
        // Returns this fixed text whatever was parsed; the parsed attachment is available through
        // getAttachment().
        return "这个是扩展字段"; // 这个地方设置这个字段
    }

    @Override
    public CustomMessageConfig getConfig() {
        return null;
    }

    @Override
    public int getFromClientType() {
        return 0;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return null;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return null;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return null;
    }

    @Override
    public String getPushContent() {
        return null;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return null;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // Returns null rather than a chat-room session type, so callers that switch on it must
        // allow for null.
        return null;
    }

    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }

    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public boolean isHighPriorityMessage() {
        return false;
    }

    @Override
    public boolean isInBlackList() {
        return false;
    }

    @Override
    public boolean isRemoteRead() {
        return false;
    }

    @Override
    public boolean needMsgAck() {
        return false;
    }

    /**
     * From here on, each setter discards its argument, so values such as direction and sender stay
     * as parseJson set them.
     */
    @Override
    public void setAttachStatus(AttachStatusEnum attachStatusEnum) {

    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig customChatRoomMessageConfig) {

    }

    @Override
    public void setClientAntiSpam(boolean b) {

    }

    @Override
    public void setConfig(CustomMessageConfig customMessageConfig) {

    }

    @Override
    public void setDirect(MsgDirectionEnum msgDirectionEnum) {

    }

    @Override
    public void setForceUploadFile(boolean b) {

    }

    @Override
    public void setFromAccount(String s) {

    }

    @Override
    public void setLocalExtension(Map<String, Object> map) {

    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {

    }

    @Override
    public void setMsgAck() {

    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption nimAntiSpamOption) {

    }

    @Override
    public void setPushContent(String s) {

    }

    @Override
    public void setPushPayload(Map<String, Object> map) {

    }
}
