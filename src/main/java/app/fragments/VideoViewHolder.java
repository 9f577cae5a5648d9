/*
 * Holds the cover, text, VIP badge and share button views of one video grid cell, filled in by
 * VideoListAdapter.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class VideoViewHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView duration;
    public TextView title;
    public TextView views;
    public TextView vipBadge;
    public ImageView shareButton;

    public VideoViewHolder(View view) {
        super(view);
    }
}
