/*
 * Read-only details of one order: delivery address, notes, amount, status, shipping channel and
 * number, and times kept as strings.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class OrderDetail {
    /**
     * Reuses UserAddressList.UserAddress, so comparing it with a saved address checks only _id.
     */
    private UserAddressList.UserAddress address;
    private String notes;
    private double order_amount;
    private String order_receive_time;
    private String order_src;
    /**
     * An int status code with no named constants here; it defaults to 0 when not filled.
     */
    private int self_order_status;
    private String ship_channel;
    private String ship_sn;
    /**
     * Times are plain Strings, so no parsing or time zone is applied here.
     */
    private String ship_time;
    private List<String> specifications;

    public UserAddressList.UserAddress getAddress() {
        return address;
    }

    public String getNotes() {
        return notes;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public String getOrder_receive_time() {
        return order_receive_time;
    }

    public String getOrder_src() {
        return order_src;
    }

    public int getSelf_order_status() {
        return self_order_status;
    }

    public String getShip_channel() {
        return ship_channel;
    }

    public String getShip_sn() {
        return ship_sn;
    }

    public String getShip_time() {
        return ship_time;
    }

    public List<String> getSpecifications() {
        return specifications;
    }
}
