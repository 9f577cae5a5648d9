package app.chat;

import android.content.DialogInterface;

import com.zenmerix.theater.ui.chat.GroupInfoActivity;

/**
 * Copies a multi-choice dialog's checkbox changes into the checked array held by reference,
 * indexed by list position.
 */
public final class FriendChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    public final boolean[] checked;

    public FriendChoiceListener(boolean[] checked, int mode) {
        this.mode = mode;
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        int function = this.mode;
        final boolean[] zArr = this.checked;
        // Both modes store the new state at the clicked index, so i must be within the array's
        // length.
        switch (function) {
            case 0:
                zArr[i] = z;
                return;
            default:
                zArr[i] = z;
                return;
        }
    }
}
