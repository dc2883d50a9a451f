/*
 * An attachment with code 3, built by CustomAttachmentParser for type 3. It reads nothing from its
 * data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type3Attachment extends CustomAttachment {

    public Type3Attachment() {
        super(3);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
