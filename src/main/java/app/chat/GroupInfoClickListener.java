/*
 * Routes the clicks of GroupInfoActivity by mode: 0 closes the screen, 1 starts background work, 2
 * asks to confirm leaving, 3 edits the group name and any other mode edits the announcement. Modes
 * 1, 3 and the default read the activity's group and do nothing while it is null or canManage
 * returns false. Leaving has no such guard.
 */
package app.chat;

import android.view.View;
import android.widget.EditText;

import com.zenmerix.theater.data.model.ChatGroup;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import androidx.appcompat.app.AlertDialog;

public final class GroupInfoClickListener implements View.OnClickListener {
    public final int mode;
    public final GroupInfoActivity activity;

    public GroupInfoClickListener(GroupInfoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        GroupInfoActivity groupInfoActivity = this.activity;
        switch (i) {
            case 0:
                groupInfoActivity.finish();
                return;
            case 1:
                ChatGroup chatGroup = groupInfoActivity.group;
                // A null group, or one the user cannot manage, turns the click into a no-op.
                if (chatGroup == null || !chatGroup.canManage()) {
                    return;
                }
                // Work for mode 1 goes to the activity's executor as GroupDataLoader mode 2.
                groupInfoActivity.executor.execute(new GroupDataLoader(groupInfoActivity, 2));
                return;
            case 2:
                groupInfoActivity.getClass();
                // The confirm button hands off to ConfirmClickListener mode 0, and cancel only
                // dismisses the dialog.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(groupInfoActivity)
                        .setTitle("退出群聊");
                dialogBuilder.setMessage("退出后将不再收到群消息，确认继续？");
                dialogBuilder.setNegativeButton("取消", null);
                dialogBuilder.setPositiveButton("退出", new ConfirmClickListener(groupInfoActivity, 0));
                dialogBuilder.show();
                return;
            case 3:
                ChatGroup chatGroup2 = groupInfoActivity.group;
                if (chatGroup2 == null || !chatGroup2.canManage()) {
                    return;
                }
                // Prefills the current name with the cursor after it; saving goes to
                // GroupEditClickListener mode 1.
                EditText editText = new EditText(groupInfoActivity);
                editText.setText(groupInfoActivity.group.getName());
                editText.setSelection(editText.length());
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(groupInfoActivity)
                        .setTitle("修改群聊名称")
                        .setView(editText);
                dialogBuilder2.setNegativeButton("取消", null);
                dialogBuilder2.setPositiveButton("保存", new GroupEditClickListener(groupInfoActivity, editText, 1));
                dialogBuilder2.show();
                return;
            default:
                ChatGroup chatGroup3 = groupInfoActivity.group;
                if (chatGroup3 == null || !chatGroup3.canManage()) {
                    return;
                }
                EditText editText2 = new EditText(groupInfoActivity);
                // Gives at least three lines for the announcement and prefills the current one;
                // saving goes to GroupEditClickListener mode 0.
                editText2.setMinLines(3);
                editText2.setText(groupInfoActivity.group.getAnnouncement());
                AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(groupInfoActivity)
                        .setTitle("编辑群公告")
                        .setView(editText2);
                dialogBuilder3.setNegativeButton("取消", null);
                dialogBuilder3.setPositiveButton("保存", new GroupEditClickListener(groupInfoActivity, editText2, 0));
                dialogBuilder3.show();
                return;
        }
    }
}
