package app.chat;

import app.task.ActivityHolder;

import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.ui.chat.ChatActivity;

/**
 * Hands a message pushed by the socket to the open chat screen, if it belongs to the conversation
 * shown there: mode 0 is a group message, any other mode a direct or service message.
 */
public final class MessageDeliveryTask implements Runnable {
    public final int mode;
    public final ActivityHolder holder;
    public final Message message;

    public MessageDeliveryTask(ActivityHolder holder, Message message, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void run() {
        // holder.target must be a ChatActivity, or the cast throws.
        ChatActivity activity = (ChatActivity) this.holder.target;
        Message message = this.message;
        if (message == null) {
            return;
        }
        switch (this.mode) {
            case 0:
                // equals compares the ids by value. A message with a null group id never matches.
                if (activity.groupId != null && activity.groupId.equals(message.getGroupId())) {
                    activity.upsertMessage(message);
                }
                return;
            default:
                // A group screen ignores direct messages, and a direct screen ignores group
                // messages.
                if (activity.groupId != null || message.getGroupId() != null) {
                    return;
                }
                Integer otherUserId = activity.otherUserId;
                // Without another user this is the service chat: it shows service messages and the
                // user's own.
                if (otherUserId == null
                        ? message.isServiceMessage() || message.isFromMe(activity.currentUserId)
                        : message.getSenderId() == otherUserId || message.getReceiverId() == otherUserId) {
                    activity.upsertMessage(message);
                }
                return;
        }
    }
}
