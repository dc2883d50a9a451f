/*
 * Holds one goods item for the mall list and builds it from a JSON object in fromJSON. fromJSON
 * treats "_id" as required and reads every other key leniently, then copies the values into a new
 * instance through the setters; two fields and the gallery list are written directly. Fields such
 * as index, trace_id, rr_sid, rr_mark, roomId, roomName, type and productNameConf are not touched
 * by fromJSON. They keep their defaults until they are set through their setters or public fields.
 * The setters do no checking, so the instance is a plain mutable holder.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.entity.ProductNameConf;
import com.melneza.livemall.config.base.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallGoods extends BaseEntity{

    private String id;
    private String name;
    private String picUrl;
    /**
     * The double fields filled by fromJSON come from optDouble, so a missing or non-numeric key
     * leaves NaN rather than 0. The int and long fields come from optInt or optLong and fall back
     * to 0.
     */
    private double counterPrice;   //商品原价
    private double retailPrice;     //商品零售价
    private boolean isHot;
    private double retailCoin;      //金币数量
    private double pdd_promotion_rate;
    private double pdd_min_normal_price;
    private long   pdd_coupon_end_time;     //优惠的有效期
    private double pdd_min_group_price;     //拼购的最低价格
    private int    pdd_coupon_min_order_amount;     //优惠券使用的起始点
    private double pdd_coupon_discount;     //优惠券的价格
    private int    pdd_sold_quantity;  //销售量
    private int    pdd_coupon_remain_quantity;   //剩余优惠券的数
    /**
     * Public and written directly by fromJSON. It is 0 when the JSON has no "is_no_sample" key.
     */
    public int is_no_sample ;
    private double rebate_count; // 返利
    /**
     * Created empty with each instance and only appended to by fromJSON, so an item whose JSON has
     * no gallery keeps an empty list rather than null.
     */
    public ArrayList<String> goods_gallery_urls = new ArrayList<>();
    private int    index;
    private String trace_id;
    /**
     * Read with optInt, so a fractional JSON value is cut to its integer part and a missing key
     * gives 0.
     */
    private int    post_coupon_price;
    private String src;
    private double first_cashback;
    private boolean has_first_cashback;//是否有首单返返利

    private String rr_sid;
    private String rr_mark;

    public String roomId;
    public String roomName;
    public String type;
    private ProductNameConf productNameConf;

    public ProductNameConf getProductNameConf() {
        return productNameConf;
    }

    public void setProductNameConf(ProductNameConf productNameConf) {
        this.productNameConf = productNameConf;
    }

    /**
     * Reading "_id" with getString is the only step here that can throw a JSONException. When it
     * fails, the instance has not been created yet, so null is returned rather than a half-filled
     * object. A null json argument is not caught and throws NullPointerException.
     */
    public static LiteMallGoods fromJSON(JSONObject json) {
        LiteMallGoods liteMallGoods = null;
        try {
            String id             = json.getString("_id");
            // The retail price and pdd_min_group_price below are both read from "min_group_price",
            // so the two fields always start with the same value.
            double  retailPrice   =  json.optDouble("min_group_price");
            String  picUrl        =  json.optString("goods_image_url");
            String  name          =  json.optString("name");
            String  src           =  json.optString("src");
            double  first_cashback=  json.optDouble("first_cashback");
            double counterPrice   =  json.optDouble("counter_price");
            boolean isHot         =  json.optBoolean("is_hot");
            double  retailCoin    =  json.optDouble("retail_coin");
            //拼多多的属性
            double pdd_promotion_rate = json.optDouble("promotion_rate");
            double pdd_min_normal_price = json.optDouble("min_normal_price");
            // optLong gives 0 when "coupon_end_time" is absent.
            long   pdd_coupon_end_time = json.optLong("coupon_end_time");
            double pdd_min_group_price = json.optDouble("min_group_price");

            int    pdd_coupon_min_order_amount = json.optInt("coupon_min_order_amount");
            double pdd_coupon_discount = json.optDouble("coupon_discount");
            int    post_coupon_price = json.optInt("post_coupon_price");
            int    pdd_sold_quantity = json.optInt("sold_quantity");
            int    pdd_coupon_remain_quantity = json.optInt("coupon_remain_quantity");
            double rebate_count   = json.optDouble("rebate_count");
            int     is_no_sample ;
            is_no_sample = json.optInt("is_no_sample");

            liteMallGoods = new LiteMallGoods();
            liteMallGoods.setId(id);
            liteMallGoods.setPicUrl(picUrl);
            liteMallGoods.setName(name);
            liteMallGoods.setSrc(src);
            liteMallGoods.setFirst_cashback(first_cashback);
            liteMallGoods.setCounterPrice(counterPrice);
            liteMallGoods.setRetailPrice(retailPrice);
            liteMallGoods.setHot(isHot);
            liteMallGoods.setRetailCoin(retailCoin);
            liteMallGoods.setPdd_promotion_rate(pdd_promotion_rate);
            liteMallGoods.setPdd_min_normal_price(pdd_min_normal_price);
            liteMallGoods.setPdd_coupon_end_time(pdd_coupon_end_time);
            liteMallGoods.setPdd_min_group_price(pdd_min_group_price);

            liteMallGoods.setPdd_coupon_min_order_amount(pdd_coupon_min_order_amount);
            liteMallGoods.setPdd_coupon_discount(pdd_coupon_discount);
            liteMallGoods.setPost_coupon_price(post_coupon_price);
            liteMallGoods.setPdd_sold_quantity(pdd_sold_quantity);
            liteMallGoods.setPdd_coupon_remain_quantity(pdd_coupon_remain_quantity);
            liteMallGoods.is_no_sample = is_no_sample;
            liteMallGoods.rebate_count = rebate_count;

            // optJSONArray gives null when the key is missing or is not an array. In that case, or
            // for an empty array, the gallery list stays empty.
            JSONArray gallery_urls = json.optJSONArray("goods_gallery_urls");
            if(gallery_urls != null && gallery_urls.length() > 0){
                for(int i=0; i<gallery_urls.length(); i++) {
                    // optString turns a JSON null entry into an empty string. This keeps the list
                    // the same length as the array: for example, ["a", null] becomes ["a", ""].
                    liteMallGoods.goods_gallery_urls.add(gallery_urls.optString(i));
                }
            }
        } catch (JSONException e) {
            // The exception is only printed. The method then returns liteMallGoods, which is still
            // null at this point.
            e.printStackTrace();
        }
        return liteMallGoods;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCounterPrice() {
        return counterPrice;
    }

    public void setCounterPrice(double counterPrice) {
        this.counterPrice = counterPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public double getRetailCoin() {
        return retailCoin;
    }

    public void setRetailCoin(double retailCoin) {
        this.retailCoin = retailCoin;
    }

    public double getPdd_promotion_rate() {
        return pdd_promotion_rate;
    }

    public void setPdd_promotion_rate(double pdd_promotion_rate) {
        this.pdd_promotion_rate = pdd_promotion_rate;
    }

    public double getPdd_min_normal_price() {
        return pdd_min_normal_price;
    }

    public void setPdd_min_normal_price(double pdd_min_normal_price) {
        this.pdd_min_normal_price = pdd_min_normal_price;
    }

    public long getPdd_coupon_end_time() {
        return pdd_coupon_end_time;
    }

    public void setPdd_coupon_end_time(long pdd_coupon_end_time) {
        this.pdd_coupon_end_time = pdd_coupon_end_time;
    }

    public double getPdd_min_group_price() {
        return pdd_min_group_price;
    }

    public void setPdd_min_group_price(double pdd_min_group_price) {
        this.pdd_min_group_price = pdd_min_group_price;
    }

    public int getPdd_coupon_min_order_amount() {
        return pdd_coupon_min_order_amount;
    }

    public void setPdd_coupon_min_order_amount(int pdd_coupon_min_order_amount) {
        this.pdd_coupon_min_order_amount = pdd_coupon_min_order_amount;
    }

    public double getPdd_coupon_discount() {
        return pdd_coupon_discount;
    }

    public void setPdd_coupon_discount(double pdd_coupon_discount) {
        this.pdd_coupon_discount = pdd_coupon_discount;
    }

    public int getPdd_sold_quantity() {
        return pdd_sold_quantity;
    }

    public void setPdd_sold_quantity(int pdd_sold_quantity) {
        this.pdd_sold_quantity = pdd_sold_quantity;
    }

    public int getPdd_coupon_remain_quantity() {
        return pdd_coupon_remain_quantity;
    }

    public void setPdd_coupon_remain_quantity(int pdd_coupon_remain_quantity) {
        this.pdd_coupon_remain_quantity = pdd_coupon_remain_quantity;
    }

    public double getRebate_count() {
        return rebate_count;
    }

    public void setRebate_count(double rebate_count) {
        this.rebate_count = rebate_count;
    }

    /**
     * fromJSON does not set this, so it stays 0 until setIndex is called.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * fromJSON does not read this, so it stays null until setTrace_id is called.
     */
    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    /**
     * Returns the truncated integer stored by fromJSON, not the raw JSON number.
     */
    public int getPost_coupon_price() {
        return post_coupon_price;
    }

    public void setPost_coupon_price(int post_coupon_price) {
        this.post_coupon_price = post_coupon_price;
    }


    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * NaN when the JSON had no "first_cashback" key, because fromJSON reads it with optDouble.
     */
    public double getFirst_cashback() {
        return first_cashback;
    }

    public void setFirst_cashback(double first_cashback) {
        this.first_cashback = first_cashback;
    }

    /**
     * Null until setRr_sid is called; neither fromJSON nor anything else here assigns it.
     */
    public String getRr_sid() {
        return rr_sid;
    }

    public void setRr_sid(String rr_sid) {
        this.rr_sid = rr_sid;
    }

    public String getRr_mark() {
        return rr_mark;
    }

    public void setRr_mark(String rr_mark) {
        this.rr_mark = rr_mark;
    }
}
