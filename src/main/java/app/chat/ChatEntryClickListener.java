/*
 * Handles the two entry buttons of the chat list screen; ChatListFragment wires mode 0 to the
 * contacts button and mode 1 to the create-group button. Both modes first check the fragment's
 * login state and send a logged-out user to LoginActivity with a toast.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;

public final class ChatEntryClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatListFragment fragment;

    public ChatEntryClickListener(ChatListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int function = this.mode;
        final ChatListFragment fragment = this.fragment;
        // Only 0 is matched explicitly, so mode 1 and any other value take the default branch.
        switch (function) {
            case 0:
                Intent intent0;
                if (!fragment.sessionRepository.preferences.isLoggedIn()) {
                    Toast.makeText(fragment.getContext(), "请先登录", 0).show();
                    intent0 = new Intent(fragment.getActivity(), LoginActivity.class);
                } else {
                    intent0 = new Intent(fragment.getActivity(), ContactsActivity.class);
                }
                fragment.startActivity(intent0);
                return;
            default:
                if (!fragment.sessionRepository.preferences.isLoggedIn()) {
                    Toast.makeText(fragment.getContext(), "请先登录", 0).show();
                    fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
                } else {
                    Toast.makeText(fragment.getContext(), "正在加载好友...", Toast.LENGTH_SHORT).show();
                    // The friends request runs on the fragment's two-thread pool, not the UI
                    // thread; FriendsLoader mode 0 posts its outcome back through the fragment's
                    // main handler.
                    fragment.executor.execute(new FriendsLoader(fragment, 0));
                }
                return;
        }
    }
}
