/*
 * Write-only request body: only the three setters touch the fields, and any field not set stays
 * null.
 */
package com.melneza.livemall.entity;

/**
 * Body of a promotion cash-out: no amount and no open id are sent.
 */
public class ApplyCashOutSpreadRequestBody {
    private String draw_type;
    private String channel_type;
    private String real_name;

    public void setDraw_type(String draw_type) {
        this.draw_type = draw_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
