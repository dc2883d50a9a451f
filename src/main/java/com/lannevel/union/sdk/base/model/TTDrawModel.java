/*
 * Mutable holder of one draw ad creative: text fields, interaction and image mode codes, a list of
 * Image entries, and cover and video attributes. It is filled field by field through setters and
 * read back only through toString, which prints a subset that leaves out the icon, cover, end
 * card, file hash, resolution and size.
 */
package com.lannevel.union.sdk.base.model;

import java.util.ArrayList;

/**
 * The creative of a TT draw ad, read from its JSON by UnionHelper.
 */
public class TTDrawModel {

    private String buttonText;
    private String icon;
    /**
     * imageMode and interactionType are raw int codes copied as given; this class defines no
     * meanings for them.
     */
    private int imageMode;
    private int interactionType;
    private String title;
    private String description;
    private String source;
    /**
     * setImages stores the caller's list itself, so later changes to that list show up in this
     * model.
     */
    private ArrayList<Image> images;
    private int coverHeight;
    private int coverWidth;
    private String coverUrl;
    private String endCard;
    private String fileHash;
    private String resolution;
    private String videoUrl;
    /**
     * size is a long and videoDuration a double, both copied as given with no unit conversion.
     */
    private long size;
    private double videoDuration;

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setEndCard(String endCard) {
        this.endCard = endCard;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    @Override
    public String toString() {
        // images prints through ArrayList's toString, which calls Image.toString on each entry,
        // giving for example [a.jpg 720x1280].
        return "TTDrawModel{title='" + title + "', description='" + description + "', source='" + source
                + "', buttonText='" + buttonText + "', interactionType=" + interactionType + ", imageMode=" + imageMode
                + ", images=" + images + ", videoUrl='" + videoUrl + "', videoDuration=" + videoDuration + "}";
    }

    /**
     * One image entry: a url with a width and a height, printed as the url followed by WxH.
     */
    public static class Image {
        private int height;
        private int width;
        private String url;

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return url + " " + width + "x" + height;
        }
    }
}
