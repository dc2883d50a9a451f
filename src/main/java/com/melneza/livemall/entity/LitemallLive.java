/*
 * Holds one live-broadcast room entry: room ids, stream and cover URLs, name, online count,
 * status, the owner's avatar and nickname, and an optional area classification. fromJSON reads the
 * required keys with get methods and the rest with opt methods. It parses "live_area" only when
 * has_more equals 1, and it creates the instance only after every read has succeeded, so a
 * JSONException leaves the result null. rec_trace_id and viewType are never set by fromJSON, and
 * stay null and 0 until their setters are called.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LitemallLive extends BaseEntity {

    private int _id;
    private int    broad_cast_room_id;
    private String award_desc;
    private String broad_cast_url;

    private String cover_image;
    private int     flash_amount;
    private int     im_room_id;
    private String  name;
    /**
     * Kept as the string returned by getString and never parsed as a number.
     */
    private String  online_count;
    private String  avatar_image;
    private String  nick_name;
    private int     status;
    private String  status_desc;
    private String  type;
    /**
     * Holds -1 when the JSON omits has_more, which keeps a missing key distinct from an explicit
     * 0.
     */
    private int     has_more;
    private String  rec_trace_id;
    /**
     * Null unless has_more is exactly 1 and "live_area" is a JSON object.
     */
    private AreaClassify areaClassify;

    private int     viewType;


    /**
     * Required keys are broad_cast_url, cover_image, flash_amount, im_room_id, name, online_count,
     * status and the owner_info object; a missing one ends the parse. _id and broad_cast_room_id
     * use optInt and become 0 when absent, and award_desc becomes "".
     */
    public static LitemallLive fromJSON(JSONObject json) {
        LitemallLive litemallLive = null;
        try {
            int _id = json.optInt("_id");
            int broad_cast_room_id = json.optInt("broad_cast_room_id");
            String award_desc         = json.optString("award_desc");
            String broad_cast_url     = json.getString("broad_cast_url");
            String cover_image        = json.getString("cover_image");
            int    flash_amount       = json.getInt("flash_amount");
            int    im_room_id         = json.getInt("im_room_id");
            String name               = json.getString("name");
            String online_count       = json.getString("online_count");
            int    status             = json.getInt("status");
            String status_desc        = json.optString("status_desc");
            // Only exactly 1 triggers the area parse. A has_more of 0, 2 or the -1 default leaves
            // areaClassify null.
            int    has_more           = json.optInt("has_more",-1);
            AreaClassify areaClassify = null;
            if(has_more == 1){
                JSONObject liveArea         = json.optJSONObject("live_area");
                if(liveArea != null){
                    areaClassify = AreaClassify.fromJSON(liveArea);
                }
            }
            //主播数据
            JSONObject ownerInfo         = json.getJSONObject("owner_info");
            // optString yields "" when the owner object has no avatar or nickname.
            String avatar_image   = ownerInfo.optString("avatar_image");
            String nick_name      = ownerInfo.optString("nick_name");
            // The type field comes from "goods_type", not from a key named type.
            String type           = json.optString("goods_type");

            litemallLive = new LitemallLive();
            litemallLive.set_id(_id);
            litemallLive.setBroad_cast_room_id(broad_cast_room_id);
            litemallLive.setAward_desc(award_desc);
            litemallLive.setBroad_cast_url(broad_cast_url);
            litemallLive.setCover_image(cover_image);
            litemallLive.setFlash_amount(flash_amount);
            litemallLive.setIm_room_id(im_room_id);
            litemallLive.setName(name);
            litemallLive.setOnline_count(online_count);
            litemallLive.setAvatar_image(avatar_image);
            litemallLive.setNick_name(nick_name);
            litemallLive.setStatus(status);
            litemallLive.setStatus_desc(status_desc);
            litemallLive.setType(type);
            litemallLive.setHas_more(has_more);
            litemallLive.setAreaClassify(areaClassify);

        } catch (JSONException e) {
            // Only printed. litemallLive is still null here because the instance is created after
            // all reads.
            e.printStackTrace();
        }
        return litemallLive;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAward_desc() {
        return award_desc;
    }

    public void setAward_desc(String award_desc) {
        this.award_desc = award_desc;
    }

    public String getBroad_cast_url() {
        return broad_cast_url;
    }

    public void setBroad_cast_url(String broad_cast_url) {
        this.broad_cast_url = broad_cast_url;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public int getFlash_amount() {
        return flash_amount;
    }

    public void setFlash_amount(int flash_amount) {
        this.flash_amount = flash_amount;
    }

    public int getIm_room_id() {
        return im_room_id;
    }

    public void setIm_room_id(int im_room_id) {
        this.im_room_id = im_room_id;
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

    public int getBroad_cast_room_id() {
        return broad_cast_room_id;
    }

    public void setBroad_cast_room_id(int broad_cast_room_id) {
        this.broad_cast_room_id = broad_cast_room_id;
    }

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

    public String getRec_trace_id() {
        return rec_trace_id;
    }

    public void setRec_trace_id(String rec_trace_id) {
        this.rec_trace_id = rec_trace_id;
    }

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public AreaClassify getAreaClassify() {
        return areaClassify;
    }

    public void setAreaClassify(AreaClassify areaClassify) {
        this.areaClassify = areaClassify;
    }

    /**
     * Never set by fromJSON, so it is 0 until setViewType is called.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. A null string prints as
        // 'null', and areaClassify is printed through its own toString or as null.
        return "LitemallLive{" +
                "_id=" + _id +
                ", broad_cast_room_id=" + broad_cast_room_id +
                ", award_desc='" + award_desc + '\'' +
                ", broad_cast_url='" + broad_cast_url + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", flash_amount=" + flash_amount +
                ", im_room_id=" + im_room_id +
                ", name='" + name + '\'' +
                ", online_count='" + online_count + '\'' +
                ", avatar_image='" + avatar_image + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", status=" + status +
                ", status_desc='" + status_desc + '\'' +
                ", type='" + type + '\'' +
                ", has_more=" + has_more +
                ", rec_trace_id='" + rec_trace_id + '\'' +
                ", areaClassify=" + areaClassify +
                ", viewType=" + viewType +
                '}';
    }
}
