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

/**
 * Adapter for chat messages: view type 0 is a message you sent and 1 is one you received, and this
 * picks the layout.
 */
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List messages;
    public final int currentUserId;
    public final ActivityTask listener;

    public MessageAdapter(ArrayList arrayList, int i2, ActivityTask yVar) {
        this.messages = arrayList;
        this.currentUserId = i2;
        this.listener = yVar;
    }

    @Override
    public final int getItemCount() {
        return this.messages.size();
    }

    @Override
    public final int getItemViewType(int i2) {
        return !((Message) this.messages.get(i2)).isFromMe(this.currentUserId) ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int i2) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) itemViewHolder;
        Message message = (Message) this.messages.get(i2);
        TextView textView = messageViewHolder.contentText;
        // Product context adds a "商品咨询：" prefix line and order context adds its title line, each
        // only when the title is not empty.
        String a10 = "product".equals(message.getContextType()) && message.getContextTitle() != null && !message.getContextTitle().isEmpty() ? new StringBuilder("商品咨询：").append(message.getContextTitle()).append("\n").append(message.getContent()).toString() : "order".equals(message.getContextType()) && message.getContextTitle() != null && !message.getContextTitle().isEmpty() ? message.getContextTitle() + "\n" + message.getContent() : message.getContent();
        textView.setText(a10);
        String createdAt = message.getCreatedAt();
        String str = "";
        // Assumes an ISO-like timestamp and takes characters 11 to 16 as HH:mm; for example,
        // "2024-01-02T13:45:00" shows "13:45". Shorter values show nothing.
        if (createdAt != null && createdAt.length() >= 16) {
            try {
                str = createdAt.substring(11, 16);
            } catch (Exception unused) {
            }
        }
        messageViewHolder.timeText.setText(str);
        TextView textView2 = messageViewHolder.senderText;
        if (textView2 != null) {
            String senderName = message.getSenderName();
            if (senderName == null) {
                senderName = "用户";
            }
            textView2.setText(senderName);
            // Sender names are shown only in group chats.
            textView2.setVisibility(message.getGroupId() != null ? 0 : 8);
        }
        ImageView imageView = messageViewHolder.avatarView;
        if (imageView != null) {
            // The service avatar is used only for incoming service messages in one-to-one chats.
            if (message.getGroupId() == null && message.isServiceMessage() && !message.isFromMe(this.currentUserId)) {
                imageView.setImageResource(R.drawable.ic_avatar_service_manga);
            } else {
                AvatarLoader.loadImage(imageView, message.getSenderAvatarUrl());
            }
            imageView.setOnClickListener(new MultiActionListener(this, 0, message));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i2) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(i2 == 0 ? R.layout.item_message_self : R.layout.item_message_other, recyclerView, false);
        MessageViewHolder messageViewHolder = new MessageViewHolder(inflate);
        messageViewHolder.contentText = (TextView) inflate.findViewById(R.id.text_message_content);
        messageViewHolder.timeText = (TextView) inflate.findViewById(R.id.text_message_time);
        messageViewHolder.senderText = (TextView) inflate.findViewById(R.id.text_message_sender);
        messageViewHolder.avatarView = (ImageView) inflate.findViewById(R.id.image_message_avatar);
        return messageViewHolder;
    }
}
