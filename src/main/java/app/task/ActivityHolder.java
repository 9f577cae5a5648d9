package app.task;

import android.util.Log;

import com.zenmerix.theater.data.repository.ChatCallback;
import com.zenmerix.theater.ui.chat.ChatActivity;

import app.ui.UiTask;

/**
 * Holds the screen a chat callback or list adapter reports to: 15 MainActivity, 16 ChatActivity
 * (socket callbacks), 17 ChatListFragment, 18 ContactsActivity, 19 GroupInfoActivity (adapter
 * listeners).
 */
public final class ActivityHolder implements ChatCallback {
    /**
     * For every kind except 15 this must be a ChatActivity, or the cast in onError fails.
     */
    public final Object target;
    public final int kind;

    public ActivityHolder(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onError(String error) {
        switch (this.kind) {
            // The main screen has no place to show socket errors.
            case 15:
                Log.w("ChatRepository", "Socket error: " + error);
                return;
            default:
                ((ChatActivity) this.target).mainHandler.post(new UiTask(this, 14, error));
                return;
        }
    }
}
