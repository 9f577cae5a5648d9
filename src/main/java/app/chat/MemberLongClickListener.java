/*
 * Offers to remove a group member on long press. The dialog appears only for managers and never
 * for the owner, and its positive button runs ActionClickListener mode 0 with this member.
 */
package app.chat;

import android.view.View;

import com.zenmerix.theater.data.model.ChatGroup;
import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import androidx.appcompat.app.AlertDialog;
import app.task.ActivityHolder;

public final class MemberLongClickListener implements View.OnLongClickListener {
    public final ChatListAdapter outer;
    public final ChatGroupMember member;

    public MemberLongClickListener(ChatListAdapter outer, ChatGroupMember member) {
        this.outer = outer;
        this.member = member;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Expects the adapter's listener to be an ActivityHolder whose target is the
        // GroupInfoActivity; any other type throws ClassCastException.
        ActivityHolder holder = (ActivityHolder) outer.listener;
        GroupInfoActivity activity = (GroupInfoActivity) holder.target;
        ChatGroup group = activity.group;
        // Managers may remove anyone except the group owner
        if (group != null && group.canManage() && member.getUserId() != activity.group.getOwnerId()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("\u79fb\u51fa\u7fa4\u804a");
            String message = "\u786e\u8ba4\u5c06 " + member.getNickname() + " \u79fb\u51fa\u7fa4\u804a\uff1f";
            builder.setMessage(message);
            builder.setNegativeButton("\u53d6\u6d88", null);
            builder.setPositiveButton("\u79fb\u51fa", new ActionClickListener(activity, 0, member));
            builder.show();
        }
        // Returns true even when no dialog is shown, so every long press is consumed and no click
        // follows it.
        return true;
    }
}
