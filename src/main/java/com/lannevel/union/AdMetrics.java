package com.lannevel.union;

/**
 * Exposes getters only; nothing in this class assigns the fields.
 */
public class AdMetrics {
    private long timeMillis;
    private int count;
    private String title;
    private String subtitle;
    private float width;
    private float height;

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getCount() {
        return count;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }


    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
