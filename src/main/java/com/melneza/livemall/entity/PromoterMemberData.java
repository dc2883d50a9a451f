/*
 * One page of PromoterMemberBean entries with a total member count and last_id.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class PromoterMemberData {
    private List<PromoterMemberBean> member_list;
    /**
     * Sent separately rather than computed from member_list, so it can differ from the size of one
     * page.
     */
    private int member_count;
    private String last_id;

    public List<PromoterMemberBean> getMember_list() {
        return member_list;
    }

    public int getMember_count() {
        return member_count;
    }

    public String getLast_id() {
        return last_id;
    }
}
