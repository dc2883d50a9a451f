/*
 * A general-purpose serializable item with an icon resource id, numeric code, name, string ids,
 * avatar and a selected flag, built through constructors that each fill a different subset of
 * fields.
 */
package com.melneza.livemall.entity;

import java.io.Serializable;

public class CommEntity  implements Serializable {

    /**
     * 图片id
     */
    public int iconResourceId;
    /**
     * 代码
     */
    public int code;
    /**
     * 名字
     */
    public String name;
    public String id;
    public String group_id;
    public String avatar;

    /**
     *  是否 选中 中
     */
    public boolean selected;
    /**
     * Fields a constructor leaves out keep Java defaults: 0, null or false. For example, new
     * CommEntity(5, "x") leaves id and avatar null.
     */
    public CommEntity() {
    }

    public CommEntity(String id,String name) {
       this.id = id;
       this.name = name;
    }

    public CommEntity(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public CommEntity(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public CommEntity(int code, String name, int iconResourceId) {
        this.code = code;
        this.name = name;
        this.iconResourceId = iconResourceId;
    }

    public CommEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }
}
