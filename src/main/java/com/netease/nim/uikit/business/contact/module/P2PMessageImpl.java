/*
 * Turns a one-to-one chat message delivered as JSON into the SDK's IMMessage interface, so it can
 * be handled like a native message. parseJson must run first. It fills the sender, timestamp,
 * session id, client uuid, remote extension, direction, status, type and attachment, and the
 * getters then return those fields. Direction comes from comparing the sender with the account
 * held by AccountUtil, and the blacklist flag together with direction decides whether the message
 * is kept. Many other interface members return null, false or zero, or ignore their argument.
 */
package com.netease.nim.uikit.business.contact.module;

import com.netease.nim.uikit.business.chatroom.module.AccountUtil;
import com.netease.nim.uikit.business.session.extension.ChatRoomCustomAttachParser;
import com.netease.nim.uikit.business.session.extension.DefaultCustomAttachment;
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

public class P2PMessageImpl implements IMMessage {
    private String fromNick;
    private String content;
    private MsgTypeEnum msgTypeEnum;
    private MsgStatusEnum msgStatusEnum;
    private long msgTimestamp;
    private MsgDirectionEnum msgDirectionEnum;
    private String fromAccount;
    private MsgAttachment attachment;
    private Map<String, Object> extension;
    private String uuid;
    private String roomId;
    /**
     * Raw type string from the JSON, kept as received (for example "PICTURE" rather than the
     * mapped image enum) and exposed by getOriginMsgType.
     */
    private String msgType;
    private boolean isBlackList;
    public String getOriginMsgType() {

    	return msgType;
    }

    /**
     * Fills this message from one JSON record and returns whether the caller should keep it. It
     * returns false for an incoming message flagged as blacklisted and for any exception, such as
     * a malformed ext string; fields set before the failure stay set. Missing keys read as empty
     * strings, false or 0 through the opt accessors.
     */
    public boolean parseJson(JSONObject jsonObject) {

        try {

            fromAccount = jsonObject.optString("fromAccount");
			jsonObject.optString("fromAvator");
            fromNick = jsonObject.optString("fromNick");
            msgTimestamp = jsonObject.optLong("msgTimestamp");
            jsonObject.optLong("roleInfoTimetag");
            roomId = jsonObject.optString("roomId");
            msgType = jsonObject.optString("msgType");
            String body = jsonObject.optString("body");
            String ext = jsonObject.optString("ext");
            isBlackList = jsonObject.optBoolean("blacklist");
            // ext is itself a JSON string. Only the four nickname and avatar keys are copied into
            // the remote extension, each as an empty string when absent. With no ext the extension
            // is left unchanged, which is null on a fresh object.
            if(ext != null && !"".equals(ext)){
                JSONObject extObject = new JSONObject(ext);
				extension = new HashMap<String, Object>();
				extension.put("fromNick", extObject.optString("fromNick"));
				extension.put("toNick", extObject.optString("toNick"));
				extension.put("fromAvatar", extObject.optString("fromAvatar"));
				extension.put("toAvatar", extObject.optString("toAvatar"));
			}
			String attach = jsonObject.optString("attach");

            msgStatusEnum = MsgStatusEnum.success;

            uuid = jsonObject.optString("msgidClient");

			jsonObject.optString("resendFlag");
			jsonObject.optString("fromClientType");
			jsonObject.optString("eventType");

            // Direction needs the logged-in account. If AccountUtil has no user info, direction
            // stays unset, both blacklist checks below fail, and the message is kept with success
            // status.
            if(AccountUtil.getInstance().getUserInfo() != null){
                if(fromAccount.equals(AccountUtil.getInstance().getUserInfo().getAccount())){
                    msgDirectionEnum = MsgDirectionEnum.Out;
                }else{
                    msgDirectionEnum = MsgDirectionEnum.In;
                }
            }

			// Example: blacklist true and a sender equal to the current account gives Out, so the
			// message is kept but marked failed. Blacklist true from another account gives In, and
			// parsing returns false before any type or attachment is set.
			if(isBlackList && msgDirectionEnum == MsgDirectionEnum.Out){
            	msgStatusEnum = MsgStatusEnum.fail;
            }else if(isBlackList && msgDirectionEnum == MsgDirectionEnum.In){
            	return false;
            }else{
                msgStatusEnum = MsgStatusEnum.success;
			}
			// Maps the raw type to the SDK enum and builds the attachment from the attach string;
			// only TEXT uses body. Both PICTURE and IMAGE map to image. A missing msgType reads as
			// an empty string and falls to the undef default.
			switch(msgType){
				case "AUDIO":
					msgTypeEnum = MsgTypeEnum.audio;
					attachment = new AudioAttachment(attach);
					break;
				case "TEXT":
					msgTypeEnum = MsgTypeEnum.text;
					content = body;
					break;
				case "VIDEO":
					msgTypeEnum = MsgTypeEnum.video;
					attachment = new VideoAttachment(attach);
					break;
				case "CUSTOM":
					msgTypeEnum = MsgTypeEnum.custom;
					attachment = new ChatRoomCustomAttachParser().parse(attach);
					break;
				case "PICTURE":
				case "IMAGE":
					msgTypeEnum = MsgTypeEnum.image;
					attachment = new ImageAttachment(attach);
					break;
				default:
					msgTypeEnum = MsgTypeEnum.undef;
					attachment = new DefaultCustomAttachment();
					break;
			}

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;

    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage imMessage) {

		if(imMessage != null && uuid != null){
			return uuid.equals(imMessage.getUuid());
		}

        return false;
    }

    /**
     * The session id is the roomId field of the parsed JSON.
     */
    @Override
    public String getSessionId() {
        return roomId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return null;
    }

    @Override
    public String getFromAccount() {

        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public void setFromAccount(String s) {

	}

    @Override
    public void setContent(String s) {
    	content = s;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {

        return extension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> map) {
    	extension= map;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return null;
    }

    @Override
    public void setLocalExtension(Map<String, Object> map) {

	}

    @Override
    public int getFromClientType() {
        return 0;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgTypeEnum;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return null;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatusEnum) {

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
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return msgTimestamp;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return msgDirectionEnum;
    }

    @Override
    public void setDirect(MsgDirectionEnum msgDirectionEnum) {

	}

    @Override
    public MemberPushOption getMemberPushOption() {
        return null;
    }

    @Override
    public void setMemberPushOption(MemberPushOption o) {

    }

    @Override
    public void setAttachment(MsgAttachment a) {
    	attachment = a;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setConfig(CustomMessageConfig customMessageConfig) {

	}

    @Override
    public CustomMessageConfig getConfig() {
        return null;
    }

    @Override
    public void setPushPayload(Map<String, Object> map) {

	}

    @Override
    public Map<String, Object> getPushPayload() {
        return null;
    }

    @Override
    public void setPushContent(String s) {

	}

    @Override
    public String getPushContent() {
        return null;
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

    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public void setMsgAck() {

	}

    @Override
    public void setClientAntiSpam(boolean b) {

	}

    @Override
    public void setForceUploadFile(boolean b) {

	}

    @Override
    public String getAttachStr() {
        return "这个是扩展字段";
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return null;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {

	}

    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }
}
