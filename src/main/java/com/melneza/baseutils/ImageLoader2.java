/*
 * Both loaders start a Glide request tied to the ImageView's lifecycle and show the placeholder
 * while loading.
 */
package com.melneza.baseutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into an ImageView. The placeholder also shows on error and for a null url.
 */
@SuppressWarnings("unchecked")
public class ImageLoader2 {

    /**
     * url may be a String or anything else Glide loads, such as a Uri.
     */
    public static void loadImage(ImageView imageView, Object url, int placeholder) {
        // Glide clears any earlier request on the same view before starting this one, so recycled
        // views show the latest url.
        Glide.with(imageView).load(url)
                .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Center-cropped, with corners rounded by radiusPx pixels (must be greater than 0).
     */
    public static void loadRoundedImage(ImageView imageView, String url, int radiusPx, int placeholder) {
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped image.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radiusPx))
                        .placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
