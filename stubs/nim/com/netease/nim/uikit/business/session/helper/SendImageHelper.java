// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit): SendImageHelper: each image of a picker result as a file.
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean isOrig);
    }

    /** Picked content (one or several Uris) is copied to the cache; a camera thumbnail is saved there as JPEG. */
    public static void sendImageAfterSelfImagePicker(Activity activity, Intent data, Callback callback) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            File file = toFile(activity, uri);
            if (file != null) {
                // isOrig is always false here; the UIKit helper reads its own picker's result
                // items and passes on whether the original image was chosen.
                callback.sendImage(file, false);
            }
        }
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && thumbnail instanceof Bitmap) {
            File file = newCacheFile(activity);
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                callback.sendImage(file, false);
            } catch (IOException ignored) {
            }
        }
    }

    private static File toFile(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = newCacheFile(activity);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static File newCacheFile(Activity activity) {
        return new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
    }
}
