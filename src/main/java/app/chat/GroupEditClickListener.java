/*
 * Saves one edited group field from a text dialog: mode 0 sends the trimmed input as the
 * announcement, and any other mode sends it as the name. Each builds a one-entry map and passes it
 * to saveGroup inside a GroupInfoCall in update mode. Both use the same success text and keep the
 * screen open.
 */
package app.chat;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import java.util.HashMap;

public final class GroupEditClickListener implements DialogInterface.OnClickListener {
    // 0 = save the announcement, otherwise save the group name
    public final int mode;
    public final GroupInfoActivity activity;
    public final EditText input;

    public GroupEditClickListener(GroupInfoActivity activity, EditText input, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        EditText editText = this.input;
        GroupInfoActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.getClass();
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                // The input is trimmed, so text made only of spaces is sent as an empty
                // announcement.
                hashMap.put("announcement", editText.getText().toString().trim());
                activity.saveGroup(new GroupInfoCall(activity, hashMap, 0), "\u7fa4\u8d44\u6599\u5df2\u66f4\u65b0", false);
                return;
            }
            default: {
                activity.getClass();
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                // The map holds only the name key, so the update request carries only that one
                // field.
                hashMap.put("name", editText.getText().toString().trim());
                activity.saveGroup(new GroupInfoCall(activity, hashMap, 0), "\u7fa4\u8d44\u6599\u5df2\u66f4\u65b0", false);
                return;
            }
        }
    }
}
