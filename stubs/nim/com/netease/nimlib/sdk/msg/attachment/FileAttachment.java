// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: FileAttachment, kept as the attach JSON it is built from.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    private final String json;

    public FileAttachment(String attach) {
        json = attach;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
