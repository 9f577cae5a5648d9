package com.zenmerix.theater.util;

import com.google.gson.annotations.SerializedName;

/**
 * One entry in the recent-browse list; type plus id identify an entry.
 */
public final class BrowseHistoryItem {
    // stored JSON keys are the single letters used by existing saved data
    @SerializedName("a")
    public final String type;
    @SerializedName("b")
    public final int id;
    @SerializedName("c")
    public final String title;
    @SerializedName("d")
    public final String coverUrl;

    public BrowseHistoryItem(String type, int id, String title, String coverUrl) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
    }
}
