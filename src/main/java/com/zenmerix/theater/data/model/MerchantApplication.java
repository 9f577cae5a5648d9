/*
 * Holds a merchant application with the shop and contact details plus the review status and note;
 * every text getter except getStatus turns null into an empty string, so callers get "" rather
 * than null.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class MerchantApplication {

    private int id;

    @SerializedName("shop_name")
    private String shopName;

    @SerializedName("contact_name")
    private String contactName;

    @SerializedName("contact_phone")
    private String contactPhone;

    private String description;
    private String status;

    @SerializedName("review_note")
    private String reviewNote;

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName == null ? "" : shopName;
    }

    public String getContactName() {
        return contactName == null ? "" : contactName;
    }

    public String getContactPhone() {
        return contactPhone == null ? "" : contactPhone;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getStatus() {
        // The one text field without a fallback: null here means the JSON carried no status.
        return status;
    }

    public String getReviewNote() {
        return reviewNote == null ? "" : reviewNote;
    }
}
