/*
 * Converts between the {"type": int, "data": object} JSON envelope of custom messages and
 * CustomAttachment subclasses. parse picks a subclass by type code and fills it through fromJson,
 * while packData builds the envelope that CustomAttachment.toJson returns.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器
 * 使用自定义消息前，需要把解析类注册到 SDK 中。
 */

public class ChatRoomCustomAttachParser implements MsgAttachmentParser {

	private static final String KEY_TYPE = "type";
	private static final String KEY_DATA = "data";


	@Override
	public MsgAttachment parse(String json) {
		CustomAttachment attachment = null;
		try {
			JSONObject object = JSON.parseObject(json);
			// A missing type key gives a null Integer, and unboxing it throws, so parse returns
			// null.
			int type = object.getInteger(KEY_TYPE);
			JSONObject data = object.getJSONObject(KEY_DATA);
			switch (type) {
				case CustomAttachmentType.ANSWER_MSG:
					attachment = new AnswerMsgAttachment();
					break;
				case CustomAttachmentType.Good:
					attachment = new GoodAttachment();
					break;
				case CustomAttachmentType.Search_Good:
					attachment = new SearchGoodAttachment();
					break;
				case CustomAttachmentType.Guess:
					attachment = new GuessAttachment();
					break;
				case CustomAttachmentType.RTS:
					attachment = new RTSAttachment();
					break;
				case CustomAttachmentType.SnapChat:
					// Built straight from data and returned at once, so fromJson below is not
					// called for this type.
					return new SnapChatAttachment(data);
				case CustomAttachmentType.Sticker:
					attachment = new StickerAttachment();
					break;
				case CustomAttachmentType.RedPacket:
					attachment = new RedPacketAttachment();
					break;
				case CustomAttachmentType.OpenedRedPacket:
					attachment = new RedPacketOpenedAttachment();
					break;
				default:
					attachment = new DefaultCustomAttachment();
					break;
			}
			attachment.fromJson(data);
		} catch (Exception e) {

		}
		// Null when the JSON or its type could not be read; if fromJson threw, this is the partly
		// filled instance.
		return attachment;
	}

	public static String packData(int type, JSONObject data) {
		JSONObject object = new JSONObject();
		object.put(KEY_TYPE, type);
		// With null data the key is left out: packData(1015, null) gives {"type":1015}, and parse
		// then skips parseData.
		if (data != null) {
			object.put(KEY_DATA, data);
		}
		return object.toJSONString();
	}
}
