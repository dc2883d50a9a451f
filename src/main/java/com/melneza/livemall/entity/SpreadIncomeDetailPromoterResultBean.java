/*
 * One page of promoter profit rows, where total is not tied to the size of data.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class SpreadIncomeDetailPromoterResultBean {
    public int total;

    public ArrayList<SpreadIncomeDetailPromoterBean> data;
}
