/*
 * An attachment with code 2, built by CustomAttachmentParser for type 2. It reads nothing from its
 * data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type2Attachment extends CustomAttachment {

    public Type2Attachment() {
        super(2);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
