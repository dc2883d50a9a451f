/*
 * Holds a snapshot of one ad's download details, copied from AdRequestParams at construction and
 * adjustable afterwards through setters. Six fields (source, isRemnant, extraInfo, originalSource,
 * reason and mode) are copied only when non-empty, so an empty string in the request leaves them
 * null. The other fields are copied as they are. The class is Serializable and holds only strings
 * and longs, so every field is written with it.
 */
package com.lannevel.adx.sdk.base.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AdDownloadModel implements Serializable {

    private String scenes;
    /**
     * 广告位id
     */
    private long slotId;

    /**
     * 广告来源
     */
    private String source;

    private String uuid;

    /**
     * 广告单元id
     */
    private String unitId;

    /**
     * 透传参数
     */
    private String extraInfo;

    /**
     * 包名
     */
    private String packageName;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 下载地址
     */
    private String link;
    private String title;
    private long startTime;
    private String type;
    private String isRemnant;
    private String originalSource;
    private String reason;
    private String isApp;
    private String mode;

    /**
     * adRequestParams must not be null, since every line reads from it. TextUtils.isEmpty treats
     * null and the empty string alike, so a request whose reason is empty leaves reason null here
     * rather than empty.
     */
    public AdDownloadModel(AdRequestParams adRequestParams) {
        if (!TextUtils.isEmpty(adRequestParams.getSource()))
            this.source = adRequestParams.getSource();

        if (!TextUtils.isEmpty(adRequestParams.getIsRemnant()))
            this.isRemnant = adRequestParams.getIsRemnant();

        if (!TextUtils.isEmpty(adRequestParams.getExtraInfo()))
            this.extraInfo = adRequestParams.getExtraInfo();

        if (!TextUtils.isEmpty(adRequestParams.getOriginalSource()))
            this.originalSource = adRequestParams.getOriginalSource();

        if (!TextUtils.isEmpty(adRequestParams.getReason()))
            this.reason = adRequestParams.getReason();

        if (!TextUtils.isEmpty(adRequestParams.getMode()))
            this.mode = adRequestParams.getMode();

        // These fields are copied without an emptiness check, so empty strings from the request
        // are kept. packageName, appName, link and title come from the request's down-prefixed
        // getters.
        this.slotId = adRequestParams.getSlotId();
        this.uuid = adRequestParams.getUuid();
        this.unitId = adRequestParams.getUnitId();
        this.startTime = adRequestParams.getStartTime();
        this.scenes = adRequestParams.getScenes();
        this.packageName = adRequestParams.getDownPackageName();
        this.appName = adRequestParams.getDownAppName();
        this.link = adRequestParams.getDownLink();
        this.title = adRequestParams.getDownTitle();
        this.type = adRequestParams.getType();
        this.isApp = adRequestParams.getIsApp();
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    /**
     * getIsApp and isApp read the same field, and setIsApp and setApp both write it, so either
     * pair can be used interchangeably.
     */
    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Same field as getIsApp; despite the is- prefix, it returns a String rather than a boolean.
     */
    public String isApp() {
        return isApp;
    }

    public void setApp(String app) {
        isApp = app;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public String getIsRemnant() {
        return isRemnant;
    }

    public void setIsRemnant(String isRemnant) {
        this.isRemnant = isRemnant;
    }

    /**
     * type, mode and isApp are printed without quotes, unlike the other strings, and reason and
     * originalSource are not printed at all.
     */
    @Override
    public String toString() {
        return "AdDownloadModel{" +
                "scenes='" + scenes + '\'' +
                ", slotId=" + slotId +
                ", source='" + source + '\'' +
                ", uuid='" + uuid + '\'' +
                ", unitId='" + unitId + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", type=" + type +
                ", mode=" + mode +
                ", isApp=" + isApp +
                ", isRemnant='" + isRemnant + '\'' +
                '}';
    }
}
