package app.chat;

import android.widget.Toast;

import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.data.repository.ResultState;
import com.zenmerix.theater.ui.chat.ChatActivity;

/**
 * Applies the result of sending one message on the main thread (mode 1): the sent message is
 * shown and the input cleared, or the error is toasted and the text kept.
 */
public final class ChatResultTask implements Runnable {
    public final int mode;
    public final ChatActivity activity;
    public final ResultState result;

    public ChatResultTask(ChatActivity activity, ResultState result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        ResultState result = this.result;
        // The button is re-enabled on both outcomes, so a failed send can be retried.
        activity.sendButton.setEnabled(true);
        // On failure the input is left untouched, so the typed text can be sent again.
        if (result.isPayloadOnly()) {
            activity.messageInput.setText("");
            activity.upsertMessage((Message) result.data);
        } else {
            Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
        }
    }
}
