// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), in-process: ImageAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The SDK's getWidth, getHeight and getThumbUrl are absent; of is this stub's own.
 */
public class ImageAttachment extends FileAttachment {
    public ImageAttachment(String attach) {
        super(attach);
    }

    /** The attachment of a picture the device sends. */
    public static ImageAttachment of(File file, String displayName) {
        try {
            return new ImageAttachment(new JSONObject().put("path", file.getPath()).put("name", displayName)
                    .put("size", file.length()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
