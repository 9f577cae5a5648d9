/*
 * Holds one message row's content, time, sender and avatar views; sender and avatar stay null when
 * the layout lacks them.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView contentText;
    public TextView timeText;
    public TextView senderText;
    public ImageView avatarView;

    public MessageViewHolder(View view) {
        super(view);
    }
}
