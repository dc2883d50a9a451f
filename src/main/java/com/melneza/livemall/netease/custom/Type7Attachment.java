/*
 * An attachment with code 7, built by CustomAttachmentParser for type 7. It reads nothing from its
 * data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type7Attachment extends CustomAttachment {

    public Type7Attachment() {
        super(7);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
