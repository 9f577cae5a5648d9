/*
 * Loads and shows one chat group's details for GroupInfoActivity in steps chosen by mode. Mode 0
 * runs off the main thread: it fetches the group synchronously, stores it on the activity and
 * posts a mode 1 loader to mainHandler. Mode 1 then rebuilds the member list and the header views
 * on the UI thread. The remaining mode, also a background step, fetches the friend list, drops
 * friends who are already members and posts the rest to a UiTask. Both network modes report
 * failures through activity.showStatus.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.model.ChatFriend;
import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.ui.UiTask;
import com.zenmerix.theater.data.api.ApiClient;
import retrofit2.Response;

public final class GroupDataLoader implements Runnable {
    // 0 = load the group, 1 = show the loaded group, otherwise load friends that can be invited
    public final int mode;
    public final GroupInfoActivity activity;

    public GroupDataLoader(GroupInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        GroupInfoActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.getClass();
                try {
                    // execute() blocks until the response arrives, so this mode must run on a
                    // worker thread, with activity.groupId already set.
                    final Response<ChatApi.GroupResponse> response = ApiClient.chatApi().getGroup(activity.groupId).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        activity.showStatus(GroupInfoActivity.extractError(response));
                        return;
                    }
                    // The group is stored on the activity before the UI step is posted, so mode 1
                    // reads the new value.
                    activity.group = response.body().getGroup();
                    activity.mainHandler.post(new GroupDataLoader(activity, 1));
                    return;
                } catch (final Exception ex) {
                    activity.showStatus("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    return;
                }
            }
            case 1: {
                // Returns without changes if no group has been loaded yet, leaving the previous
                // views as they are.
                if (activity.group == null) {
                    return;
                }
                // The adapter's backing list is refilled in place and then notifyDataSetChanged
                // redraws it; a null member list leaves it empty.
                activity.members.clear();
                if (activity.group.getMembers() != null) {
                    activity.members.addAll(activity.group.getMembers());
                }
                activity.membersAdapter.notifyDataSetChanged();
                activity.memberCountView.setText("\u7fa4\u6210\u5458 \u00b7 " + activity.members.size() + " \u4eba");
                final TextView groupNameView = activity.groupNameView;
                final StringBuilder sb = new StringBuilder();
                sb.append("\u7fa4\u804a\u540d\u79f0\n");
                sb.append(activity.group.getName());
                groupNameView.setText(sb.toString());
                final TextView announcementView = activity.announcementView;
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("\u7fa4\u516c\u544a\n");
                // An empty announcement is replaced by placeholder text; getAnnouncement must not
                // return null here.
                sb2.append(activity.group.getAnnouncement().isEmpty() ? "\u6682\u65e0\u7fa4\u516c\u544a" : activity.group.getAnnouncement());
                announcementView.setText(sb2.toString());
                // Only managers get editable name and announcement views, the invite button and
                // the long-press hint; for everyone else the status line is cleared.
                final boolean canManage = activity.group.canManage();
                activity.groupNameView.setEnabled(canManage);
                activity.announcementView.setEnabled(canManage);
                activity.findViewById(R.id.btn_group_invite).setVisibility(canManage ? View.VISIBLE : View.GONE);
                final TextView statusView = activity.statusView;
                final String text = canManage ? "\u957f\u6309\u6210\u5458\u5934\u50cf\u53ef\u79fb\u51fa\u7fa4\u804a" : "";
                statusView.setText((CharSequence) text);
                return;
            }
            default: {
                activity.getClass();
                try {
                    final Response<ChatApi.FriendsResponse> response = ApiClient.chatApi().getFriends().execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        activity.showStatus(GroupInfoActivity.extractError(response));
                        return;
                    }
                    final List<ChatFriend> friends = response.body().getFriends();
                    // Member user ids go into a set so each friend needs one lookup; for example,
                    // members with ids 1 and 2 and friends 2 and 3 leave only friend 3.
                    final HashSet<Object> set = new HashSet<Object>();
                    for (final ChatGroupMember member : (ArrayList<ChatGroupMember>) activity.members) {
                        set.add(member.getUserId());
                    }
                    final ArrayList list = new ArrayList();
                    if (friends != null) {
                        for (final ChatFriend chatFriend : friends) {
                            if (!set.contains(chatFriend.getFriendId())) {
                                list.add(chatFriend);
                            }
                        }
                    }
                    // The filtered list, empty when the server returns no friends, goes back to
                    // the UI thread through UiTask.
                    activity.mainHandler.post(new UiTask(activity, 19, list));
                    return;
                } catch (final Exception ex) {
                    activity.showStatus("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    return;
                }
            }
        }
    }
}
