/*
 * Read-only page of entries; last_id is an int, 0 when missing, and details may be null.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * One page of balance entries; last_id is the cursor of the next page.
 */
public class DetailReceiptPayBean {
    private int last_id;
    private List<DetailBean> details;

    public int getLast_id() {
        return last_id;
    }

    public List<DetailBean> getDetails() {
        return details;
    }
}
