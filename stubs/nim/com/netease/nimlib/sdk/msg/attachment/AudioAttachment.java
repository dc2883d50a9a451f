// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: AudioAttachment.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Lacks the SDK's getDuration.
 */
public class AudioAttachment extends FileAttachment {
    public AudioAttachment(String attach) {
        super(attach);
    }
}
