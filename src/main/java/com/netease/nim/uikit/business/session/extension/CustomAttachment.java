/*
 * Base for custom attachments: it stores the type code, toJson wraps the subclass's packData
 * result in the envelope from ChatRoomCustomAttachParser.packData, and fromJson passes the
 * received data object to parseData.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息的基类，实现 MsgAttachment 接口的 toJson 方法
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        // Null data, as when the envelope had no data key, leaves the subclass fields unset.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return ChatRoomCustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
