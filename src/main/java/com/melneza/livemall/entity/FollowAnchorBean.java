/*
 * Holds one followed broadcaster's live session as a flat set of mutable properties: three stream
 * addresses, two room identifiers, cover images, title, status codes and texts, level values, coin
 * amounts and a nested owner record. Each property is set and read only through a plain setter and
 * getter pair. The setter stores the value and the getter returns the field unchanged, with no
 * checks, conversion or derived values. Members inherited from BaseEntity are not restated here.
 * Unset properties keep Java defaults: null for text and objects, 0 for numbers.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.config.base.BaseEntity;

public class FollowAnchorBean extends BaseEntity {

    /**
     * The three stream addresses are independent fields. Nothing here picks one or fills one from
     * another, so a caller must choose the one it plays and handle null itself.
     */
    private String broad_cast_url;//直播流
    private String broad_cast_url_hls;//hls流
    private String broad_cast_url_http; //http流
    /**
     * Stored as int while the IM room identifier below is a long, so values above 2147483647 fit
     * only in the latter. Keep the types apart when copying one into the other.
     */
    private int broad_cast_room_id;//直播间号
    private long im_room_id; //IM房间号
    private String cover_image;//封面图片
    private String cover_image_1_1;//封面图片 1:1比例
    private String name;//直播名称
    /**
     * Holds a reference to the owner record, not a copy. getOwner_info returns that same object,
     * so edits made through it change this bean.
     */
    private OwnerInfoBean owner_info;//主播信息
    private String cid;//直播ID
    /**
     * Reads 0 when never set, so an unset status cannot be told apart from a real status of 0.
     */
    private int status; //直播间状态
    private ProductNameConf product_name_conf;
    private String goods_type;//商品类型
    private String live_owner; //直播拥有者
    /**
     * Kept as text rather than a number, so arithmetic or sorting needs a parse first, and that
     * parse must handle null or non-numeric text.
     */
    private String online_count;//在线人数
    private String type; //场次类型
    private String status_desc; //状态文案
    private String award_desc; //奖励描述信息
    private String trace_id;//链路追踪id
    /**
     * Like the other int fields, this reads 0 when absent. Nothing in this class compares it with
     * level.
     */
    private int enforced_level;//最低等级
    private int audit_status;  //审核状态
    private int live_type;//直播场类型
    /**
     * The two coin amounts are independent ints. No total or difference is computed from them
     * here.
     */
    private int flash_amount; //闪币数
    private int award_flash_amount;//奖励闪币数
    private String corner_icon_id;//等级图标ID
    private String bind_wheat_user_id; //绑定连麦的用户ID
    private int level;//等级

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public void setAward_desc(String award_desc) {
        this.award_desc = award_desc;
    }

    public String getAward_desc() {
        return award_desc;
    }

    public void setAward_flash_amount(int award_flash_amount) {
        this.award_flash_amount = award_flash_amount;
    }

    public int getAward_flash_amount() {
        return award_flash_amount;
    }

    public void setBind_wheat_user_id(String bind_wheat_user_id) {
        this.bind_wheat_user_id = bind_wheat_user_id;
    }

    public String getBind_wheat_user_id() {
        return bind_wheat_user_id;
    }

    public void setBroad_cast_room_id(int broad_cast_room_id) {
        this.broad_cast_room_id = broad_cast_room_id;
    }

    public int getBroad_cast_room_id() {
        return broad_cast_room_id;
    }

    public void setBroad_cast_url(String broad_cast_url) {
        this.broad_cast_url = broad_cast_url;
    }

    public String getBroad_cast_url() {
        return broad_cast_url;
    }

    public void setBroad_cast_url_hls(String broad_cast_url_hls) {
        this.broad_cast_url_hls = broad_cast_url_hls;
    }

    public String getBroad_cast_url_hls() {
        return broad_cast_url_hls;
    }

    public void setBroad_cast_url_http(String broad_cast_url_http) {
        this.broad_cast_url_http = broad_cast_url_http;
    }

    public String getBroad_cast_url_http() {
        return broad_cast_url_http;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setCorner_icon_id(String corner_icon_id) {
        this.corner_icon_id = corner_icon_id;
    }

    public String getCorner_icon_id() {
        return corner_icon_id;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image_1_1(String cover_image_1_1) {
        this.cover_image_1_1 = cover_image_1_1;
    }

    public String getCover_image_1_1() {
        return cover_image_1_1;
    }

    public void setEnforced_level(int enforced_level) {
        this.enforced_level = enforced_level;
    }

    public int getEnforced_level() {
        return enforced_level;
    }

    public void setFlash_amount(int flash_amount) {
        this.flash_amount = flash_amount;
    }

    public int getFlash_amount() {
        return flash_amount;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setIm_room_id(long im_room_id) {
        this.im_room_id = im_room_id;
    }

    public long getIm_room_id() {
        return im_room_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLive_owner(String live_owner) {
        this.live_owner = live_owner;
    }

    public String getLive_owner() {
        return live_owner;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOnline_count(String online_count) {
        this.online_count = online_count;
    }

    public String getOnline_count() {
        return online_count;
    }

    public void setOwner_info(OwnerInfoBean owner_info) {
        this.owner_info = owner_info;
    }

    public OwnerInfoBean getOwner_info() {
        return owner_info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public ProductNameConf getProduct_name_conf() {
        return product_name_conf;
    }

    public void setProduct_name_conf(ProductNameConf product_name_conf) {
        this.product_name_conf = product_name_conf;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The trace identifier passes through unchanged. Nothing in the bean creates or checks it.
     */
    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    /**
     * A static nested type, so it can be created without an enclosing FollowAnchorBean. Its two
     * text fields are plain properties that stay null until set.
     */
    public static class OwnerInfoBean {

        /**
         * avatar_image : 头像
         * nick_name : 昵称
         */

        private String avatar_image;
        private String nick_name;

        public String getAvatar_image() {
            return avatar_image;
        }

        public void setAvatar_image(String avatar_image) {
            this.avatar_image = avatar_image;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }
    }
}
