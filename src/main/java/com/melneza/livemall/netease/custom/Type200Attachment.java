/*
 * An attachment with code 200, built by CustomAttachmentParser for type 200. It reads nothing from
 * its data and packs none.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

public class Type200Attachment extends CustomAttachment {


    public Type200Attachment() {
        super(200);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
