/*
 * Product card attachment with type code 102 (CustomAttachmentType.Good), holding display strings
 * for a goods item plus a nested GetPddInfoParams object. parseData and packData map the same
 * snake_case keys to and from the fields, and getStaticParams flattens the nested object into a
 * string map for statistics. When a card is read through parseData, the four product-name fields
 * of the nested object are overwritten with fixed constants, so the sender's values for them are
 * not kept on the receiving side.
 */
package com.netease.nim.uikit.business.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.entity.GetPddInfoParams;

import java.util.HashMap;

public class GoodAttachment extends CustomAttachment {
    private static final String CHAT_CARD = "chat_card";
    private static final String PRODUCT_NAME_LEVEL1 = "group_chat";
    private static final String PRODUCT_NAME_LEVEL2 = "group_list_tab";
    private static final String PRODUCT_NAME_LEVEL3 = "channel";
    /**
     * Evaluates to "group_chat|group_list_tab|channel".
     */
    private static final String PRODUCT_NAME = PRODUCT_NAME_LEVEL1 + "|" + PRODUCT_NAME_LEVEL2 + "|" + PRODUCT_NAME_LEVEL3;
    private static final String GOODS_PIC_URL = "goods_pic_url";
    private static final String GOODS_SRC = "goods_src";
    private static final String GOODS_TITLE = "goods_title";
    private static final String COUPON_DISCOUNT = "coupon_discount";
    private static final String GOODS_PRICE = "goods_price";
    private static final String GOODS_REBEAT = "goods_rebeat";
    private static final String GOODS_ID = "goods_id";
    private static final String GET_PDD_INFO_PARAMS = "get_pdd_info_params";
    private static final String IS_PROMOTER_GOODS = "is_promoter_goods";

    private String goodRebeat;
    private String goodsPicUrl;
    private String couponDiscount;
    private String goodsPrice;
    private String goodsSrc;
    private String goodsTitle;
    private String goodsId;
    /**
     * Null when the card carried no get_pdd_info_params object; getStaticParams then returns an
     * empty map.
     */
    private GetPddInfoParams getPddInfoParams;
    /**
     * Stays false unless the received data held a readable boolean.
     */
    private boolean isPromoterGoods;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodRebeat() {
        return goodRebeat;
    }

    public String getGoodsPicUrl() {
        return goodsPicUrl;
    }

    public String getGoodsSrc() {
        return goodsSrc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public boolean isPromoterGoods() {
        return isPromoterGoods;
    }

    /**
     * Builds a new map on every call. The keys are fixed, but the values come straight from the
     * nested object and may be null. The entrance value is the chat_card constant.
     */
    public HashMap<String, String> getStaticParams() {
        HashMap<String, String> staticParams = new HashMap<>();
        //统计-消息卡片
        if (getPddInfoParams != null) {
            staticParams.put("channel_id", getPddInfoParams.getChannel_id());
            staticParams.put("entrance", CHAT_CARD);
            staticParams.put("goods_id", getPddInfoParams.getGoods_sn());
            staticParams.put("goods_name", getPddInfoParams.getGoods_name());
            staticParams.put("group_id", getPddInfoParams.getGroup_id());
            staticParams.put("group_name", getPddInfoParams.getGroup_name());
            // After parseData these four entries hold the class constants, not what the sender
            // wrote.
            staticParams.put("product_name", getPddInfoParams.getProduct_name());
            staticParams.put("product_name_level1", getPddInfoParams.getProduct_name_level1());
            staticParams.put("product_name_level2", getPddInfoParams.getProduct_name_level2());
            staticParams.put("product_name_level3", getPddInfoParams.getProduct_name_level3());
            staticParams.put("rec_session_id", getPddInfoParams.getRec_session_id());
            staticParams.put("rec_trace_id", getPddInfoParams.getRec_trace_id());
            staticParams.put("recall_mark", getPddInfoParams.getRecall_mark());
            staticParams.put("sn", getPddInfoParams.getSn());
        }
        return staticParams;
    }

    public GetPddInfoParams getGetPddInfoParams() {
        return getPddInfoParams;
    }

    /**
     * Used by the parser; the fields stay null until fromJson supplies data.
     */
    public GoodAttachment() {
        super(CustomAttachmentType.Good);
    }

    /**
     * Builds an outgoing card. this() sets type 102 before the fields are copied. The nested
     * object is stored as passed, so its product-name fields keep the caller's values.
     */
    public GoodAttachment(String goodsTitle, String couponDiscount, String goodsPrice, String goodRebeat, String goodsPicUrl, String goodsSrc, String goodsId, GetPddInfoParams getPddInfoParams, boolean isPromoterGoods) {
        this();
        this.goodRebeat = goodRebeat;
        this.goodsPicUrl = goodsPicUrl;
        this.couponDiscount = couponDiscount;
        this.goodsPrice = goodsPrice;
        this.goodsSrc = goodsSrc;
        this.goodsTitle = goodsTitle;
        this.goodsId = goodsId;
        this.getPddInfoParams = getPddInfoParams;
        this.isPromoterGoods = isPromoterGoods;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any missing string key leaves its field null.
        goodsTitle = data.getString(GOODS_TITLE);
        goodsSrc = data.getString(GOODS_SRC);
        couponDiscount = data.getString(COUPON_DISCOUNT);
        goodsPrice = data.getString(GOODS_PRICE);
        goodsPicUrl = data.getString(GOODS_PIC_URL);
        goodRebeat = data.getString(GOODS_REBEAT);
        goodsId = data.getString(GOODS_ID);
        // getBoolean returns a Boolean. A missing key makes it null and unboxing throws, so the
        // catch keeps the previous value, which is false on a fresh instance.
        try {
            isPromoterGoods = data.getBoolean(IS_PROMOTER_GOODS);
        } catch (Exception e) {
        }
        // Maps the nested JSON object onto GetPddInfoParams; the result is null if the key is
        // absent.
        getPddInfoParams = data.getObject(GET_PDD_INFO_PARAMS, GetPddInfoParams.class);
        if (getPddInfoParams != null) {
            getPddInfoParams.setProduct_name(PRODUCT_NAME);
            getPddInfoParams.setProduct_name_level1(PRODUCT_NAME_LEVEL1);
            getPddInfoParams.setProduct_name_level2(PRODUCT_NAME_LEVEL2);
            getPddInfoParams.setProduct_name_level3(PRODUCT_NAME_LEVEL3);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(GOODS_TITLE, goodsTitle);
        data.put(GOODS_SRC, goodsSrc);
        data.put(COUPON_DISCOUNT, couponDiscount);
        data.put(GOODS_PRICE, goodsPrice);
        data.put(GOODS_PIC_URL, goodsPicUrl);
        data.put(GOODS_REBEAT, goodRebeat);
        data.put(GOODS_ID, goodsId);
        // Always written, even when false, so a card packed here parses without reaching the
        // catch.
        data.put(IS_PROMOTER_GOODS, isPromoterGoods);
        // The nested object goes in as a Java object and is serialized when the envelope is turned
        // into a string.
        data.put(GET_PDD_INFO_PARAMS, getPddInfoParams);
        return data;
    }
}
