/*
 * Builds WeChat SDK messages for text, web pages and single pictures and sends them through one
 * IWXAPI registered when the helper is created, while several pictures go instead through an
 * explicit intent to WeChat's share screen. Every public share first checks that WeChat is
 * installed and stops with a toast if it is not. Picture loading blocks on a Glide future, so the
 * picture methods load on a new thread and return to the activity's UI thread to build and send
 * the message or start the intent. Gallery saving writes JPEGs through MediaStore and returns
 * content URIs that the share intent grants read access to.
 */
package com.melneza.livemall.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.ToastUtils;
import com.melneza.livemall.R;
import com.melneza.livemall.ui.custom.LoadingLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares text, web pages and pictures to WeChat through the WeChat SDK, and saves pictures to the
 * phone's gallery. Picture paths may be web URLs, local files or gallery content URIs.
 */
public class WxShareHelper {

    private final Activity activity;
    private final IWXAPI api;

    private WxShareHelper(Activity activity) {
        this.activity = activity;
        String appId = activity.getString(R.string.wechat_appid);
        // The app id comes from resources and is registered each time a helper is made, so every
        // instance can send on its own.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public static WxShareHelper create(Activity activity) {
        return new WxShareHelper(activity);
    }

    /**
     * Every share method calls this first; on false the toast has already been shown, so callers
     * only need to return.
     */
    private boolean checkWeChat() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return false;
        }
        return true;
    }

    private void send(WXMediaMessage message, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the message kind followed by the current millisecond clock, such as
        // "img" and then the clock value, giving each request its own id.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Sends text to a WeChat chat.
     */
    public void shareText(String text) {
        if (!checkWeChat()) {
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage(textObject);
        // The description carries the same text as the text object.
        message.description = text;
        send(message, "text", SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Sends a web page link, to a chat when toSession is set, otherwise to Moments.
     */
    public void share(boolean toSession, String url, String title, String desc) {
        if (!checkWeChat()) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        send(message, "webpage", toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Loads the first picture off the UI thread and posts it to Moments; text goes along as the
     * description.
     */
    public void loadAndShareImage(final List<String> paths, final String text) {
        // Only paths.get(0) is loaded and later paths are ignored; a null or empty list returns
        // before the install check, so no toast is shown.
        if (paths == null || paths.isEmpty() || !checkWeChat()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(paths.get(0));
                // A failed load has already been logged in loadBitmap; the user sees nothing.
                if (bitmap == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
                        message.description = text;
                        message.thumbData = thumbData(bitmap);
                        send(message, "img", SendMessageToWX.Req.WXSceneTimeline);
                    }
                });
            }
        }).start();
    }

    /**
     * Saves the pictures to the gallery off the UI thread, then hands them all to WeChat's chat
     * share screen (the SDK sends one picture per message, so several go through WeChat's own
     * share intent). loadingLayout is hidden when done.
     */
    public void loadAndShareImages(final List<String> paths, final LoadingLayout loadingLayout) {
        // The loading layout is hidden on every exit: here when WeChat is missing, and on the UI
        // thread below once the URIs are resolved.
        if (!checkWeChat()) {
            if (loadingLayout != null) {
                loadingLayout.hide();
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = resolveUris(paths);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingLayout != null) {
                            loadingLayout.hide();
                        }
                        if (uris.isEmpty()) {
                            ToastUtils.show("图片加载失败");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        // Lets WeChat read the gallery content URIs passed in EXTRA_STREAM.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            activity.startActivity(intent);
                        } catch (RuntimeException e) {
                            // ActivityNotFoundException and SecurityException are
                            // RuntimeExceptions, so a missing or refusing share screen ends in
                            // this same toast.
                            ToastUtils.show("请先安装微信");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Puts each picture into the gallery and returns their gallery URIs; pictures already in the
     * gallery are passed on as they are, and ones that fail to load are left out. It blocks while
     * loading, so call it off the UI thread.
     */
    public ArrayList<Uri> resolveUris(List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths == null) {
            return uris;
        }
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // A content URI is passed on as it is, without being loaded or copied.
            if (path != null && path.startsWith("content://")) {
                uris.add(Uri.parse(path));
                continue;
            }
            Bitmap bitmap = loadBitmap(path);
            // The index keeps names distinct within one millisecond, so the third picture saved at
            // clock value 1700 is named livemall_1700_2.jpg. A failed load or save drops that
            // entry, so positions in the result can differ from positions in paths.
            String saved = bitmap == null ? null : saveBitmapToGallery(bitmap, "livemall_" + System.currentTimeMillis() + "_" + i + ".jpg");
            if (saved != null) {
                uris.add(Uri.parse(saved));
            }
        }
        return uris;
    }

    /**
     * Writes the bitmap as a JPEG into the gallery and returns its content URI as a string, or null
     * when it could not be written.
     */
    public String saveBitmapToGallery(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The RELATIVE_PATH column is only set from API level Q; on older levels MediaStore
        // chooses the folder itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            OutputStream out = activity.getContentResolver().openOutputStream(uri);
            try {
                // Quality 100 keeps the gallery copy at the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return uri.toString();
        } catch (Exception e) {
            // A failure from insert, opening the stream or writing is logged and reported as null.
            LogUtil2.log("WxShareHelper", "save to gallery failed: " + e);
            return null;
        }
    }

    private Bitmap loadBitmap(String path) {
        try {
            // The application context ties the load to the app and not the activity, and get()
            // blocks until Glide finishes or fails; interruption and load errors both end in the
            // catch.
            return Glide.with(activity.getApplicationContext()).asBitmap().load(path).submit().get();
        } catch (Exception e) {
            LogUtil2.log("WxShareHelper", "load failed: " + path + " " + e);
            return null;
        }
    }

    /**
     * WeChat wants a thumbnail under 32 KB.
     */
    private byte[] thumbData(Bitmap bitmap) {
        int width = 150;
        // Height keeps the aspect ratio at width 150: a 1080 × 1920 picture gives 1920 × 150 /
        // 1080 = 266. The max calls avoid dividing by zero and a zero height.
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 rather than 100 keeps the thumbnail bytes small.
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
