/*
 * Handles the positive buttons of the friend-selection and group-name dialogs, with fields whose
 * meaning depends on mode. Mode 0 (fragment owner, checked array in extra) turns the checked
 * friends into ids and opens a name dialog whose button is a mode 1 listener from the second
 * constructor. Mode 1 (EditText in extra, ids in friends) sends the create request through the
 * fragment's executor. Any other mode treats the owner as GroupInfoActivity and adds the checked
 * friends to the group.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.zenmerix.theater.data.model.ChatFriend;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.UiTask;
import androidx.appcompat.app.AlertDialog;

public final class GroupCreateDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Cast to ChatListFragment or GroupInfoActivity according to mode.
     */
    public final Object owner;
    public final Object extra;
    /**
     * In mode 0 and the default mode this is the friend list whose indexes line up with the
     * checked array; in mode 1 it holds the selected friend ids.
     */
    public final List friends;

    public GroupCreateDialogListener(Object owner, boolean[] checked, List friends, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = checked;
        this.friends = friends;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int function = this.mode;
        final List list = this.friends;
        final Object obj = this.extra;
        final Object owner = this.owner;
        switch (function) {
            case 0: {
                ChatListFragment fragment = (ChatListFragment) owner;
                boolean[] checked = (boolean[]) obj;
                ArrayList selectedIds = new ArrayList();
                // Each index in checked maps to the friend at the same index, so checked must not
                // be longer than the list.
                for (int index = 0; index < checked.length; index++) {
                    if (checked[index]) {
                        selectedIds.add(Integer.valueOf(((ChatFriend) list.get(index)).getFriendId()));
                    }
                }
                // An empty selection shows a toast and nothing is created.
                if (selectedIds.isEmpty()) {
                    Toast.makeText(fragment.getContext(), "请至少选择一位好友", 0).show();
                } else {
                    EditText editText = new EditText(fragment.requireContext());
                    editText.setHint("群聊名称（可留空自动生成）");
                    editText.setSingleLine(true);
                    // 16dp converted to pixels, so a density of 2.0 gives 32 px on every side.
                    int padding = (int) (fragment.getResources().getDisplayMetrics().density * 16.0F);
                    editText.setPadding(padding, padding, padding, padding);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.requireContext())
                            .setTitle("创建群聊")
                            .setView(editText);
                    dialogBuilder.setNegativeButton("取消", null);
                    dialogBuilder.setPositiveButton("创建", new GroupCreateDialogListener(fragment, selectedIds, editText));
                    dialogBuilder.show();
                }
                return;
            }
            case 1: {
                ChatListFragment fragment = (ChatListFragment) owner;
                // A whitespace-only name trims to empty and is left out, so the name key is
                // present only when the user typed something.
                String trim = ((EditText) obj).getText().toString().trim();
                HashMap hashMap = new HashMap();
                hashMap.put("member_ids", list);
                if (!trim.isEmpty()) {
                    hashMap.put("name", trim);
                }
                fragment.executor.execute(new UiTask(fragment, 16, hashMap));
                return;
            }
            default: {
                GroupInfoActivity activity = (GroupInfoActivity) owner;
                boolean[] checked = (boolean[]) obj;
                ArrayList selectedIds = new ArrayList();
                for (int index = 0; index < checked.length; index++) {
                    if (checked[index]) {
                        selectedIds.add(Integer.valueOf(((ChatFriend) list.get(index)).getFriendId()));
                    }
                }
                if (!selectedIds.isEmpty()) {
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("member_ids", selectedIds);
                    // When nothing is selected this branch does nothing and shows no toast.
                    activity.saveGroup(new GroupInfoCall(activity, hashMap2, 1), "好友已加入群聊", false);
                }
                return;
            }
        }
    }

    /**
     * Used for mode 1 only: friends holds the chosen ids and extra the name field.
     */
    public GroupCreateDialogListener(ChatListFragment chatListFragment, ArrayList arrayList, EditText editText) {
        this.mode = 1;
        this.owner = chatListFragment;
        this.friends = arrayList;
        this.extra = editText;
    }
}
