/*
 * Holds a list of ChatGroup entries together with a last_id string and a has_next flag, with plain
 * getters and setters only; has_next reads false and the other two read null until set.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class GroupListInfo {

    private String last_id;
    private boolean has_next;
    private List<ChatGroup> group_list;

    public List<ChatGroup> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<ChatGroup> group_list) {
        this.group_list = group_list;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }


}
