/*
 * Plain data holder for one live room, as kept in the room list of LiveRoomListInfo. Each field is
 * private and is reached only through a matching getter and setter. These store or return the
 * value as given, with no checks, defaults, conversions or values derived from other fields. It
 * extends BaseEntity and adds nothing to it here. Several fields come in pairs that the class does
 * not link, such as status with status_desc and cover_image with cover_image_1_1.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.config.base.BaseEntity;

public class LiveRoom extends BaseEntity
{
    /**
     * Int fields start at 0, and String and object fields at null, until a setter runs, so an
     * audit_status of 0 cannot be told apart from one that was never set.
     */
    private int audit_status;                   // 审核的状态
    private String award_desc;                  // 奖励描述
    private int award_flash_amount;
    private int broad_cast_room_id;
    /**
     * The three broadcast URLs are stored independently, so setting one neither fills nor checks
     * the others, and callers must pick the one they need and handle null.
     */
    private String broad_cast_url;
    private String broad_cast_url_hls;
    private String broad_cast_url_http;
    private String cid;
    private String corner_icon_id;
    private String cover_image;                 // 封面图片
    /**
     * Separate from cover_image: getCover_image_1_1 returns only this field and never falls back
     * to cover_image when this one is null.
     */
    private String cover_image_1_1;             // 封面图片1：1
    /**
     * enforced_level and level are two unrelated ints here, and nothing compares them or keeps one
     * within the other.
     */
    private int enforced_level;
    private int flash_amount;
    private String goods_type;
    private int im_room_id;
    private int level;
    private String live_owner;
    /**
     * live_type is an int while type is a String, and the class keeps both without tying either to
     * the other.
     */
    private int live_type;
    private String name;
    /**
     * The viewer count is held as a String, so arithmetic or sorting needs a parse that copes with
     * empty or non-numeric text.
     */
    private String online_count;                // 在线观看人数
    /**
     * Stored and returned by reference: getOwner_info hands back the same User instance, so
     * changes made through it show in this room.
     */
    private User owner_info;                    // 当前这个是谁的房间

    private String shop_social_owner_accid;     // shop账户id
    /**
     * status and status_desc are set separately, and nothing keeps the description in step with
     * the code.
     */
    private int status;
    private String status_desc;
    private String type;
    /**
     * Like owner_info, the ProductNameConf instance is kept and returned by reference, not copied.
     */
    private ProductNameConf product_name_conf;
    /**
     * LiveRoomListInfo has its own trace_id, and nothing here copies one into the other.
     */
    private String trace_id;

    private String rr_mark;
    private String rr_sid;



    public int getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public String getAward_desc() {
        return award_desc;
    }

    public void setAward_desc(String award_desc) {
        this.award_desc = award_desc;
    }

    public int getAward_flash_amount() {
        return this.award_flash_amount;
    }

    public void setAward_flash_amount(int award_flash_amount) {
        this.award_flash_amount = award_flash_amount;
    }

    public int getBroad_cast_room_id() {
        return broad_cast_room_id;
    }

    public void setBroad_cast_room_id(int broad_cast_room_id) {
        this.broad_cast_room_id = broad_cast_room_id;
    }

    public String getBroad_cast_url() {
        return broad_cast_url;
    }

    public void setBroad_cast_url(String broad_cast_url) {
        this.broad_cast_url = broad_cast_url;
    }

    public String getBroad_cast_url_hls() {
        return broad_cast_url_hls;
    }

    public void setBroad_cast_url_hls(String broad_cast_url_hls) {
        this.broad_cast_url_hls = broad_cast_url_hls;
    }

    public String getBroad_cast_url_http() {
        return broad_cast_url_http;
    }

    public void setBroad_cast_url_http(String broad_cast_url_http) {
        this.broad_cast_url_http = broad_cast_url_http;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCorner_icon_id() {
        return corner_icon_id;
    }

    public void setCorner_icon_id(String corner_icon_id) {
        this.corner_icon_id = corner_icon_id;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public int getEnforced_level() {
        return enforced_level;
    }

    public void setEnforced_level(int enforced_level) {
        this.enforced_level = enforced_level;
    }

    public int getFlash_amount() {
        return flash_amount;
    }

    public void setFlash_amount(int flash_amount) {
        this.flash_amount = flash_amount;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public int getIm_room_id() {
        return im_room_id;
    }

    public void setIm_room_id(int im_room_id) {
        this.im_room_id = im_room_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLive_owner() {
        return live_owner;
    }

    public void setLive_owner(String live_owner) {
        this.live_owner = live_owner;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnline_count() {
        return online_count;
    }

    public void setOnline_count(String online_count) {
        this.online_count = online_count;
    }

    public User getOwner_info() {
        return owner_info;
    }

    public void setOwner_info(User owner_info) {
        this.owner_info = owner_info;
    }

    public String getShop_social_owner_accid() {
        return shop_social_owner_accid;
    }

    public void setShop_social_owner_accid(String shop_social_owner_accid) {
        this.shop_social_owner_accid = shop_social_owner_accid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ProductNameConf getProduct_name_conf() {
        return product_name_conf;
    }

    public void setProduct_name_conf(ProductNameConf product_name_conf) {
        this.product_name_conf = product_name_conf;
    }

    public String getTrace_id() {
        return this.trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }



    public String getCover_image_1_1() {
        return this.cover_image_1_1;
    }

    public void setCover_image_1_1(String cover_image_1_1) {
        this.cover_image_1_1 = cover_image_1_1;
    }

    public String getRr_mark() {
        return this.rr_mark;
    }

    public void setRr_mark(String rr_mark) {
        this.rr_mark = rr_mark;
    }

    public String getRr_sid() {
        return this.rr_sid;
    }

    public void setRr_sid(String rr_sid) {
        this.rr_sid = rr_sid;
    }
}
