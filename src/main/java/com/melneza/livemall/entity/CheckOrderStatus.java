/*
 * Holds one status code, read only through its getter; 0 when the field is missing.
 */
package com.melneza.livemall.entity;

/**
 * order_status 201 means the order is paid.
 */
public class CheckOrderStatus {
    private int order_status;

    public int getOrder_status() {
        return order_status;
    }
}
