/*
 * Holds one purchasable variant of a goods item: its price, coin amount, postage, stock count,
 * picture URL, and a list of key/value specification pairs. fromJSON requires every scalar key and
 * the "specifications" array. It returns null on the first JSONException, so the caller gets
 * either a fully built instance or null.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiteMallProductData2 {
    private double price;

    private double coin;
    private double originprice;
    private double postage;
    /**
     * Filled from the JSON "quantity" key.
     */
    private int number;
    private String url;
    private String id;
    private String goodsId;
    /**
     * Null for instances made with the constructor. fromJSON always assigns a new list, which is
     * empty when the JSON array is empty.
     */
    private List<SpecificationsData> specifications;

    public static LiteMallProductData2 fromJSON(JSONObject json){
        LiteMallProductData2 productData = null;
        try {
            String id               = json.getString("_id");
            String goodsId          = json.getString("goods_id");
            double price            = json.getDouble("retail_price");
            double coin             = json.getDouble("retail_coin");
            double postage          = json.getDouble("postage");
            // getInt and getDouble throw when a key is missing or not numeric, and that ends the
            // parse with a null result.
            int    quantity         = json.getInt("quantity");
            String pic_url          = json.getString("pic_url");
            double origin_price     = json.getDouble("origin_price");

            productData = new LiteMallProductData2();
            productData.setPrice(price);
            productData.setCoin(coin);
            productData.setPostage(postage);
            productData.setNumber(quantity);
            productData.setUrl(pic_url);
            productData.setId(id);
            productData.setGoodsId(goodsId);
            productData.setOriginprice(origin_price);

            // 处理sku key-value信息数据
            JSONArray jsonArray = json.getJSONArray("specifications");
            // Assigned before the loop, so an empty array yields an empty list rather than null.
            productData.specifications = new ArrayList<>();
            for(int j = 0; j < jsonArray.length(); j++){
                JSONObject specifications =jsonArray.optJSONObject(j);
                SpecificationsData specificationsData = new SpecificationsData();
                // optString gives "" for a missing spec_key or spec_value, which matches the
                // SpecificationsData defaults.
                specificationsData.spec_key = specifications.optString("spec_key");
                specificationsData.spec_value = specifications.optString("spec_value");
                productData.specifications.add(specificationsData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null here discards the partly built object, including any specifications
            // already added.
            return null;
        }

        return productData;
    }

    /**
     * Returns the internal list itself, so any changes a caller makes to it are seen by this
     * instance.
     */
    public List<SpecificationsData> getSpecifications() {
        return specifications;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public double getOriginprice() {
        return originprice;
    }

    public void setOriginprice(double originprice) {
        this.originprice = originprice;
    }

    /**
     * One specification pair. Both strings start empty rather than null.
     */
    public static class SpecificationsData{
        public String spec_key = "";
        public String spec_value ="";
    }
}
