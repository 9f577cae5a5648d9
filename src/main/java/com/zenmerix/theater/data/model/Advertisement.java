/*
 * Gson fills one of these from each entry of the ads list that AdsApi.fetchAds returns. image_url
 * and link_url map onto camel-case fields, and each getter returns null for a key the server
 * omits.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one advertisement.
 */
public class Advertisement {

    private String title;

    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("link_url")
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
