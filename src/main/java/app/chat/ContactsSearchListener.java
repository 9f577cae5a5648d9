package app.chat;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zenmerix.theater.ui.chat.ContactsActivity;

/**
 * Starts the contacts search when the keyboard's search action is pressed.
 */
public final class ContactsSearchListener implements TextView.OnEditorActionListener {
    public final ContactsActivity activity;

    public ContactsSearchListener(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ContactsActivity activity = this.activity;
        // Returning true marks the search action as consumed; any other action returns false, so
        // the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchUsers();
            return true;
        }
        activity.getClass();
        return false;
    }
}
