package com.melneza.livemall.netease.custom.player;

/**
 * How the video is fitted into its view. FULL: fills the view, keeping the picture's
 * proportions and cutting off what overflows.
 */
public enum DisplayMode {
    FULL
}
