/*
 * Glide-backed image loader for the banner library: each banner slot is loaded through
 * GlideHelper, center-cropped, with the same default drawable shown while loading, on error and
 * for a null path.
 */
package com.melneza.livemall.util.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melneza.baseutils.glideprofile.GlideHelper;
import com.melneza.livemall.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    /**
     * The passed view must be an ImageView or the cast throws; Glide is tied to the view's own
     * context rather than the context argument.
     */
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        //Glide 加载图片
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        GlideHelper.with(imageView.getContext()).load(path).
                placeholder(R.drawable.feed_default_bg).
                error(R.drawable.feed_default_bg).
                centerCrop().
                diskCacheStrategy(DiskCacheStrategy.DATA).
                fallback(R.drawable.feed_default_bg).
                into(imageView);
    }
}
