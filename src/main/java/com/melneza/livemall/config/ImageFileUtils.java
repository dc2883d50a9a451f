/*
 * Compresses a Bitmap into a JPEG file in a hidden directory on external storage.
 * saveCompressedBitmap first calls compressBitmap, which re-encodes the image and downsamples it
 * to roughly 400 pixels wide. It then lowers JPEG quality step by step until the bytes fit about
 * 100 KB or quality runs out, and writes them to a timestamped file. The target directory comes
 * from getCacheDir, which creates it lazily through ensureDirectory and caches it in a static
 * field.
 */
package com.melneza.livemall.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /**
     * Volatile so a value set by one thread is seen by others; cleared whenever storage is not
     * mounted or an error occurs, so the next mounted call rebuilds it.
     */
    private volatile static File cacheDir;

    /**
     * Returns null when external storage is not mounted.
     */
    public static File getCacheDir() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (cacheDir == null) {
                    createCacheDir();
                }
                return cacheDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheDir = null;
        return cacheDir;
    }

    private static void createCacheDir() {
        String dir = Environment.getExternalStorageDirectory().getPath() + "/.demoapp/";
        ImageFileUtils.ensureDirectory(dir);
        cacheDir = new File(dir);
    }

    /**
     * True when the path already is a directory or was just created; false when something other
     * than a directory exists there or mkdirs fails.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        if (!dir.isDirectory()) {
            return false;
        }
        return true;
    }

    public static File saveCompressedBitmap(Bitmap bitmap) {
        File file = null;
        Bitmap compressBitmap = compressBitmap(bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // 逐步降低质量直到不超过100KB
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            // Quality steps through 90, 80 and so on down to 10; once it would reach 0 the loop
            // stops.
            options -= 10;
            if (options >= 1) {
                compressBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            } else {
                break;
            }
        }
        FileOutputStream fos = null;
        try {
            // The file name carries the current time in milliseconds.
            File imageFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            fos = new FileOutputStream(imageFile);
            fos.write(baos.toByteArray());
            file = imageFile;
        } catch (IOException e) {
            // 写入失败时返回null
        } finally {
            // The compressed copy is recycled only after the stream was opened; the caller's
            // bitmap is not recycled in this method.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                    if (compressBitmap != null) {
                        compressBitmap.recycle();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Decodes the same JPEG bytes twice: the first pass reads only the size, the second uses a
     * sample size of width / 400, truncated, at least 1. Example: width 1080 gives 2.7, so sample
     * size 2 and a 540-pixel-wide result; width 300 gives 0, raised to 1.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // An encode larger than 1024 KB at quality 100 is redone at quality 50 before decoding.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // RGB_565 uses two bytes per pixel and drops alpha.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        // 按宽度400计算采样率
        float ww = 400f;
        int be = (int) (newOpts.outWidth / ww);
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }


}
