// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): RTSAttachment (whiteboard, type 1014); keeps its data object as received.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class RTSAttachment extends CustomAttachment {
    private JSONObject data;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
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
