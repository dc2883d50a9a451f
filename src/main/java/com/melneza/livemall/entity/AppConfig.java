/*
 * Carries app-wide settings: boolean flags that switch features such as live, rewards, customer
 * service, small envelopes, fans medals and video triggers on or off, plus a product-name config
 * and a nested treasure-box setting. The accessors only store and return values, so a flag never
 * set reads false and an object field reads null.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;

public class AppConfig {
    private boolean live_open;
    private boolean new_user_reward_popup;
    private boolean goods_detail_reward_open;
    private boolean customer_service_open;
    private boolean small_envelope_open;
    private boolean fans_medal_open;

    /**
     * Holds a ProductNameConf from the base utilities package and stays null until
     * setGroup_live_recommend_product_name is called.
     */
    private ProductNameConf group_live_recommend_product_name;
    /**
     * Null until set, so code reading the treasure-box setting through getTreasure_box_conf must
     * handle a missing object.
     */
    private TreasureBoxParam treasure_box_conf;
    private boolean live_video_trigger_open;
    private boolean goods_video_trigger_open;

    public boolean isLive_open() {
        return live_open;
    }

    public void setLive_open(boolean live_open) {
        this.live_open = live_open;
    }

    public boolean isNew_user_reward_popup() {
        return new_user_reward_popup;
    }

    public void setNew_user_reward_popup(boolean new_user_reward_popup) {
        this.new_user_reward_popup = new_user_reward_popup;
    }

    public ProductNameConf getGroup_live_recommend_product_name() {
        return group_live_recommend_product_name;
    }

    public void setGroup_live_recommend_product_name(ProductNameConf group_live_recommend_product_name) {
        this.group_live_recommend_product_name = group_live_recommend_product_name;
    }

    public boolean isGoods_detail_reward_open() {
        return goods_detail_reward_open;
    }

    public void setGoods_detail_reward_open(boolean goods_detail_reward_open) {
        this.goods_detail_reward_open = goods_detail_reward_open;
    }

    public boolean isSmall_envelope_open() {
        return small_envelope_open;
    }

    public void setSmall_envelope_open(boolean small_envelope_open) {
        this.small_envelope_open = small_envelope_open;
    }

    public boolean isCustomer_service_open() {
        return customer_service_open;
    }

    public void setCustomer_service_open(boolean customer_service_open) {
        this.customer_service_open = customer_service_open;
    }

    public TreasureBoxParam getTreasure_box_conf() {
        return treasure_box_conf;
    }

    public void setTreasure_box_conf(TreasureBoxParam treasure_box_conf) {
        this.treasure_box_conf = treasure_box_conf;
    }

    public boolean isLive_video_trigger_open() {
        return live_video_trigger_open;
    }

    public void setLive_video_trigger_open(boolean live_video_trigger_open) {
        this.live_video_trigger_open = live_video_trigger_open;
    }

    public boolean isGoods_video_trigger_open() {
        return goods_video_trigger_open;
    }

    public void setGoods_video_trigger_open(boolean goods_video_trigger_open) {
        this.goods_video_trigger_open = goods_video_trigger_open;
    }

    public boolean isFans_medal_open() {
        return fans_medal_open;
    }

    public void setFans_medal_open(boolean fans_medal_open) {
        this.fans_medal_open = fans_medal_open;
    }



    /**
     * A non-static inner class, so creating one with new needs an enclosing AppConfig instance, as
     * in config.new TreasureBoxParam(). Its fields are public and read directly, with no
     * accessors.
     */
    public class TreasureBoxParam {
        public boolean open;
        /**
         * Starts at Integer.MAX_VALUE (2147483647) rather than 0 when nothing assigns it, so an
         * unset interval is the largest an int allows.
         */
        public int check_time_interval = Integer.MAX_VALUE;
    }
}
