/*
 * Handles the buttons of UserProfileActivity. Action 0 closes the screen, action 1 runs the friend
 * action that fits the loaded user's relation status, and any other value opens a chat with that
 * user. Every action except 0 does nothing until the profile has loaded and user is set.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.task.PayloadCall;

import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

import java.util.HashMap;

public final class ProfileActionListener implements View.OnClickListener {

    public final int action;
    public final UserProfileActivity activity;

    public ProfileActionListener(UserProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.action;
        UserProfileActivity userProfileActivity = this.activity;
        switch (i2) {
            case 0:
                userProfileActivity.finish();
                return;
            case 1:
                User user = userProfileActivity.user;
                if (user == null) {
                    return;
                }
                String relationStatus = user.getRelationStatus();
                // "friends" asks for confirmation before deleting, through ConfirmClickListener
                // action 1. "incoming_pending" with a request id accepts that request, and
                // "outgoing_pending" does nothing. Every other status sends a new request with a
                // default greeting, including "incoming_pending" when there is no request id. Each
                // call is handed to updateRelation together with a message string.
                if ("friends".equals(relationStatus)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(userProfileActivity).setTitle("删除好友");
                    builder.setMessage("删除后仍会保留历史消息，确认继续？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("删除", new ConfirmClickListener(userProfileActivity, 1));
                    builder.show();
                } else if ("incoming_pending".equals(relationStatus) && userProfileActivity.user.getFriendRequestId() != null) {
                    // The request id was null-checked above, so unboxing it to int here cannot
                    // fail.
                    int friendRequestId = userProfileActivity.user.getFriendRequestId();
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("action", "accept");
                    userProfileActivity.updateRelation(new FriendRequestCall(friendRequestId, hashMap), "已成为好友");
                } else if (!"outgoing_pending".equals(relationStatus)) {
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("message", "你好，想加你为好友");
                    userProfileActivity.updateRelation(new PayloadCall(userProfileActivity, 15, hashMap), "好友申请已发送");
                }
                return;
            default:
                if (userProfileActivity.user == null) {
                    return;
                }
                Intent intent = new Intent(userProfileActivity, ChatActivity.class);
                intent.putExtra("chat_other_user_id", userProfileActivity.user.getId());
                // Admin users open as a service chat, and the chat title falls back to the
                // username when there is no nickname.
                intent.putExtra("chat_is_service", "admin".equals(userProfileActivity.user.getRole()));
                intent.putExtra("chat_title", userProfileActivity.user.getNickname() != null ? userProfileActivity.user.getNickname() : userProfileActivity.user.getUsername());
                userProfileActivity.startActivity(intent);
                return;
        }
    }
}
