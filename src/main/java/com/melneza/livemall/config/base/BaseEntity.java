/*
 * Plain mutable fields with no logic: explosureTime starts at 0, isExplosured at false and
 * position at 0 until set.
 */
package com.melneza.livemall.config.base;

import java.io.Serializable;

/**
 * Base of the list items whose exposure ListExposureTracker reports: when the item was attached,
 * whether it was reported, and its place in the list.
 */
public class BaseEntity implements Serializable {
    public long explosureTime;
    public boolean isExplosured;
    public int position;
}
