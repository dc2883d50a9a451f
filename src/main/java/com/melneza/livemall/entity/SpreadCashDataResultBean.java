/*
 * Float cash amounts, which hold values like 0.1 inexactly, plus a list of channel type strings.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class SpreadCashDataResultBean {
    public float allow_cash;

    public float cash_balance;

    public ArrayList<String> channel_type_list;
}
