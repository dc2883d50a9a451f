/*
 * Builds an area-classification entry from a JSON object and holds its fields: icon image,
 * prefecture and product names, a target with its type, a corner description and a string map of
 * extra info. fromJSON reads the plain fields, copies the nested extra_info object into a HashMap,
 * then fills a new instance through its setters.
 */
package com.melneza.livemall.entity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaClassify {
    private String prefecture_name;
    private String icon_image;
    private String product_name;
    private String target;
    private String target_type;
    private HashMap<String, String> extra_info;
    private String corner_desc;

    /**
     * Returns null when extra_info is missing or is not a JSON object, because getJSONObject then
     * throws a JSONException that is caught here. The string fields fall back to an empty string
     * through optString when absent.
     */
    public static AreaClassify fromJSON(JSONObject areaJObj) {

        // These reads happen before the try block, so none of them can lead to the null return.
        String icon_image = areaJObj.optString("icon_image");
        String product_name = areaJObj.optString("product_name");
        String target = areaJObj.optString("target");
        String target_type = areaJObj.optString("target_type");
        String corner_desc = areaJObj.optString("corner_desc");
        String prefecture_name = areaJObj.optString("prefecture_name");

        try {
            HashMap<String, String> extra_info = new HashMap<String, String>();
            JSONObject extra_infoJObj = areaJObj.getJSONObject("extra_info");

            if (extra_infoJObj != null) {
                // keys() yields a raw Iterator, so each key is cast to String. Every entry of
                // extra_info becomes one map entry: {"id":"7","from":"home"} gives a two-entry
                // map, and an empty object gives an empty map rather than null.
                Iterator iterator = extra_infoJObj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = extra_infoJObj.getString(key);
                    extra_info.put(key, value);
                }
            }

            AreaClassify areaClassify = new AreaClassify();
            areaClassify.setIcon_image(icon_image);
            areaClassify.setProduct_name(product_name);
            areaClassify.setTarget(target);
            areaClassify.setTarget_type(target_type);

            areaClassify.setExtra_info(extra_info);

            areaClassify.setPrefecture_name(prefecture_name);
            areaClassify.setCorner_desc(corner_desc);
            return areaClassify;
        } catch (JSONException e) {
            // The stack trace is printed and control falls through to return null, so callers must
            // null-check the result.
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
}
