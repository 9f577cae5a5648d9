package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a product category; a null or 0 parent id is top level.
 */
public class Category {

    private int id;

    private String name;

    /**
     * Boxed, so a JSON null stays null; unboxing it unchecked throws NullPointerException.
     */
    @SerializedName("parent_id")
    private Integer parentId;

    @SerializedName("parent_name")
    private String parentName;

    /**
     * This reads as false when the key is missing.
     */
    @SerializedName("is_active")
    private boolean isActive;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public boolean isActive() {
        return isActive;
    }
}
