/*
 * Plain holder of strings read from another SDK's ad, plus an optional TTDrawModel; values go in
 * through setters and come out only through toString.
 */
package com.lannevel.union.sdk.base.model;

/**
 * What UnionHelper.reflexData reads out of another SDK's ad object.
 */
public class AdReflexModel {

    /**
     * type is kept as a raw int, and no values for it are defined here.
     */
    private int type;
    private String packageName;
    private String appName;
    private String link;
    private String title;
    private String duration;
    private String imageUrl;
    private TTDrawModel ttDrawModel;

    public void setType(int type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTtDrawModel(TTDrawModel ttDrawModel) {
        this.ttDrawModel = ttDrawModel;
    }

    @Override
    public String toString() {
        // String concatenation prints unset references as null, and ttDrawModel is expanded
        // through its own toString, so the output nests the draw creative.
        return "AdReflexModel{type=" + type + ", packageName='" + packageName + "', appName='" + appName
                + "', link='" + link + "', title='" + title + "', duration='" + duration
                + "', imageUrl='" + imageUrl + "', ttDrawModel=" + ttDrawModel + "}";
    }
}
