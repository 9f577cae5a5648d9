package app.chat;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zenmerix.theater.ui.chat.ContactsActivity;

public final class ContactsSearchListener implements TextView.OnEditorActionListener {
    public final ContactsActivity activity;

    public ContactsSearchListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        ContactsActivity activity = this.activity;
        // Action id 3 is the IME search action; other actions are not consumed, so the default
        // handling still applies.
        if (i == 3) {
            activity.searchUsers();
            return true;
        }
        activity.getClass();
        return false;
    }
}
