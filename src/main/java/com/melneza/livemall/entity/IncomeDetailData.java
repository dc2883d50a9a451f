/*
 * Holds one income record — id, amount, operate time, description and view type, all as strings —
 * parsed from a JSONObject by fromJSON and printed by toString.
 */
package com.melneza.livemall.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeDetailData {
    private String id;
    private String amount;
    private String operate_time;
    private String desc;
    private String view_type;

    /**
     * Only _id is required: getString throws JSONException when it is missing, which is caught,
     * printed and turned into null, while optString returns a default for absent amount, desc and
     * operate_time. A null jsonObject throws NullPointerException, which this catch does not
     * cover. view_type is never read here and stays null.
     */
    public static IncomeDetailData fromJSON(JSONObject jsonObject){
        try {
            String id = jsonObject.getString("_id");
            String amount = jsonObject.optString("amount");
            String desc = jsonObject.optString("desc");
            String operate_time = jsonObject.optString("operate_time");

            IncomeDetailData data = new IncomeDetailData();
            data.setAmount(amount);

            data.setDesc(desc);
            data.setId(id);
            data.setOperate_time(operate_time);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    /**
     * Prints id unquoted and the other three values in single quotes, leaving out view_type.
     */
    @Override
    public String toString() {
        return "IncomeDetailData{" +
                "id=" + id +
                ", amount='" + amount + '\'' +
                ", operate_time='" + operate_time + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
