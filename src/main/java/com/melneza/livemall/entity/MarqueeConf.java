/*
 * Read-only marquee settings: the texts to show plus the int values cycles, intervals and show.
 */
package com.melneza.livemall.entity;

public class MarqueeConf {
    private String[] desc_list;
    private int cycles;
    private int intervals;
    private int show;

    /**
     * Returns the backing array, not a copy, so edits by a caller are visible here.
     */
    public String[] getDesc_list() {
        return desc_list;
    }

    public int getCycles() {
        return cycles;
    }

    public int getIntervals() {
        return intervals;
    }

    public int getShow() {
        return show;
    }
}
