/*
 * Routes a tap on a chat list row to the ChatListFragment behind the adapter. The fragment is
 * reached through the adapter's listener, an ActivityHolder whose target is that fragment. Action
 * 0 opens the conversation itself. Any other action opens the other side's info screen: service
 * conversations still open the chat, groups with an id open GroupInfoActivity, and other
 * conversations open UserProfileActivity for the other user. When the adapter has no listener, the
 * tap does nothing.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import app.task.ActivityHolder;

import com.zenmerix.theater.data.model.ChatConversation;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

public final class ConversationClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 opens the chat, and every other value opens group or user
     * info.
     */
    public final int action;
    public final ChatListAdapter owner;
    public final ChatConversation conversation;

    public ConversationClickListener(ChatListAdapter owner, ChatConversation conversation, int action) {
        this.action = action;
        this.owner = owner;
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.action;
        ChatConversation conversation = this.conversation;
        ChatListAdapter owner = this.owner;
        switch (i2) {
            case 0:
                // The listener is cast to ActivityHolder and its target to ChatListFragment, so
                // the adapter must be wired with exactly those types or the tap throws
                // ClassCastException.
                ActivityHolder holder = (ActivityHolder) owner.listener;
                if (holder != null) {
                    ChatListFragment chatListFragment = (ChatListFragment) holder.target;
                    chatListFragment.openConversation(conversation);
                    return;
                }
                return;
            default:
                ActivityHolder holder2 = (ActivityHolder) owner.listener;
                if (holder2 != null) {
                    ChatListFragment chatListFragment2 = (ChatListFragment) holder2.target;
                    chatListFragment2.getClass();
                    // Service conversations have no info screen, so they fall back to opening the
                    // chat, as action 0 does.
                    if (conversation.isService()) {
                        chatListFragment2.openConversation(conversation);
                        return;
                    }
                    // A group conversation without a group id drops to the user branch, where it
                    // does nothing unless an other-user id is set.
                    if (conversation.isGroup() && conversation.getGroupId() != null) {
                        Intent intent = new Intent(chatListFragment2.getActivity(), (Class<?>) GroupInfoActivity.class);
                        intent.putExtra("group_info_id", conversation.getGroupId());
                        chatListFragment2.startActivity(intent);
                        return;
                    } else {
                        // A direct conversation with no other-user id has no profile to open, so
                        // the tap is ignored.
                        if (conversation.getOtherUserId() == null) {
                            return;
                        }
                        Intent intent2 = new Intent(chatListFragment2.getActivity(), (Class<?>) UserProfileActivity.class);
                        intent2.putExtra("profile_user_id", conversation.getOtherUserId());
                        chatListFragment2.startActivity(intent2);
                        return;
                    }
                }
                return;
        }
    }
}
