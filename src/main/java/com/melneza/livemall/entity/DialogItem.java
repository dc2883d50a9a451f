/*
 * Represents one dialog entry with a type, description, image and coin amount, parsed from JSON by
 * fromJSON and serializable under a fixed serialVersionUID.
 */
package com.melneza.livemall.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class DialogItem implements Serializable {
	private static final long serialVersionUID = -6470574927973900913L;

	private String des;
    private String type;
    private String img;
    private int coin_amount;

    /**
     * The "type" key is required: getString throws when it is missing, and the catch of any
     * Exception, which also covers a null argument, makes the method return null. The other keys
     * are optional and give an empty string for des and img and 0 for coin_amount.
     */
    public static DialogItem fromJSON(JSONObject jobj){
        try {
            String type = jobj.getString("type");
            DialogItem activity = new DialogItem();
            String des = jobj.optString("des");

            String img = jobj.optString("img");

            int coin_amount = jobj.optInt("coin_amount");

            activity.setType(type);
            activity.setDes(des);
            activity.setImg(img);
            activity.setCoin_amount(coin_amount);

            return activity;
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(int coin_amount) {
        this.coin_amount = coin_amount;
    }
}
