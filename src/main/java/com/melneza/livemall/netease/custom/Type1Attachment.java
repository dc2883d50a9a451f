/*
 * An attachment with code 1, built by CustomAttachmentParser for type 1. It reads nothing from its
 * data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type1Attachment extends CustomAttachment {

    public Type1Attachment() {
        super(1);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
