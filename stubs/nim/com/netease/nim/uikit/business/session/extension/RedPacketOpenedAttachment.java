// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): RedPacketOpenedAttachment (opened red packet, type 1016); keeps its data object as received.
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class RedPacketOpenedAttachment extends CustomAttachment {
    private JSONObject data;

    public RedPacketOpenedAttachment() {
        super(CustomAttachmentType.OpenedRedPacket);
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
