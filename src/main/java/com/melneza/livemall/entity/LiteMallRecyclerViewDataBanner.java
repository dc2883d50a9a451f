/*
 * Holds one banner entry: a numeric id, an icon image URL, a product name, a target with its
 * target type, and a flat string map of extra information. fromJson requires every key it reads.
 * It flattens into the map either the nested "goods_info" object or, when that is not an object,
 * the whole "extra_info" object.
 */
package com.melneza.livemall.entity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallRecyclerViewDataBanner {

    protected int id;
    protected String url;
    private String product_name;
    private String target;
    private String target_type;
    private String trace_id;
    /**
     * When built by fromJson, every value is a String returned by getString, even though the map
     * is typed to Object.
     */
    private HashMap<String, Object> extra_info;

    /**
     * Returns null if any required key is missing or any read throws a JSONException, because the
     * instance is created only after all reads succeed. trace_id is not read from the JSON.
     */
    public static LiteMallRecyclerViewDataBanner fromJson(JSONObject json) {
        LiteMallRecyclerViewDataBanner lite = null;
        try {
            int id = json.getInt("_id");
            String url = json.getString("icon_image");
            String product_name = json.getString("product_name");
            String target = json.getString("target");
            String target_type = json.getString("target_type");
            HashMap<String, Object> extra_info = new HashMap<>();
            JSONObject jsonObj = json.getJSONObject("extra_info");
            // For example, extra_info {"goods_info":{"sku":"7"},"tag":"x"} gives the map {sku=7}
            // and drops tag, while extra_info {"tag":"x"} gives {tag=x}.
            JSONObject itemInfo = jsonObj.optJSONObject("goods_info");
            // Only one level is copied. optJSONObject yields null both when goods_info is absent
            // and when it is not an object, so either case takes the else branch.
            if(itemInfo != null){
                Iterator iterator = itemInfo.keys();
                while (iterator.hasNext()){
                    String key = (String) iterator.next();
                    extra_info.put(key, itemInfo.getString(key));
                }
            }else{
                Iterator iterator = jsonObj.keys();
                while (iterator.hasNext()){
                    String key = (String) iterator.next();
                    extra_info.put(key, jsonObj.getString(key));
                }
            }
            lite = new LiteMallRecyclerViewDataBanner();
            lite.setId(id);
            lite.setUrl(url);
            lite.setExtra_info(extra_info);
            lite.setProduct_name(product_name);
            lite.setTarget(target);
            lite.setTarget_type(target_type);
        } catch (JSONException e) {
            // Only printed. lite is still null here, so the caller receives null.
            e.printStackTrace();
        }
        return lite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public HashMap<String, Object> getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(HashMap<String, Object> extra_info) {
        this.extra_info = extra_info;
    }
}
