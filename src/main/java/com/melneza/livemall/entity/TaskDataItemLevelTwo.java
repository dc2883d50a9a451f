/*
 * Parses one second-level task from a JSON object and holds it. fromJSON first reads every
 * optional field with opt* defaults, then requires title. Only when title is present does it build
 * the item and copy the values in through setters. create_time and need_count are never filled by
 * fromJSON and stay null unless set later.
 */
package com.melneza.livemall.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDataItemLevelTwo {
    /**
     * button_text : 去支付
     * coin_amount : 15
     * description : 766990元豆+0元钱提现
     * online : true
     * percent_status : 50
     * redirect_target : APPBOX_ANDROID_REWARD_APPLIST_PAGE
     * redirect_type : app
     * task_status : 1
     * task_type : 1
     * title : 下载试玩
     */

    private String button_text;
    private String coin_amount;
    private String create_time;
    private String description;
    private String need_count;
    private boolean online;
    private String percent_status;
    private String redirect_target;
    private String redirect_type;
    private int task_status;
    private int task_type;
    private String title;
    private String cash_amount;
    private String title_en;

    /**
     * Returns null when title is missing, and TaskDataItem.fromJSON skips such results. A null
     * json throws NullPointerException from the first optString call, which sits outside the try.
     */
    public static TaskDataItemLevelTwo fromJSON(JSONObject json) {
        TaskDataItemLevelTwo item = null;

        // The opt* reads never throw: a missing string becomes empty, and a missing online becomes
        // false.
        String button_text = json.optString("button_text");
        // Amounts stay as text, so a numeric 15, as in the sample, is stored as "15" and callers
        // must parse it before doing arithmetic.
        String coin_amount = json.optString("coin_amount");
        String description = json.optString("description");
        boolean online = json.optBoolean("online");
        // percent_status is also text, for example "50", and turning it into a progress value is
        // left to callers.
        String percent_status = json.optString("percent_status");
        String redirect_target = json.optString("redirect_target");
        String redirect_type = json.optString("redirect_type");
        // task_status falls back to -1, so an absent status differs from a real 0, while task_type
        // falls back to 0, so an absent type reads as type 0.
        int task_status = json.optInt("task_status", -1);
        int task_type = json.optInt("task_type");
        String cash_amount = json.optString("cash_amount");

        try{
            // title is the only required key: getString throws JSONException when it is missing,
            // so no item is built.
            String title = json.getString("title");

            item = new TaskDataItemLevelTwo();
            item.setButton_text(button_text);
            item.setCoin_amount(coin_amount);
            item.setDescription(description);
            item.setOnline(online);
            item.setPercent_status(percent_status);
            item.setRedirect_target(redirect_target);
            item.setRedirect_type(redirect_type);
            item.setTask_status(task_status);
            item.setTask_type(task_type);
            item.setTitle(title);
            item.setCash_amount(cash_amount);
            // title_en is read inside the try but is optional too, and it becomes empty when
            // missing.
            item.setTitle_en(json.optString("title_en"));

        }catch (JSONException e){
            // Only the trace is printed; item stays null and is returned below.
            e.printStackTrace();
        }

        return item;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNeed_count() {
        return need_count;
    }

    public void setNeed_count(String need_count) {
        this.need_count = need_count;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getPercent_status() {
        return percent_status;
    }

    public void setPercent_status(String percent_status) {
        this.percent_status = percent_status;
    }

    public String getRedirect_target() {
        return redirect_target;
    }

    public void setRedirect_target(String redirect_target) {
        this.redirect_target = redirect_target;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }
}
