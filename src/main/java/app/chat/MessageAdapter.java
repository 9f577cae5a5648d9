/*
 * Shows a chat's messages in a RecyclerView. Each message gets the self or the other layout,
 * chosen by comparing its sender with the current user id. Binding fills the text, time, sender
 * name and avatar. Avatar taps go to MultiActionListener kind 0, which uses this adapter's
 * listener to open the sender's profile from ChatActivity.
 */
package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.task.ActivityTask;
import app.util.AvatarLoader;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Message;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List messages;
    /**
     * Passed to isFromMe for each message, both to pick the view type and to decide whether the
     * service avatar applies.
     */
    public final int currentUserId;
    public final ActivityTask listener;

    public MessageAdapter(ArrayList messages, int currentUserId, ActivityTask listener) {
        this.messages = messages;
        this.currentUserId = currentUserId;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    @Override
    public final int getItemViewType(int i2) {
        // View type 0 means the current user sent the message and uses item_message_self; 1 means
        // it was received and uses item_message_other.
        return !((Message) this.messages.get(i2)).isFromMe(this.currentUserId) ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        Message message = (Message) this.messages.get(position);
        TextView textView = messageViewHolder.contentText;
        // Product-context messages get a first line of "商品咨询：" plus the context title, and
        // order-context messages get the bare title as that line. Any other type, or a null or
        // empty title, shows only the content. For example, a product message titled "A" with
        // content "hi" shows "商品咨询：A" above "hi".
        String content = "product".equals(message.getContextType()) && message.getContextTitle() != null && !message.getContextTitle().isEmpty() ? new StringBuilder("商品咨询：").append(message.getContextTitle()).append("\n").append(message.getContent()).toString() : "order".equals(message.getContextType()) && message.getContextTitle() != null && !message.getContextTitle().isEmpty() ? message.getContextTitle() + "\n" + message.getContent() : message.getContent();
        textView.setText(content);
        String createdAt = message.getCreatedAt();
        String time = "";
        // Takes characters 11 to 15 of the timestamp as the hour and minute, which assumes a
        // fixed-width date-time string. Strings shorter than 16 characters leave the time blank.
        if (createdAt != null && createdAt.length() >= 16) {
            try {
                time = createdAt.substring(11, 16);
            } catch (Exception unused) {
            }
        }
        messageViewHolder.timeText.setText(time);
        TextView senderView = messageViewHolder.senderText;
        // A layout may lack the sender or avatar view, which findViewById then returns as null, so
        // both are checked. The sender name shows only for group messages and defaults to "用户".
        if (senderView != null) {
            String senderName = message.getSenderName();
            if (senderName == null) {
                senderName = "用户";
            }
            senderView.setText(senderName);
            senderView.setVisibility(message.getGroupId() != null ? View.VISIBLE : View.GONE);
        }
        ImageView imageView = messageViewHolder.avatarView;
        if (imageView != null) {
            // Only incoming one-to-one service messages use the bundled service avatar; every
            // other message loads the sender's avatar URL.
            if (message.getGroupId() == null && message.isServiceMessage() && !message.isFromMe(this.currentUserId)) {
                imageView.setImageResource(R.drawable.ic_avatar_service_manga);
            } else {
                AvatarLoader.loadImage(imageView, message.getSenderAvatarUrl());
            }
            // A fresh listener is set on every bind, so a recycled row always reports the message
            // now bound to it.
            imageView.setOnClickListener(new MultiActionListener(this, 0, message));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_message_self : R.layout.item_message_other, parent, false);
        MessageViewHolder messageViewHolder = new MessageViewHolder(view);
        messageViewHolder.contentText = (TextView) view.findViewById(R.id.text_message_content);
        messageViewHolder.timeText = (TextView) view.findViewById(R.id.text_message_time);
        messageViewHolder.senderText = (TextView) view.findViewById(R.id.text_message_sender);
        messageViewHolder.avatarView = (ImageView) view.findViewById(R.id.image_message_avatar);
        return messageViewHolder;
    }
}
