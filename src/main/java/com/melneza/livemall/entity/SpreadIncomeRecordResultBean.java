/*
 * Public page of SpreadIncomeRecordBean entries with a last_id paging key.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class SpreadIncomeRecordResultBean {
    public List<SpreadIncomeRecordBean> details;
    public String last_id;
}
