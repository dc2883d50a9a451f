/*
 * An attachment with code 201, built by CustomAttachmentParser for type 201. It reads nothing from
 * its data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type201Attachment extends CustomAttachment {

    public Type201Attachment() {
        super(201);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
