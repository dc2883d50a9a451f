// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: FileAttachment, kept as the attach JSON it is built
// from ({"path", "name", "size"} for a file the device sends).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONObject;

/**
 * Only path, name and size are read; the SDK's class also offers getUrl and getMd5.
 */
public class FileAttachment implements MsgAttachment {
    private final String json;

    public FileAttachment(String attach) {
        json = attach;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }

    private JSONObject fields() {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getPath() {
        return fields().optString("path", null);
    }

    public String getDisplayName() {
        return fields().optString("name", null);
    }

    public long getSize() {
        return fields().optLong("size");
    }
}
