package app.chat;

import android.view.View;

import com.zenmerix.theater.ui.chat.ContactsActivity;

/**
 * Handles two buttons of ContactsActivity: mode 0 closes the screen with finish, and any other
 * mode runs the activity's user search.
 */
public final class ContactsClickListener implements View.OnClickListener {
    public final int mode;
    public final ContactsActivity activity;

    public ContactsClickListener(ContactsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int function = this.mode;
        final ContactsActivity activity = this.activity;
        switch (function) {
            case 0:
                activity.finish();
                return;
            default:
                activity.searchUsers();
                return;
        }
    }
}
