// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): SnapChatAttachment (burn after reading, type 1012); keeps its data object as received.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class SnapChatAttachment extends CustomAttachment {
    private JSONObject data;

    public SnapChatAttachment(JSONObject data) {
        super(CustomAttachmentType.SnapChat);
        this.data = data;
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
