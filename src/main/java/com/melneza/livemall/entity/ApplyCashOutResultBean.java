/*
 * Two public string fields, read directly and null until filled.
 */
package com.melneza.livemall.entity;

/**
 * Reply to a balance cash-out: the picture and line shown in the success dialog.
 */
public class ApplyCashOutResultBean {
    public String content_img_url;
    public String sub_content;
}
