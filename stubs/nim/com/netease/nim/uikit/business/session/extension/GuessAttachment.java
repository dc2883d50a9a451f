// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): GuessAttachment (rock-paper-scissors, type 1011); keeps its data object as received.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class GuessAttachment extends CustomAttachment {
    private JSONObject data;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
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
