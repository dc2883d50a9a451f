/*
 * Parses a broadcast card from JSON and holds it: the icon image, names, target, corner text and
 * extra-info map, plus a cover image, name, type, id, flash amount and award description. fromJSON
 * reads every scalar field with defaulting getters, copies the nested extra_info object into a
 * HashMap, then fills a new card through its setters. Extending BaseEntity lets a card be used
 * wherever a BaseEntity is expected.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCastCard extends BaseEntity {
    private String type;
    /**
     * Parsed with optInt, so it is 0 when the key is absent or its value cannot be read as a
     * number.
     */
    private int flash_amount;
    private String award_desc; //奖励详情
    /**
     * Read from the "_id" key with optInt. A missing key gives 0, which looks the same as a real
     * id of 0.
     */
    private int _id;

    private String prefecture_name;
    private String icon_image;
    private String product_name;
    private String target;
    private String target_type;
    private HashMap<String, String> extra_info;
    private String corner_desc;

    private String cover_image;
    private String name;

    /**
     * Returns null when the input has no extra_info object, since getJSONObject throws a
     * JSONException that the catch swallows. All other keys are optional and default to an empty
     * string or 0.
     */
    public static BroadCastCard fromJSON(JSONObject jObj) {
        String icon_image = jObj.optString("icon_image");
        String product_name = jObj.optString("product_name");
        String target = jObj.optString("target");
        String target_type = jObj.optString("target_type");
        String corner_desc = jObj.optString("corner_desc");
        String prefecture_name = jObj.optString("prefecture_name");
        String cover_image = jObj.optString("cover_image");
        String name = jObj.optString("name");
        // Scalar fields are read before the try block, so a missing key here never causes the null
        // return; only the extra_info lookup can.
        int flash_amount =  jObj.optInt("flash_amount");
        String award_desc =  jObj.optString("award_desc");
        int _id = jObj.optInt("_id");
        String type = jObj.optString("type");
        try {
            HashMap<String, String> extra_info = new HashMap<String, String>();
            JSONObject extra_infoJObj = jObj.getJSONObject("extra_info");

            if (extra_infoJObj != null) {
                // Each key of extra_info is cast from the raw Iterator to String and stored with
                // its string value. For {"a":"1","b":"2"} the map ends with two entries, and an
                // empty object gives an empty map.
                Iterator iterator = extra_infoJObj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = extra_infoJObj.getString(key);
                    extra_info.put(key, value);
                }
            }

            // The card is created only after extra_info has been copied, so a failed lookup leaves
            // no half-filled instance.
            BroadCastCard broadCastCard = new BroadCastCard();
            broadCastCard.setIcon_image(icon_image);
            broadCastCard.setProduct_name(product_name);
            broadCastCard.setTarget(target);
            broadCastCard.setTarget_type(target_type);

            broadCastCard.setExtra_info(extra_info);

            broadCastCard.setPrefecture_name(prefecture_name);
            broadCastCard.setCorner_desc(corner_desc);

            broadCastCard.setName(name);
            broadCastCard.setCover_image(cover_image);

            broadCastCard.setFlash_amount(flash_amount);
            broadCastCard.setAward_desc(award_desc);
            broadCastCard.set_id(_id);
            broadCastCard.setType(type);
            return broadCastCard;
        } catch (JSONException e) {
            // After the trace is printed the method returns null, so callers must check for it.
            e.printStackTrace();
        }

        return null;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public HashMap<String, String> getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(HashMap<String, String> extra_info) {
        this.extra_info = extra_info;
    }

    public String getPrefecture_name() {
        return prefecture_name;
    }

    public void setPrefecture_name(String prefecture_name) {
        this.prefecture_name = prefecture_name;
    }

    public String getCorner_desc() {
        return corner_desc;
    }

    public void setCorner_desc(String corner_desc) {
        this.corner_desc = corner_desc;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlash_amount() {
        return flash_amount;
    }

    public void setFlash_amount(int flash_amount) {
        this.flash_amount = flash_amount;
    }

    public String getAward_desc() {
        return award_desc;
    }

    public void setAward_desc(String award_desc) {
        this.award_desc = award_desc;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
