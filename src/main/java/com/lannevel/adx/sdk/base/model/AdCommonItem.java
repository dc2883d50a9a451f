/*
 * Wraps one native ad bid with its slot and request parameters, and reads display fields from it.
 * Each getter switches on adSource: for adx it reads the first asset of the bid's admnative, and
 * for tt or any other value it returns an empty default. Every getter catches all exceptions and
 * returns its default. A missing bid, an empty asset list or an unset source therefore yields an
 * empty string, an empty list or 0 rather than an error.
 */
package com.lannevel.adx.sdk.base.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdCommonItem {

    public String uuid;
    public AdItem.Bid nativeAdItem;
    /**
     * Both start false, and nothing in this class changes them.
     */
    public boolean isShow = false;
    public boolean isImpress = false;
    public long adSlotId;
    public String adSource;
    public int adType;
    public String unitId;
    public AdRequestParams adRequestParams;

    /**
     * Only this constructor sets adSource, and always to adx; uuid, adType and unitId stay unset.
     */
    public AdCommonItem(AdItem.Bid ad, long slotId, AdRequestParams adRequestParams) {
        this.nativeAdItem = ad;
        this.adSlotId = slotId;
        this.adSource = "adx";
        this.adRequestParams = adRequestParams;
    }

    /**
     * Leaves adSource and nativeAdItem null. Switching on a null String throws
     * NullPointerException, which each getter catches, so every getter on such an item returns its
     * default.
     */
    public AdCommonItem(int slotId) {
        this.adSlotId = slotId;
    }

    public static void bindData(View targetView, AdCommonItem unifiedNativeAd) {
        if (unifiedNativeAd == null || unifiedNativeAd.adSource == null) {
            return;
        }
        String stype = unifiedNativeAd.adSource;
        switch (stype) {
            case "adx":
                AdItem.Bid bid = unifiedNativeAd.nativeAdItem;
                break;
        }
    }

    public String getTitle() {
        String title = "";
        try {
            String stype = adSource;
            switch (stype) {
                case "tt":
                    break;
                case "adx":
                    // Only the first asset is read. An empty asset list or a missing admnative
                    // throws, and the title stays empty.
                    title = ((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0)).getTitle();
                    break;
            }
        } catch (Exception e) {

        }
        return title;
    }

    public String getDescription() {
        String description = "";
        try {
            String stype = adSource;
            switch (stype) {
                case "tt":
                    break;
                case "adx":
                    // The description comes from the first asset's data field, with the same
                    // fallback to empty as the title.
                    description = ((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0)).getData();
                    break;
            }
        } catch (Exception e) {
        }
        return description;
    }

    public String getSource() {
        String source = "";
        try {
            String stype = adSource;
            switch (stype) {
                case "tt":
                    break;
                case "adx":
                    // The source comes from the bid's ad system value rather than from an asset.
                    source = this.nativeAdItem.getAdSystem();
                    break;
            }
        } catch (Exception t) {
        }
        return source;
    }

    public List<String> getImageUrls() {
        List<String> imgUrls = new ArrayList<>();
        try {
            String stype = adSource;
            switch (stype) {
                case "tt":
                    break;
                case "adx":
                    // Collects up to four image URLs from img, img2, img3 and img4 of the first
                    // asset, in that order, skipping any that are null. With only img and img3
                    // set, the list is [img url, img3 url]. If an exception occurs midway, the
                    // URLs already added are still returned.
                    if (this.nativeAdItem != null) {
                        if (((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0))
                                .getImg() != null) {
                            imgUrls.add(((AdItem.Bid.Admnative.Assets)
                                    this.nativeAdItem.getAdmnative().getAssets().get(0))
                                    .getImg().getUrl());
                        }

                        if (((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0))
                                .getImg2() != null) {
                            imgUrls.add(((AdItem.Bid.Admnative.Assets)
                                    this.nativeAdItem.getAdmnative().getAssets().get(0))
                                    .getImg2().getUrl());
                        }

                        if (((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0))
                                .getImg3() != null) {
                            imgUrls.add(((AdItem.Bid.Admnative.Assets)
                                    this.nativeAdItem.getAdmnative().getAssets().get(0))
                                    .getImg3().getUrl());
                        }

                        if (((AdItem.Bid.Admnative.Assets) this.nativeAdItem.getAdmnative().getAssets().get(0))
                                .getImg4() != null) {
                            imgUrls.add(((AdItem.Bid.Admnative.Assets)
                                    this.nativeAdItem.getAdmnative().getAssets().get(0))
                                    .getImg4().getUrl());
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }
        return imgUrls;
    }

    public int getImageScaleType() {
        int scaleType = 0;
        try {
            String stype = adSource;
            switch (stype) {
                case "tt":
                    break;
                case "adx":
                    // The first asset's picLocOpt is passed through unchanged as the scale type;
                    // tt and unknown sources get 0.
                    scaleType = ((AdItem.Bid.Admnative.Assets)
                            this.nativeAdItem.getAdmnative().getAssets().get(0)).getPicLocOpt();
                    break;
                default:
                    scaleType = 0;
                    break;
            }
        } catch (Exception e) {

        }
        return scaleType;
    }


}
