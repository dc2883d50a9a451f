/*
 * Wraps a list of game income entries, and list stays null until assigned.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class PromoterGameIncomeResultBean {

    public ArrayList<PromoterGameIncomeBean> list;
}
