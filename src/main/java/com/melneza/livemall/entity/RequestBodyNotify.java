/*
 * Notification request body with public fields; notify_show_type is a list of Integer codes.
 */
package com.melneza.livemall.entity;

import java.util.List;

public class RequestBodyNotify {
    public String group_id;
    public String title;
    public String desc;
    public List<Integer> notify_show_type;
}
