/*
 * Loads and shows a user profile in two steps that share the activity's user field. Action 0
 * fetches the profile synchronously through the chat API and stores the user. It then posts action
 * 1 to the main handler, or posts ProfileErrorTask action 0 with an error text on failure. Action
 * 1 renders the stored user: avatar, names, merchant badge, friend count, and the relation and
 * message buttons.
 */
package app.chat;

import android.os.Handler;
import android.view.View;

import com.zenmerix.theater.data.api.ApiClient;
import app.util.AvatarLoader;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

import retrofit2.Response;

public final class ProfileLoadTask implements Runnable {

    public final int action;
    public final UserProfileActivity activity;

    public ProfileLoadTask(UserProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i2 = this.action;
        UserProfileActivity userProfileActivity = this.activity;
        // Starts at 1 so that "friends", which sets nothing in the switch below, maps to case 1.
        int i4 = 1;
        switch (i2) {
            case 0:
                userProfileActivity.getClass();
                Handler handler = userProfileActivity.mainHandler;
                try {
                    // execute() blocks until the response arrives, so this branch must run off the
                    // main thread, where Android forbids network calls.
                    Response<ChatApi.UserResponse> response = ApiClient.chatApi().getUserProfile(userProfileActivity.userId).execute();
                    // A non-success response or an empty body becomes a message through
                    // extractError. Any thrown exception, such as a timeout or a parse error,
                    // gives the fixed network-failure text instead.
                    if (response.isSuccessful() && response.body() != null) {
                        // The user is written on this worker thread and read by action 1 only
                        // after the post to the main handler.
                        userProfileActivity.user = response.body().getUser();
                        handler.post(new ProfileLoadTask(userProfileActivity, 1));
                    } else {
                        String error = UserProfileActivity.extractError(response);
                        handler.post(new ProfileErrorTask(userProfileActivity, error, 0));
                    }
                } catch (Exception e) {
                    handler.post(new ProfileErrorTask(userProfileActivity, "网络连接失败，请稍后重试", 0));
                }
                return;
            default:
                User user = userProfileActivity.user;
                if (user == null) {
                    return;
                }
                // Admin accounts show the bundled service avatar and, further down, get no
                // relation button.
                if ("admin".equals(user.getRole())) {
                    userProfileActivity.avatarView.setImageResource(R.drawable.ic_avatar_service_manga);
                } else {
                    AvatarLoader.loadImage(userProfileActivity.avatarView, userProfileActivity.user.getAvatarUrl());
                }
                userProfileActivity.nameView.setText(userProfileActivity.user.getNickname() != null ? userProfileActivity.user.getNickname() : userProfileActivity.user.getUsername());
                userProfileActivity.usernameView.setText("@" + userProfileActivity.user.getUsername());
                userProfileActivity.badgeView.setVisibility(userProfileActivity.user.isMerchant() ? View.VISIBLE : View.GONE);
                // For example, 3 friends and merchant status give "3 位好友  ·  平台认证商家".
                userProfileActivity.metaView.setText(userProfileActivity.user.getFriendCount() + " 位好友" + (userProfileActivity.user.isMerchant() ? "  ·  平台认证商家" : ""));
                // Clears any earlier error text and resets both buttons before the status-specific
                // changes below.
                userProfileActivity.statusView.setText("");
                userProfileActivity.relationButton.setVisibility(View.VISIBLE);
                userProfileActivity.relationButton.setEnabled(true);
                userProfileActivity.messageButton.setEnabled(true);
                userProfileActivity.messageButton.setVisibility(userProfileActivity.user.canMessage() ? View.VISIBLE : View.GONE);
                if (!"admin".equals(userProfileActivity.user.getRole())) {
                    // Maps outgoing_pending to 0, friends to 1, self to 2, incoming_pending to 3
                    // and anything else to -1. A string switch requires relationStatus to be
                    // non-null.
                    String relationStatus = userProfileActivity.user.getRelationStatus();
                    switch (relationStatus) {
                        case "outgoing_pending":
                            i4 = 0;
                            break;
                        case "friends":
                            break;
                        case "self":
                            i4 = 2;
                            break;
                        case "incoming_pending":
                            i4 = 3;
                            break;
                        default:
                            i4 = -1;
                            break;
                    }
                    // Only case 1 breaks out to force the message button visible. Cases 0, 3 and
                    // the default return and keep the visibility set from canMessage, while case 2
                    // hides both buttons.
                    switch (i4) {
                        case 0:
                            userProfileActivity.relationButton.setText("好友申请已发送");
                            userProfileActivity.relationButton.setEnabled(false);
                            return;
                        case 1:
                            userProfileActivity.relationButton.setText("删除好友");
                            break;
                        case 2:
                            userProfileActivity.relationButton.setVisibility(View.GONE);
                            userProfileActivity.messageButton.setVisibility(View.GONE);
                            return;
                        case 3:
                            userProfileActivity.relationButton.setText("接受好友申请");
                            return;
                        default:
                            userProfileActivity.relationButton.setText("加好友");
                            return;
                    }
                } else {
                    // For admins only the relation button hides, and the message button is then
                    // shown whatever canMessage returned.
                    userProfileActivity.relationButton.setVisibility(View.GONE);
                }
                userProfileActivity.messageButton.setVisibility(View.VISIBLE);
                return;
        }
    }
}
