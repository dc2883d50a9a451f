// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: VideoAttachment.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Lacks the SDK's getDuration, getWidth and getHeight.
 */
public class VideoAttachment extends FileAttachment {
    public VideoAttachment(String attach) {
        super(attach);
    }
}
