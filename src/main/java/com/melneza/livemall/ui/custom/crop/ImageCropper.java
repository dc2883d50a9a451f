/*
 * Maps a crop frame drawn over a scaled, on-screen image back to bitmap pixel coordinates and cuts
 * that region out of the bitmap. The constructor captures the display scale, the view width, the
 * touch position and the frame rectangle. cropFromPath decodes a file with size limits and hands
 * the bitmap to cropBitmap, which converts the coordinates, clamps the region to the bitmap and
 * returns the crop.
 */
package com.melneza.livemall.ui.custom.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageCropper {

    private float viewWidth;

    private float baseScale;

    private float touchX;

    private float touchY;

    private float frameX;

    private float frameY;

    private float frameWidth;

    private float frameHeight;

    public ImageCropper(float baseScale, float viewWidth, float touchY, float touchX, float frameY, float frameX, float frameWidth, float frameHeight) {
        this.baseScale = baseScale;
        this.viewWidth = viewWidth;
        this.touchY = touchY;
        this.touchX = touchX;
        this.frameY = frameY;
        this.frameX = frameX;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public Bitmap cropFromPath(String path) {
        // The 4000 by 4000 limits are handed to BitmapLoader.decodeSampledBitmap, which does the
        // sampling.
        Bitmap bitmap = BitmapLoader.decodeSampledBitmap(path, 4000, 4000);
        return cropBitmap(bitmap);
    }

    public Bitmap cropBitmap(Bitmap bitmap) {
        // currentScale is screen pixels per bitmap pixel: the bitmap is fitted to viewWidth and
        // then multiplied by baseScale. For example, a 2000 px wide bitmap in a 1000 px view with
        // baseScale 2 gives 2 * (1000 / 2000) = 1.0, so screen offsets map one to one.
        float currentScale = baseScale * (viewWidth / bitmap.getWidth());
        // Screen offsets are divided by the scale to get bitmap pixels; a 300 px offset at scale
        // 0.5 becomes 600 bitmap pixels.
        float currentX = Math.abs(touchX - frameX) / currentScale;
        float currentY = Math.abs(touchY - frameY) / currentScale;
        float width = frameWidth / currentScale;
        float height = frameHeight / currentScale;
        if (currentX < 0) {
            currentX = 0;
        }
        if (currentY < 0) {
            currentY = 0;
        }
        // The region is trimmed to end at the bitmap edge, because createBitmap throws when y +
        // height or x + width pass the bounds. For example, currentY 900 and height 300 on a 1000
        // px high bitmap give height 100.
        if (currentY + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - currentY;
        }
        if (currentX + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - currentX;
        }
        // 该红米note机型不裁剪,只压缩后降采样解码
        if (StringUtils.isEqual("HM NOTE 1LTE", Build.MODEL)) {
            LogUtil2.log("hongmi image compress = " + StringUtils.isEqual("HM NOTE 1LTE", Build.MODEL));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[100 * 1024];
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            //设置可清除
            options.inPurgeable = true;
            // In this branch the whole image is JPEG-encoded at quality 50 and decoded again at a
            // quarter of each dimension, so the frame is not applied.
            options.inSampleSize = 4;
            options.inInputShareable = true;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            ByteArrayInputStream bs = new ByteArrayInputStream(baos.toByteArray());
            return BitmapFactory.decodeStream(bs, null, options);
        }
        // The int casts truncate, so fractional coordinates and sizes round down.
        return Bitmap.createBitmap(bitmap, (int) currentX, (int) currentY,
                (int) width, (int) height);
    }
}
