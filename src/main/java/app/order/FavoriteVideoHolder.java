/*
 * Holds the view references for one favorite-video row. The constructor leaves all four null, and
 * MixedContentAdapter assigns them after inflating the row layout.
 */
package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class FavoriteVideoHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView titleView;
    public TextView viewsView;
    public TextView durationView;

    public FavoriteVideoHolder(View itemView) {
        super(itemView);
    }
}
