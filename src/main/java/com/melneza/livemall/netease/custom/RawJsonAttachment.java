/*
 * Used for message types the parser does not know. parseData stores the data as JSON text, and
 * packData parses that text back, with type code 0.
 */
package com.melneza.livemall.netease.custom;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.CustomAttachment;

/**
 * 保留原始json，用于未知类型的消息
 */
public class RawJsonAttachment extends CustomAttachment {

    private String jsonText;

    public RawJsonAttachment(){
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.jsonText = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        try{
            JSONObject object = JSONObject.parseObject(jsonText);
            return object;
        } catch (Exception e) {

        }
        // Null is returned when jsonText cannot be parsed back, and also when nothing was ever
        // stored.
        return null;
    }
}
