/*
 * Serves both as the click listener of a contacts row and as the background and main-thread steps
 * that accept a friend request, with the mode choosing which. Each step finds the ContactsActivity
 * through the adapter's listener holder. The action button either queues a mode 2 copy of itself
 * on the activity's executor, opens a chat, or falls through to the profile. Mode 2 calls
 * FriendRequestCall with action accept and, on success, posts mode 3 to the main handler, which
 * reloads the requests and the search results.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import app.task.ActivityHolder;

import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Contacts rows: mode 0 is a tap on the row (profile), 1 a tap on the action button. Mode 2 accepts
 * the friend request off the main thread and mode 3 then reloads both lists.
 */
public final class SocialUserClickListener implements View.OnClickListener, Runnable {
    public final int mode;
    public final ChatListAdapter adapter;
    public final ContactItem item;

    public SocialUserClickListener(ChatListAdapter adapter, ContactItem item, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ContactsActivity activity = (ContactsActivity) ((ActivityHolder) this.adapter.listener).target;
        User user = this.item.user;
        if (this.mode == 1) {
            String relationStatus = user.getRelationStatus();
            // A request id on the item itself counts first. Otherwise a user whose relation is
            // incoming_pending and who carries a request id also counts as acceptable.
            if (this.item.requestId != null || ("incoming_pending".equals(relationStatus) && user.getFriendRequestId() != null)) {
                activity.executor.execute(new SocialUserClickListener(this.adapter, this.item, 2));
                return;
            }
            if ("friends".equals(relationStatus)) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chat_other_user_id", user.getId());
                intent.putExtra("chat_title", user.getNickname() != null ? user.getNickname() : user.getUsername());
                activity.startActivity(intent);
                return;
            }
        }
        // Reached by mode 0, and by an action tap on a user who is neither acceptable nor a
        // friend.
        Intent intent2 = new Intent(activity, UserProfileActivity.class);
        intent2.putExtra("profile_user_id", user.getId());
        activity.startActivity(intent2);
    }

    @Override
    public final void run() {
        ContactsActivity activity = (ContactsActivity) ((ActivityHolder) this.adapter.listener).target;
        ContactItem item = this.item;
        switch (this.mode) {
            case 2:
                HashMap<String, Object> body = new HashMap<>();
                body.put("action", "accept");
                // Uses the item's request id when present, else the user's. onClick queues this
                // mode only when one of the two is set.
                int requestId = item.requestId != null ? item.requestId : item.user.getFriendRequestId();
                try {
                    Response response = new FriendRequestCall(requestId, body).run();
                    if (!response.isSuccessful()) {
                        activity.showStatus(ContactsActivity.extractError(response));
                        return;
                    }
                    activity.showStatus("已成为好友");
                    // The status line is set before the reload is posted, so the success text
                    // shows even while the lists refresh.
                    activity.mainHandler.post(new SocialUserClickListener(this.adapter, item, 3));
                } catch (Exception e) {
                    activity.showStatus("网络连接失败，请稍后重试");
                }
                return;
            default:
                activity.loadFriendRequests();
                activity.searchUsers();
                return;
        }
    }
}
