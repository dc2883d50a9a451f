// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: ImageAttachment.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(String attach) {
        super(attach);
    }
}
