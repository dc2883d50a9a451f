/*
 * One public field, set directly by callers and null until then.
 */
package com.melneza.livemall.entity;

/**
 * Body of follow and unfollow: the anchor's user id.
 */
public class FocusAnchorRequestBody {
    public String live_owner;
}
