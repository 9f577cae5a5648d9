package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h3.c1_2;

/**
 * Holds the views for one conversation row in the chat list.
 */
public final class ItemViewHolder extends c1_2 {
    public TextView statusText;
    public View itemView;
    public ImageView avatarView;
    public TextView titleText;
    public TextView subtitleText;
    public TextView timeText;
    public TextView countText;

    public ItemViewHolder(View view) {
        super(view);
    }
}
