/*
 * Bundles the fields of a cash-out request: draw type, amount, a WeChat open id, channel type and
 * real name, each set and read through plain accessors that do no validation.
 */
package com.melneza.livemall.entity;

public class ApplyCashOutRequestBody {
    private String draw_type;
    /**
     * An int, so the amount is a whole number; it stays 0 when never set.
     */
    private int amount;
    private String wechat_open_id; //需要使用微信提现的时候
    private String channel_type;
    private String real_name;
    public String getDraw_type() {
        return draw_type;
    }

    public void setDraw_type(String draw_type) {
        this.draw_type = draw_type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getWechat_open_id() {
        return wechat_open_id;
    }

    public void setWechat_open_id(String wechat_open_id) {
        this.wechat_open_id = wechat_open_id;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
