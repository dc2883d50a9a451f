/*
 * Read-only id and name pair on top of BaseEntity; the id is a String, unlike the int ids in some
 * other entities.
 */
package com.melneza.livemall.entity;

import com.melneza.livemall.config.base.BaseEntity;

public class UserFavorite extends BaseEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
