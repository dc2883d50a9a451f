/*
 * A public list, null when absent, so check it before iterating.
 */
package com.melneza.livemall.entity;

import java.util.List;

/**
 * Groups shared with another user; read as a public field.
 */
public class CommonListInfo {
    public List<CommEntity> group_list;
}
