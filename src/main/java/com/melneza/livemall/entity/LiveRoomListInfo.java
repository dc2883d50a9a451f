/*
 * Holds one page of a live room list: the rooms, a last_id and has_next for paging, a trace_id and
 * a cashback flag, each behind plain accessors.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class LiveRoomListInfo {

    private String last_id;
    private String trace_id;
    /**
     * Stored and returned by reference and null until setRoom_list runs, so callers must check for
     * null and will share any edits.
     */
    private ArrayList<LiveRoom> room_list;
    private boolean has_next;
    private boolean has_first_cashback;//拉新后新人是否有返现

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public ArrayList<LiveRoom> getRoom_list() {
        return room_list;
    }

    public void setRoom_list(ArrayList<LiveRoom> room_list) {
        this.room_list = room_list;
    }

    public boolean isHas_first_cashback() {
        return has_first_cashback;
    }

    public void setHas_first_cashback(boolean has_first_cashback) {
        this.has_first_cashback = has_first_cashback;
    }
}
