/*
 * Public fields: a wake-up text and an ArrayList of instruction strings.
 */
package com.melneza.livemall.entity;

import java.util.ArrayList;

public class WakeUpResultBean {
    public String wakeup_text;
    public ArrayList<String> how_to_wakeup;
}
