/*
 * Parses one task item from a JSON object and holds its display fields. fromJSON requires
 * show_type and reads the rest as optional strings. Only for group_view items does it walk
 * task_list, turning each entry into a TaskDataItemLevelTwo kept in mList. Other show types keep
 * the empty list that mList starts with.
 */
package com.melneza.livemall.entity;

import com.melneza.baseutils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务数组项，group_view 类型带有二级任务列表
 */

public class TaskDataItem {
    public static final String BALANCE_TYPE = "balance_type";
    // 这里数据有多条
    public static final String GROUP_VIEW_TYPE = "group_view";
    public static final String PROGRESS_BAR_TYPE = "progress_bar";

    public static String getGroupViewType() {
        return GROUP_VIEW_TYPE;
    }

    public static String getProgressBarType() {
        return PROGRESS_BAR_TYPE;
    }

    private String show_type;

    private String btn_text;

    private String expire_time;
    private String img_url;
    private String name;
    private String name_extra;
    private String favor_count;
    private String redirect_target;
    private String redirect_type;
    private String title_en;

    /**
     * Starts empty, so getList returns an empty list, not null, for non-group items or when
     * parsing task_list fails.
     */
    private ArrayList<TaskDataItemLevelTwo> mList = new ArrayList<>();

    public static TaskDataItem fromJSON(JSONObject json) {

        TaskDataItem item = null;
        try {
            // This is the one required key: if it is missing, or json is null, the catch returns
            // item while it is still null.
            String show_type = json.getString("show_type");
            item = new TaskDataItem();

            item.show_type = show_type;
            // optString gives an empty string for missing keys, so these fields are not null after
            // parsing.
            item.btn_text = json.optString("btn_text");
            item.expire_time = json.optString("expire_time");
            item.img_url = json.optString("img_url");
            item.name = json.optString("name");
            item.name_extra = json.optString("name_extra");
            item.favor_count = json.optString("favor_count");
            item.redirect_target = json.optString("redirect_target");
            item.redirect_type = json.optString("redirect_type");
            item.title_en = json.optString("title_en");

            // 如果是组合类型
            if (!StringUtils.isEqual(GROUP_VIEW_TYPE, show_type)) {
                return item;
            }

            // optJSONArray returns null if task_list is missing or is not an array; array.length()
            // then throws, and the catch returns the item with an empty list.
            JSONArray array = json.optJSONArray("task_list");
            ArrayList<TaskDataItemLevelTwo> list = new ArrayList<>();

            // list is assigned only after the loop, so an entry that is not an object drops every
            // entry parsed so far.
            for (int i = 0; i < array.length() ; i++) {
                JSONObject object = array.getJSONObject(i);

                TaskDataItemLevelTwo subData = TaskDataItemLevelTwo.fromJSON(object);
                // Entries without a title come back null and are skipped, so three entries with
                // one untitled give two items.
                if (subData != null) {
                    list.add(subData);
                }
            }

            item.setList(list);
            return item;

        } catch (Exception e) {
            e.printStackTrace();
            return item;
        }

    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getName_extra() {
        return name_extra;
    }

    public void setName_extra(String name_extra) {
        this.name_extra = name_extra;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this item.
     */
    public ArrayList<TaskDataItemLevelTwo> getList() {
        return mList;
    }

    public void setList(ArrayList<TaskDataItemLevelTwo> list) {
        mList = list;
    }

    public String getFavor_count() {
        return favor_count;
    }

    public void setFavor_count(String favor_count) {
        this.favor_count = favor_count;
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

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }
}
