/*
 * Holds a merchant's store profile as parsed by Gson; name falls back to a default shop label,
 * while description and contactText fall back to empty strings.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class MerchantStore {

    private int id;

    @SerializedName("owner_id")
    private int ownerId;

    @SerializedName("logo_url")
    private String logoUrl;

    private String name;
    private String description;
    @SerializedName("contact_text")
    private String contactText;
    private String status;

    public int getId() {
        return id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    /**
     * logoUrl and status have no fallback and stay null when the JSON lacks them.
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name == null ? "我的店铺" : name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getContactText() {
        return contactText == null ? "" : contactText;
    }

    public String getStatus() {
        return status;
    }
}
