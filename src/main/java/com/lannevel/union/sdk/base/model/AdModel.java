/*
 * Serializable data holder for one filled ad: display text and images, app details, ready and
 * shown flags, the request parameters it came from, and whichever platform ad object backs it (a
 * TT express ad, a TT feed ad, or a LiquidDrawVideoAd). The empty constructor leaves every field
 * at its default (null, 0 or false), and each value arrives through its own setter. No method
 * checks that the source fields match the ad object that is set, or that only one ad object is
 * present.
 */
package com.lannevel.union.sdk.base.model;

import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.base.constant.AdConstant;
import com.lannevel.adx.sdk.base.model.AdRequestParams;

import java.io.Serializable;
import java.util.List;

public class AdModel implements Serializable {

    private String icon;
    private Bitmap adLogo;
    private String title;
    private String desc;
    private String coverImg;
    private double videoDuration;
    private int appSize;
    private int appCommentNum;
    private String buttonText;
    /**
     * Written by setPosition and read by getPoi; no other method touches it.
     */
    private int poi;
    /**
     * Held as a direct View reference, so the model keeps that view reachable for as long as the
     * model itself is referenced.
     */
    private View adView;
    private int appScore;
    /**
     * Plain flag, false until setIsReady changes it; nothing in this class updates it on its own.
     */
    private boolean isReady;
    /**
     * Three independent slots for the backing platform ad; setting one leaves the other two as
     * they were.
     */
    private TTNativeExpressAd ttRenderAd;
    private TTFeedAd ttSelfAd;
    private LiquidDrawVideoAd liquidDrawVideoAd;
    /**
     * Enum source, separate from the String adSource below; setSource and setAdSource each write
     * only their own field.
     */
    private AdConstant.AdSource source;
    /**
     * False until setShow changes it; no method here sets it when the ad is shown.
     */
    private boolean isShow;

    private String adSource;
    private AdConstant.AdMode feedMode;
    private AdConstant.AdType adType;
    /**
     * setImageList stores the caller's list itself, so later changes to that list show through
     * getImageList.
     */
    private List<String> images;

    /**
     * Filled by setParams, whose name differs from its getter getAdRequestParams.
     */
    private AdRequestParams adRequestParams;

    public AdModel(){
    }

    /**
     * Labels the output "AdMode" and prints only the fields listed. App details, images, the feed
     * ad, draw video ad, view, adSource, feedMode, adType, isShow and request params are left out,
     * so two models can print alike yet differ.
     */
    @Override
    public String toString() {
        return "AdMode{" +
                "ttRenderAd=" + ttRenderAd +
                ", icon='" + icon + '\'' +
                ", adLogo=" + adLogo +
                ", coverImg='" + coverImg + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", videoDuration=" + videoDuration +
                ", buttonText='" + buttonText + '\'' +
                ", poi=" + poi +
                ", source=" + source +
                ", isReady=" + isReady +
                '}';
    }

    public LiquidDrawVideoAd getLiquidDrawVideoAd() {
        return liquidDrawVideoAd;
    }

    public void setLiquidDrawVideoAd(LiquidDrawVideoAd liquidDrawVideoAd) {
        this.liquidDrawVideoAd = liquidDrawVideoAd;
    }

    public int getAppCommentNum() {
        return appCommentNum;
    }

    public AdConstant.AdSource getSource() {
        return source;
    }

    public void setSource(AdConstant.AdSource source) {
        this.source = source;
    }

    public String getButtonText() {
        return buttonText;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getIcon() {
        return icon;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public TTNativeExpressAd getTTRenderAd() {
        return ttRenderAd;
    }

    public void setTTRenderAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttRenderAd = ttNativeExpressAd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setPosition(int poi) {
        this.poi = poi;
    }

    public int getPoi() {
        return poi;
    }

    public void setIsReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setTTSelfAd(TTFeedAd ttNativeAd) {
        this.ttSelfAd = ttNativeAd;
    }

    public TTFeedAd getTTSelfAd() {
        return ttSelfAd;
    }

    public void setAppScore(int score) {
        this.appScore = score;
    }

    public int getAppScore() {
        return appScore;
    }

    public AdConstant.AdMode getFeedMode() {
        return feedMode;
    }

    public void setFeedMode(AdConstant.AdMode adMode) {
        this.feedMode = adMode;
    }

    public void setImageList(List<String> list) {
        this.images = list;
    }

    public List<String> getImageList() {
        return images;
    }

    public void setAdType(AdConstant.AdType type) {
        adType = type;
    }

    public AdConstant.AdType getAdType() {
        return adType;
    }

    public void setAdSource(String source) {
        adSource = source;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAppCommentNum(int num) {
        this.appCommentNum = num;
    }

    public void setAppSize(int size) {
        this.appSize = size;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAdView(View view) {
        this.adView = view;
    }

    public View getAdView() {
        return adView;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setParams(AdRequestParams params) {
        adRequestParams = params;
    }

    public AdRequestParams getAdRequestParams() {
        return adRequestParams;
    }

}
