/*
 * Loads and shows the image asset of a drift ad as a BaseAdAdapter. isValidAdUnit accepts only
 * units that have a creative id and an image source. loadResources reports the load start, then
 * asks the downloader for the image at a ".temp" path in the download directory. A downloaded file
 * reports success and is kept for getCachedFile, while a null file reports failure with the image
 * URL. show() starts AdActivity with the unit and the inherited broadcast identifier.
 */
package com.sigmob.sdk.drift;

import android.content.Context;
import android.text.TextUtils;

import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdLifecycleListener;
import com.sigmob.sdk.base.common.BaseAdAdapter;
import com.sigmob.sdk.base.common.DownloaderProvider;
import com.sigmob.sdk.base.common.utils.FileNameUtil;
import com.sigmob.sdk.base.common.utils.StorageUtil;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.sigdsp.pb.MaterialMeta;
import com.sigmob.volley.toolbox.d_2;
import com.sigmob.volley.toolbox.e;
import com.sigmob.volley.toolbox.i;
import com.sigmob.volley.toolbox.j;
import com.sigmob.volley.toolbox.l;

import java.io.File;
import java.util.Map;

class DriftRenderer extends BaseAdAdapter {

    /**
     * Held so that invalidate() can act on the pending request and then release it.
     */
    private j downloadTask;
    File cachedFile;

    protected DriftRenderer(AdLifecycleListener listener) {
        super(listener);
    }

    @Override
    public void invalidate() {
        // The parent is invalidated first, and the task reference is cleared after j() so a
        // repeated invalidate skips it.
        super.invalidate();

        if (downloadTask != null) {
            downloadTask.j();
            downloadTask = null;
        }
    }

    // Downloads the ad image to a temp file and reports the result to the listener.
    @Override
    protected void loadResources(Context context, final AdLifecycleListener listener) {

        // Stored in the inherited field so that code outside this method can reach the same
        // listener.
        lifecycleListener = listener;

        if (lifecycleListener != null) {
            // Start is reported before any check, so a null unit or a missing downloader yields a
            // start with no later success or failure.
            lifecycleListener.onLoadStart(adUnit);
        }

        if (adUnit != null) {
            final MaterialMeta material = adUnit.getMaterial();
            i imageLoader = DownloaderProvider.getDownloader();

            if (imageLoader != null) {
                final String id_str = FileNameUtil.nameFromUrl(material.image_src);

                d_2 imageRequest = new d_2();
                imageRequest.a = material.image_src;
                imageRequest.b = e.PICTURE;
                // For an image URL whose derived name is "abc", the target path is the download
                // directory, a separator, then "abc.temp".
                imageRequest.c = StorageUtil.getDownloadDir() + File.separator + id_str + ".temp";
                downloadTask = imageLoader.a(imageRequest, new l.a() {
                    @Override
                    public void a(j request, File file) {
                        if (file != null) {
                            if (listener != null) {
                                listener.onLoadSuccess(adUnit);
                            }
                            // The file is stored after onLoadSuccess returns, so getCachedFile
                            // called inside that callback still returns the earlier value.
                            cachedFile = file;
                        } else {
                            if (listener != null) {
                                listener.onLoadFailed(adUnit, material.image_src);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public void show(Context context, BaseAdUnit adUnit) {
        if (adUnit == null) {
            // A null argument falls back to the inherited unit, so the activity is started with
            // the loaded unit.
            adUnit = this.adUnit;
        }
        super.show(context, adUnit);

        AdActivity.start(context, AdActivity.class, adUnit, broadcastIdentifier);
    }


    @Override
    public void load(Context context, Map<String, Object> localExtras, BaseAdUnit adUnit) {
        super.load(context, localExtras, adUnit);
    }

    public File getCachedFile() {
        return cachedFile;
    }

    @Override
    protected boolean isValidAdUnit(BaseAdUnit adUnit) {
        // Checked first because image_src is read from the material below.
        if (adUnit.getMaterial() == null) {
            return false;
        }

        MaterialMeta material = adUnit.getMaterial();

        return !TextUtils.isEmpty(adUnit.getCrid()) && !TextUtils.isEmpty(material.image_src);
    }

}
