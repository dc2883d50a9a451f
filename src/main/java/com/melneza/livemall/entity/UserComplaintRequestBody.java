/*
 * Complaint request body filled field by field through setters, with no getters; unset fields stay
 * null.
 */
package com.melneza.livemall.entity;

public class UserComplaintRequestBody {
    private String user_id;
    private String group_id;
    private String broad_cast_room_id;
    private String source;
    private String desc;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setBroad_cast_room_id(String broad_cast_room_id) {
        this.broad_cast_room_id = broad_cast_room_id;
    }

    /**
     * source and desc are free Strings with no validation or length limit applied here.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
