/*
 * One page of promoters, where total is a separate count not tied to the size of data.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class PromoterListResultBean {
    public ArrayList<PromoterBean> data;
    public int total;
}
