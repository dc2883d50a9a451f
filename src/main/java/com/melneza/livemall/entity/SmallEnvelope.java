/*
 * Serializable holder for a small envelope's state: an open flag, a countdown, an id and a needed
 * time, all ints behind plain accessors.
 */
package com.melneza.livemall.entity;

import java.io.Serializable;

public class SmallEnvelope implements Serializable {

    /**
     * can_open : 0
     * countdown_time : 60
     * id : 2
     * need_time : 60
     */

    private int can_open;
    private int countdown_time;
    private int id;
    private int need_time;

    /**
     * can_open is an int, not a boolean; the sample above shows 0, and nothing here limits it to 0
     * or 1.
     */
    public int getCan_open() {
        return can_open;
    }

    public void setCan_open(int can_open) {
        this.can_open = can_open;
    }

    public int getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNeed_time() {
        return need_time;
    }

    public void setNeed_time(int need_time) {
        this.need_time = need_time;
    }
}
