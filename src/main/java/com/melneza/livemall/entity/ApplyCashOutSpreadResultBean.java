/*
 * Same two public fields as the balance cash-out reply, both null until filled.
 */
package com.melneza.livemall.entity;

/**
 * Reply to a promotion cash-out, handed whole to the result dialog.
 */
public class ApplyCashOutSpreadResultBean {
    public String content_img_url;
    public String sub_content;
}
