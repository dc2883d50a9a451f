// Stand-in for youth banner 1.4 (com.youth.banner:banner), loader.ImageLoader.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the view of one banner page and draws one image into it; the app supplies the drawing.
 */
public abstract class ImageLoader {

    public View createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, View imageView);
}
