package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views for one conversation row in the chat list.
 */
public final class ItemViewHolder extends recycler.ItemViewHolder {
    public TextView statusText;
    public View avatarContainer;
    public ImageView avatarView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView priceText;
    public TextView countText;

    public ItemViewHolder(View view) {
        super(view);
    }
}
