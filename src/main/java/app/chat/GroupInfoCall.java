/*
 * Wraps one blocking chat API request for a group as an ApiCall, chosen by mode: mode 0 updates
 * group fields and any other mode invites members, both using activity.groupId and the given field
 * map. run() returns the raw Retrofit response and leaves success checks to the caller. It throws
 * IOException on network failure and must run off the main thread.
 */
package app.chat;

import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.order.ApiCall;
import com.zenmerix.theater.data.api.ApiClient;
import retrofit2.Response;

public final class GroupInfoCall implements ApiCall {
    // 0 = updateGroup, otherwise inviteMembers
    public final int mode;
    public final GroupInfoActivity activity;
    /**
     * Request fields; GroupEditClickListener supplies a single name or announcement entry.
     */
    public final Map fields;

    public GroupInfoCall(GroupInfoActivity activity, HashMap fields, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fields = fields;
    }

    @Override
    public final Response run() throws IOException {
        int mode = this.mode;
        Map fields = this.fields;
        GroupInfoActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.getClass();
                // GroupEditClickListener uses this branch, since it always constructs the call
                // with mode 0.
                return ApiClient.chatApi().updateGroup(activity.groupId, fields).execute();
            }
            default: {
                activity.getClass();
                return ApiClient.chatApi().inviteMembers(activity.groupId, fields).execute();
            }
        }
    }
}
