/*
 * An attachment with code 5, built by CustomAttachmentParser for type 5. It reads nothing from its
 * data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type5Attachment extends CustomAttachment {

    public Type5Attachment() {
        super(5);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
