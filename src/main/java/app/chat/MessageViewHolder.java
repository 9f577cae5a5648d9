package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import h3.c1_2;

/**
 * Holds the views for a chat message row; sender and avatar views may be null in some layouts.
 */
public final class MessageViewHolder extends c1_2 {
    public TextView contentText;
    public TextView timeText;
    public TextView senderText;
    public ImageView avatarView;

    public MessageViewHolder(View view) {
        super(view);
    }
}
