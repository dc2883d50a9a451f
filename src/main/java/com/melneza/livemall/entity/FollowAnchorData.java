/*
 * Read-only page of followed anchors with its paging cursor and a trace id.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * A page of followed anchors. The first online_num rooms are live.
 */
public class FollowAnchorData {
    private List<FollowAnchorBean> room_list;
    /**
     * For example, online_num 3 with ten rooms: indices 0 to 2 are live, 3 to 9 are not.
     */
    private int online_num;
    private boolean has_first_cashback;
    private String trace_id;
    /**
     * has_next false means there is no further page to ask for with last_id.
     */
    private boolean has_next;
    private String last_id;

    public List<FollowAnchorBean> getRoom_list() {
        return room_list;
    }

    public int getOnline_num() {
        return online_num;
    }

    public boolean isHas_first_cashback() {
        return has_first_cashback;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public boolean isHas_next() {
        return has_next;
    }

    public String getLast_id() {
        return last_id;
    }
}
