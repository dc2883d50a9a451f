// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): AnswerMsgAttachment (answer message, type 101); keeps its data object as received.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class AnswerMsgAttachment extends CustomAttachment {
    private JSONObject data;

    public AnswerMsgAttachment() {
        super(CustomAttachmentType.ANSWER_MSG);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
