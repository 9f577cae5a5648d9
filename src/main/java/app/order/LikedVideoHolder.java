package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * Holds the avatar and three text views of one profile list row.
 */
public final class ProfileViewHolder extends ItemViewHolder {
    public ImageView avatar; public TextView titleView, valueView, subtitleView;
    public ProfileViewHolder(View itemView) { super(itemView); }
}
