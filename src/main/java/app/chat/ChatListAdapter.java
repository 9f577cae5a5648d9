/*
 * Binds one of three row kinds, chosen once by the type passed to the constructor: 0 for
 * conversations, 1 for group members, and any other value for contact or search user rows.
 * onCreateViewHolder inflates the layout for that type and fills the holder's view fields, then
 * onBindViewHolder casts the item at the position to the matching model and fills those views.
 * Clicks go to small listener objects that get this adapter plus the bound item. The items list
 * and the holder kind must agree with type, or the casts throw ClassCastException.
 */
package app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ChatConversation;
import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.data.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AvatarLoader;
import recycler.RecyclerAdapter;
import app.task.ActivityHolder;

import java.util.ArrayList;
import java.util.List;

public final class ChatListAdapter extends RecyclerAdapter {
    /**
     * Row kind for the whole adapter, so one instance never mixes kinds.
     */
    public final int type;
    /**
     * Held by reference: ChatListFragment passes its conversations list, then clears it and calls
     * notifyDataSetChanged, so changes show up here without a new adapter.
     */
    public final java.util.List items;
    public final Object listener;

    public ChatListAdapter(ArrayList items, ActivityHolder listener, int type) {
        super();
        this.type = type;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(recycler.ItemViewHolder itemViewHolder, int position) {
        switch (this.type) {
            case 0:
                ItemViewHolder conversationHolder = (ItemViewHolder) itemViewHolder;
                ChatConversation chatConversation = (ChatConversation) this.items.get(position);
                // Fallback label used when lastMessageAt is null or shorter than 16 characters.
                String timeLabel = "刚刚";
                // Service conversations always show the bundled service avatar and never load a
                // URL.
                if (chatConversation.isService()) {
                    conversationHolder.avatarView.setVisibility(View.VISIBLE);
                    conversationHolder.avatarText.setVisibility(View.GONE);
                    conversationHolder.avatarView.setImageResource(R.drawable.ic_avatar_service_manga);
                } else {
                    String avatarUrl = chatConversation.getAvatarUrl();
                    // A null, empty or whitespace-only URL falls back to the text avatar; in each
                    // branch exactly one of the image and text views stays visible.
                    if (avatarUrl == null || avatarUrl.trim().isEmpty()) {
                        conversationHolder.avatarView.setVisibility(View.GONE);
                        conversationHolder.avatarText.setVisibility(View.VISIBLE);
                        conversationHolder.avatarText.setText(chatConversation.getAvatarText());
                    } else {
                        conversationHolder.avatarView.setVisibility(View.VISIBLE);
                        conversationHolder.avatarText.setVisibility(View.GONE);
                        AvatarLoader.loadImage(conversationHolder.avatarView, avatarUrl);
                    }
                }
                conversationHolder.nameText.setText(chatConversation.getTitle());
                conversationHolder.previewText.setText(chatConversation.getPreview());
                String lastMessageAt = chatConversation.getLastMessageAt();
                // For a timestamp shaped like yyyy-MM-ddTHH:mm:ss, characters 11 to 15 are HH:mm,
                // so only the time of day is shown; the length check keeps substring in range.
                if (lastMessageAt != null && lastMessageAt.length() >= 16) {
                    try {
                        timeLabel = lastMessageAt.substring(11, 16);
                    } catch (Exception unused) { }
                }
                conversationHolder.timeText.setText(timeLabel);
                int unreadCount = chatConversation.getUnreadCount();
                // Zero or negative counts hide the badge, and counts above 99 are capped: 150
                // shows 99+ while 7 shows 7.
                if (unreadCount > 0) {
                    conversationHolder.unreadText.setVisibility(View.VISIBLE);
                    conversationHolder.unreadText.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                } else {
                    conversationHolder.unreadText.setVisibility(View.GONE);
                }
                // Mode 0 is for the whole row and mode 1 for the avatar container, which
                // onCreateViewHolder stored in avatarContainer.
                conversationHolder.itemView.setOnClickListener(new ConversationClickListener(this, chatConversation, 0));
                conversationHolder.avatarContainer.setOnClickListener(new ConversationClickListener(this, chatConversation, 1));
                return;
            case 1:
                GroupMemberViewHolder groupMemberViewHolder = (GroupMemberViewHolder) itemViewHolder;
                ChatGroupMember chatGroupMember = (ChatGroupMember) this.items.get(position);
                TextView textView = groupMemberViewHolder.nameText;
                StringBuilder sb = new StringBuilder();
                sb.append(chatGroupMember.getNickname());
                // The owner suffix is added only when the role equals the exact string owner;
                // calling equals on the literal also copes with a null role.
                sb.append("owner".equals(chatGroupMember.getRole()) ? " · 群主" : "");
                textView.setText(sb.toString());
                AvatarLoader.loadImage(groupMemberViewHolder.avatarView, chatGroupMember.getAvatarUrl());
                // Tap and long-press get separate listeners, both holding this adapter and the
                // member.
                groupMemberViewHolder.itemView.setOnClickListener(new MultiActionListener(this, 1, chatGroupMember));
                groupMemberViewHolder.itemView.setOnLongClickListener(new MemberLongClickListener(this, chatGroupMember));
                return;
            default:
                SocialUserViewHolder socialUserViewHolder = (SocialUserViewHolder) itemViewHolder;
                ContactItem contactItem = (ContactItem) this.items.get(position);
                User user = contactItem.user;
                // The nickname is preferred, and the username is used only when the nickname is
                // null; an empty nickname is still shown.
                socialUserViewHolder.nameText.setText(user.getNickname() != null ? user.getNickname() : user.getUsername());
                // The note is shown only for a pending request (non-null requestId) with a
                // non-empty note; otherwise the row shows @username, plus a merchant suffix for
                // merchant users.
                String requestMessage = (contactItem.requestId == null || contactItem.note == null || contactItem.note.isEmpty())
                        ? "@" + user.getUsername() + (user.isMerchant() ? " · 认证商家" : "")
                        : contactItem.note;
                socialUserViewHolder.metaText.setText(requestMessage);
                AvatarLoader.loadImage(socialUserViewHolder.avatarView, user.getAvatarUrl());
                // A pending request always gets an enabled accept button, whatever the relation
                // status is.
                boolean pendingRequest = contactItem.requestId != null;
                if (pendingRequest) {
                    socialUserViewHolder.actionButton.setText("接受");
                    socialUserViewHolder.actionButton.setEnabled(true);
                } else {
                    // Maps the status to a label: friends gets a message action, outgoing_pending
                    // an already-applied label, incoming_pending accept, and any other value, null
                    // included, a view label. Only outgoing_pending disables the button.
                    String relationStatus = user.getRelationStatus();
                    socialUserViewHolder.actionButton.setText(
                            "friends".equals(relationStatus) ? "发消息"
                                    : "outgoing_pending".equals(relationStatus) ? "已申请"
                                    : "incoming_pending".equals(relationStatus) ? "接受" : "查看"
                    );
                    socialUserViewHolder.actionButton.setEnabled(!"outgoing_pending".equals(relationStatus));
                }
                // Mode 0 handles the whole row and mode 1 only the action button.
                socialUserViewHolder.itemView.setOnClickListener(new SocialUserClickListener(this, contactItem, 0));
                socialUserViewHolder.actionButton.setOnClickListener(new SocialUserClickListener(this, contactItem, 1));
                return;
        }
    }

    @Override
    public final recycler.ItemViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        // viewType is not consulted; the adapter-wide type picks the layout and holder, which must
        // match the cast in onBindViewHolder.
        switch (this.type) {
            case 0:
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_chat_conversation, recyclerView, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(inflate);
                itemViewHolder.avatarText = (TextView) inflate.findViewById(R.id.text_avatar);
                itemViewHolder.avatarView = (ImageView) inflate.findViewById(R.id.image_avatar);
                // The avatar container is the view that gets the mode
                // 1 click listener in onBindViewHolder.
                itemViewHolder.avatarContainer = inflate.findViewById(R.id.avatar_container);
                itemViewHolder.nameText = (TextView) inflate.findViewById(R.id.text_title);
                itemViewHolder.previewText = (TextView) inflate.findViewById(R.id.text_preview);
                itemViewHolder.timeText = (TextView) inflate.findViewById(R.id.text_time);
                itemViewHolder.unreadText = (TextView) inflate.findViewById(R.id.text_unread);
                return itemViewHolder;
            case 1:
                View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_group_member, recyclerView, false);
                GroupMemberViewHolder groupMemberViewHolder = new GroupMemberViewHolder(inflate2);
                groupMemberViewHolder.avatarView = (CircleImageView) inflate2.findViewById(R.id.image_group_member);
                groupMemberViewHolder.nameText = (TextView) inflate2.findViewById(R.id.text_group_member_name);
                return groupMemberViewHolder;
            default:
                View inflate3 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_social_user, recyclerView, false);
                SocialUserViewHolder socialUserViewHolder = new SocialUserViewHolder(inflate3);
                socialUserViewHolder.avatarView = (CircleImageView) inflate3.findViewById(R.id.image_social_avatar);
                socialUserViewHolder.nameText = (TextView) inflate3.findViewById(R.id.text_social_name);
                socialUserViewHolder.metaText = (TextView) inflate3.findViewById(R.id.text_social_meta);
                socialUserViewHolder.actionButton = (Button) inflate3.findViewById(R.id.btn_social_action);
                return socialUserViewHolder;
        }
    }

    @Override
    public final int getItemCount() {
        // Every type counts the same backing list.
        switch (this.type) {
            case 0:
            case 1:
            default:
                return this.items.size();
        }
    }
}
