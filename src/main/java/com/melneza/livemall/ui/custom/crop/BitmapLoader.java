/*
 * Reads only the image size first, then decodes the pixels at the smallest power-of-two sample
 * size that brings both sides within the limits.
 */
package com.melneza.livemall.ui.custom.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file at a power-of-two sample size so that it fits reqWidth x reqHeight.
 */
public class BitmapLoader {

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: a 4000x3000 file with limits of 2048x2048 fails at 1 (4000 > 2048) and passes
        // at 2 (2000x1500).
        while (options.outWidth / sampleSize > reqWidth || options.outHeight / sampleSize > reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
