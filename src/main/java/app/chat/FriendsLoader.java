/*
 * Fetches the friend list off the UI thread and reports back through the fragment's main handler.
 * Mode 0 is the background job: it calls the friends endpoint synchronously and posts a UiTask
 * with code 15 and the friends on success, or a new FriendsLoader in mode 1 or 2 to show a toast.
 * All other modes only show a toast, so they must run on the UI thread.
 */
package app.chat;

import android.os.Handler;
import android.widget.Toast;

import com.zenmerix.theater.data.api.ChatApi;

import app.ui.UiTask;
import com.zenmerix.theater.data.api.ApiClient;

public final class FriendsLoader implements Runnable {
    public final int mode;
    public final ChatListFragment fragment;

    public FriendsLoader(ChatListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int function = this.mode;
        final ChatListFragment fragment = this.fragment;
        switch (function) {
            case 0:
                Handler handler = fragment.mainHandler;
                try {
                    // execute blocks this worker thread until the response or an exception
                    // arrives.
                    retrofit2.Response response = ApiClient.chatApi().getFriends().execute();
                    // An HTTP error status and an empty body are handled the same way, by posting
                    // mode 1.
                    if (response.isSuccessful() && response.body() != null) {
                        handler.post(new UiTask(fragment, 15, ((ChatApi.FriendsResponse) response.body()).getFriends()));
                        return;
                    } else {
                        handler.post(new FriendsLoader(fragment, 1));
                        return;
                    }
                } catch (Exception unused) {
                    handler.post(new FriendsLoader(fragment, 2));
                    return;
                }
            case 1:
                Toast.makeText(fragment.getContext(), "好友列表加载失败", 0).show();
                return;
            case 2:
                Toast.makeText(fragment.getContext(), "网络连接失败", 0).show();
                return;
            case 3:
                Toast.makeText(fragment.getContext(), "群聊创建失败", 0).show();
                return;
            default:
                Toast.makeText(fragment.getContext(), "网络连接失败", 0).show();
                return;
        }
    }
}
