/*
 * Holds one crop setting: 300 by default, and there is no setter.
 */
package com.melneza.livemall.entity;

/**
 * Options of the avatar crop: the output width in pixels.
 */
public class CropOption {
    private int with = 300;

    public int getWith() {
        return with;
    }
}
