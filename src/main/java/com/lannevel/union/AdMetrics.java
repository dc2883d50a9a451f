/*
 * Holds an ad request's identity and size values (slot, count, unit, uuid, width, height) behind
 * getters only; the class itself declares no setter or constructor that assigns them.
 */
package com.lannevel.union;

public class AdMetrics {
    private long slotId;
    private int count;
    private String unitId;
    private String uuid;
    private float width;
    private float height;

    public long getSlotId() {
        return slotId;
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


    public String getUnitId() {
        return unitId;
    }

    public String getUuid() {
        return uuid;
    }
}
