/*
 * Attachment that reads one message id from the "msgId" key but writes no data back.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;

public class DeleteTipAttachment extends CustomAttachment {
    public String msgId;
    /**
     * Shadows the inherited type field; the constructor sets both to its argument.
     */
    public int type;
    private String MSG_ID = "msgId";


    public DeleteTipAttachment(int type) {
        super(type);
        this.type = type;
    }

    @Override
    protected void parseData(JSONObject data) {
        msgId = data.getString(MSG_ID);
    }


    @Override
    protected JSONObject packData() {
        // Null makes toJson emit only the type key.
        return null;
    }
}
