/*
 * Holds the title, description and image address of one payment channel in read-only fields that
 * Gson fills from JSON, where the key image_url maps to imageUrl.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one payment channel image.
 */
public class PaymentImage {

    private String title;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
