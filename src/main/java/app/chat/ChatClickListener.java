/*
 * Handles clicks on the chat screen's buttons, with the mode fixed at construction deciding the
 * action. Sending reads and trims the input, disables the send button, and queues a UiTask with
 * mode 12 on the activity's executor. The other modes close the screen or open a detail screen.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import app.ui.UiTask;

import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

/**
 * Buttons of the chat screen: mode 0 sends the typed text, 1 closes the screen, any other mode
 * opens the group info or the other user's profile.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatActivity activity;

    public ChatClickListener(ChatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ChatActivity activity = this.activity;
        switch (mode) {
            case 0: {
                String text = activity.messageInput.getText().toString().trim();
                // Input that is empty or only whitespace sends nothing and leaves the send button
                // enabled.
                if (text.isEmpty()) {
                    return;
                }
                // The button stays disabled until ChatResultTask reports the send result.
                activity.sendButton.setEnabled(false);
                activity.executor.execute(new UiTask(activity, 12, text));
                return;
            }
            case 1:
                activity.finish();
                return;
            default:
                // A group chat takes precedence, so the group info screen opens even when
                // otherUserId is also set. With neither id set, the click does nothing.
                if (activity.groupId != null) {
                    Intent intent = new Intent(activity, GroupInfoActivity.class);
                    intent.putExtra("group_info_id", activity.groupId.intValue());
                    activity.startActivity(intent);
                } else if (activity.otherUserId != null) {
                    Intent intent2 = new Intent(activity, UserProfileActivity.class);
                    intent2.putExtra("profile_user_id", activity.otherUserId.intValue());
                    activity.startActivity(intent2);
                }
                return;
        }
    }
}
