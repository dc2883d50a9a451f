/*
 * Single public avatar field that callers assign directly; there is no accessor.
 */
package com.melneza.livemall.entity;

public class ModifyGroupInfoBean {
    public String avatar;
}
