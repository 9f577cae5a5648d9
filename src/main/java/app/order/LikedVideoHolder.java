package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * Holds the cover and three text views of one liked video row.
 */
public final class LikedVideoHolder extends ItemViewHolder {
    /**
     * The constructor does not set these fields, so they stay null until assigned.
     */
    public ImageView cover; public TextView titleView, durationView, viewsView;
    public LikedVideoHolder(View itemView) { super(itemView); }
}
