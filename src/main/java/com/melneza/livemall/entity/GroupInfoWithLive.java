/*
 * Holds one response shape for a group together with its live room: a room description, a
 * ChatGroup, goods counts and pictures, a list of channels and a list of NotifyListInfo.NotifyBean
 * entries. The outer class and its four nested static classes are plain holders with getters and
 * setters and no logic, so whatever fills them decides which parts are null. Nesting goes two
 * levels deep: OwnerInfoBean sits inside BroadCastRoomInfoBean, while GoodsInfo and ChannelBean
 * hang directly off the outer class.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;

import java.io.Serializable;
import java.util.List;

/**
 * Each of the five reference fields starts as null and stays so until its setter runs. Getters
 * hand back the stored object or list itself, so a caller that adds to getChannel_list() changes
 * this instance's list.
 */
public class GroupInfoWithLive {

    private BroadCastRoomInfoBean broad_cast_room_info;
    private ChatGroup group_info;
    private GoodsInfo goods_info;
    private List<ChannelBean> channel_list;
    /**
     * Entries use the NotifyBean type nested in NotifyListInfo rather than a class declared in
     * this file.
     */
    private List<NotifyListInfo.NotifyBean> notify_list;

    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    public BroadCastRoomInfoBean getBroad_cast_room_info() {
        return broad_cast_room_info;
    }

    public void setBroad_cast_room_info(BroadCastRoomInfoBean broad_cast_room_info) {
        this.broad_cast_room_info = broad_cast_room_info;
    }

    public ChatGroup getGroup_info() {
        return group_info;
    }

    public void setGroup_info(ChatGroup group_info) {
        this.group_info = group_info;
    }

    public List<ChannelBean> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(List<ChannelBean> channel_list) {
        this.channel_list = channel_list;
    }

    public List<NotifyListInfo.NotifyBean> getNotify_list() {
        return notify_list;
    }

    public void setNotify_list(List<NotifyListInfo.NotifyBean> notify_list) {
        this.notify_list = notify_list;
    }

    /**
     * Describes the broadcast room. Its int fields read 0 when never set, so through these getters
     * an unset audit_status, level or status cannot be told apart from an explicit 0.
     */
    public static class BroadCastRoomInfoBean {
        private int audit_status;
        private String award_desc;
        private int award_flash_amount;
        private int broad_cast_room_id;
        /**
         * Three stream addresses are kept side by side: the plain one plus the _hls and _http
         * variants. Each has its own setter and none is derived from another, so updating one
         * leaves the other two as they were.
         */
        private String broad_cast_url;
        private String broad_cast_url_hls;
        private String broad_cast_url_http;
        private String cid;
        private String corner_icon_id;
        /**
         * cover_image and cover_image_1_1 are independent strings. Below, the cover_image getter
         * comes before the 1_1 accessor pair and its setter comes after it.
         */
        private String cover_image;
        private String cover_image_1_1;
        private int enforced_level;
        private int flash_amount;
        private String goods_type;
        /**
         * im_room_id is an int here but a String in ChannelBean, so matching a room to a channel
         * needs a conversion, for example Integer.parseInt on the channel's value or
         * String.valueOf on this one.
         */
        private int im_room_id;
        private int level;
        private String live_owner;
        private String name;
        /**
         * online_count is held as a String rather than a number, so any arithmetic or sorting by
         * this count must parse it first.
         */
        private String online_count;
        /**
         * owner_info is this class's only nested bean and stays null until setOwner_info runs, so
         * getOwner_info().getNick_name() needs a null check first.
         */
        private OwnerInfoBean owner_info;
        private ProductNameConf product_name_conf;
        /**
         * status and status_desc are stored independently, so code showing status_desc should not
         * assume it was derived from status.
         */
        private int status;
        private String status_desc;
        private String type;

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
            return award_flash_amount;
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
            return this.cid;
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

        public String getCover_image_1_1() {
            return cover_image_1_1;
        }

        public void setCover_image_1_1(String cover_image_1_1) {
            this.cover_image_1_1 = cover_image_1_1;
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
            return this.live_owner;
        }

        public void setLive_owner(String live_owner) {
            this.live_owner = live_owner;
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

        public OwnerInfoBean getOwner_info() {
            return owner_info;
        }

        public void setOwner_info(OwnerInfoBean owner_info) {
            this.owner_info = owner_info;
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

        /**
         * Carries just an avatar image string and a nick name. Unlike ChannelBean, it does not
         * implement Serializable.
         */
        public static class OwnerInfoBean {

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

    /**
     * goods_num and goods_pics are set separately, so the count need not match the array length;
     * for example, goods_num 5 with two pictures is stored as given.
     */
    public static class GoodsInfo {
        private String[] goods_pics;

        private int goods_num;

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        /**
         * Returns the stored array itself without copying, so writes into the returned array
         * change this GoodsInfo.
         */
        public String[] getGoods_pics() {
            return goods_pics;
        }

        public void setGoods_pics(String[] goods_pics) {
            this.goods_pics = goods_pics;
        }
    }

    /**
     * Implements Serializable, so a channel can go through Java serialization. That succeeds only
     * if its product_name_conf value is itself serializable or null, since every other field is a
     * primitive or a String.
     */
    public static class ChannelBean implements Serializable {
        /**
         * The four team states use 0, 1, 2 and -1, so a check for a known state can test for a
         * non-negative value.
         */
        public static final int TEAM_FRIEND_STATE_NOT_MEMBER = 0;
        public static final int TEAM_FRIEND_STATE_IS_MEMBER = 1;
        public static final int TEAM_FRIEND_STATE_APPLYING = 2;
        public static final int TEAM_FRIEND_STATE_UNKNOWN = -1;

        /**
         * The channel type codes are 0, 1 and 2. default_channel is also an int, but nothing in
         * this class ties its value to these codes.
         */
        public static final int CHANNEL_TYPE_COMMON = 0;
        public static final int CHANNEL_TYPE_DEFAULT = 1;
        public static final int CHANNEL_TYPE_GROUP_TEAM = 2;

        private int channel_id;
        private int default_channel;
        private String group_id;
        private boolean has_permission;
        private String im_room_id;
        private String name;
        private ProductNameConf product_name_conf;
        /**
         * unread_count and has_at have setters, so they can be changed in place on an existing
         * ChannelBean without rebuilding the list that holds it.
         */
        private int unread_count;
        private boolean channel_group_head;
        /**
         * groupMaster breaks the snake_case pattern of its neighbours; its accessors are
         * isGroupMaster and setGroupMaster.
         */
        private boolean groupMaster;
        private boolean has_at;
        /**
         * promote has no range check, so any value passed to setPromote is stored.
         */
        private int promote;


        public int getChannel_id() {
            return channel_id;
        }

        public int getUnread_count() {
            return unread_count;
        }

        public void setUnread_count(int unread_count) {
            this.unread_count = unread_count;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public int getDefault_channel() {
            return default_channel;
        }

        public void setDefault_channel(int default_channel) {
            this.default_channel = default_channel;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public boolean isHas_permission() {
            return has_permission;
        }

        public void setHas_permission(boolean has_permission) {
            this.has_permission = has_permission;
        }

        public String getIm_room_id() {
            return im_room_id;
        }

        public void setIm_room_id(String im_room_id) {
            this.im_room_id = im_room_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ProductNameConf getProduct_name_conf() {
            return product_name_conf;
        }

        public void setProduct_name_conf(ProductNameConf product_name_conf) {
            this.product_name_conf = product_name_conf;
        }

        public boolean isChannel_group_head() {
            return channel_group_head;
        }

        public void setChannel_group_head(boolean channel_group_head) {
            this.channel_group_head = channel_group_head;
        }

        public boolean isGroupMaster() {
            return groupMaster;
        }

        public void setGroupMaster(boolean groupMaster) {
            this.groupMaster = groupMaster;
        }

        public boolean isHas_at() {
            return has_at;
        }

        public void setHas_at(boolean has_at) {
            this.has_at = has_at;
        }

        public int getPromote() {
            return promote;
        }

        public void setPromote(int promote) {
            this.promote = promote;
        }
    }


}
