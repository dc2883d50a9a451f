/*
 * Turns the JSON of a custom message into an attachment object. It reads the integer "type" and
 * the object "data", picks an attachment class by type, and lets that object fill itself from
 * "data" through fromJson. Types it does not know go to RawJsonAttachment, which keeps the data as
 * text. Every exception inside parse is swallowed, so a caller gets either an attachment or null
 * and never an exception.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.AnswerMsgAttachment;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;
import com.netease.nim.uikit.business.session.extension.DeleteTipAttachment;
import com.netease.nim.uikit.business.session.extension.GoodAttachment;
import com.netease.nim.uikit.business.session.extension.GuessAttachment;
import com.netease.nim.uikit.business.session.extension.RTSAttachment;
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.business.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.business.session.extension.SearchGoodAttachment;
import com.netease.nim.uikit.business.session.extension.SnapChatAttachment;
import com.netease.nim.uikit.business.session.extension.StickerAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析的基本流程是, 先将JSON数据转化成一个JSONObject对象, 然后将数据交给对应的Attachment保存。
 */

public class CustomAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        // This stays null if the failure happens before the switch assigns an object, and null is
        // then what parse returns.
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // If "type" is missing, getInteger yields null and unboxing it throws, so the message
            // parses to null.
            int type = object.getInteger("type");
            // If "data" is missing, this is null and each attachment's fromJson receives null.
            JSONObject data = object.getJSONObject("data");
            // The numbers here are the wire type codes. Each Type-N class passes the same N to its
            // parent constructor, so the code survives a round trip.
            switch (type) {
                case 1:
                    attachment = new Type1Attachment();
                    break;
                case 2:
                    attachment = new Type2Attachment();
                    break;
                case 3:
                    attachment = new Type3Attachment();
                    break;
                case 4:
                    attachment = new Type4Attachment();
                    break;
                case 5:
                    attachment = new Type5Attachment();
                    break;
                case 7:
                    attachment = new Type7Attachment();
                    break;
                case 100:
                    // This is the only case that passes the code into the constructor, so the
                    // attachment carries 100.
                    attachment = new DeleteTipAttachment(type);
                    break;
                case 101:
                    attachment = new AnswerMsgAttachment();
                    break;
                case 102://商品信息
                    attachment = new GoodAttachment();
                    break;
                case 103:
                    attachment = new SearchGoodAttachment();
                    break;
                case 200:
                    attachment = new Type200Attachment();
                    break;
                case 201:
                    attachment = new Type201Attachment();
                    break;
                case 1011://竞猜
                    attachment = new GuessAttachment();
                    break;
                case 1012://阅后即焚
                    // Type 1012 returns at once: the data goes in through the constructor, and
                    // fromJson is not called on this object.
                    return new SnapChatAttachment(data);
                case 1014:
                    attachment = new RTSAttachment();
                    break;
                case 1015://红包
                    attachment = new RedPacketAttachment();
                    break;
                case 1016://已领取
                    attachment = new RedPacketOpenedAttachment();
                    break;
                case 1018:
                    attachment = new StickerAttachment();
                    break;
                default:
                    // Any code not listed above, for example 6 or 1013, lands here and keeps its
                    // data as raw JSON text.
                    attachment = new RawJsonAttachment();
                    break;
            }
            // If fromJson throws, the catch keeps the object already created, and parse returns it
            // partly filled.
            attachment.fromJson(data);
        } catch (Exception ignored) { }
        return attachment;
    }
}
