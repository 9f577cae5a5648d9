package com.zenmerix.theater.util;

import com.google.gson.annotations.SerializedName;

public final class BrowseHistoryItem {
    // stored JSON keys are the single letters used by existing saved data
    @SerializedName("a")
    public final String title;
    @SerializedName("b")
    public final int id;
    @SerializedName("c")
    public final String coverUrl;
    @SerializedName("d")
    public final String targetUrl;

    public BrowseHistoryItem(String title, int id, String coverUrl, String targetUrl) {
        this.title = title;
        this.id = id;
        this.coverUrl = coverUrl;
        this.targetUrl = targetUrl;
    }
}
