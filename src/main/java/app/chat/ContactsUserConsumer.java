package app.chat;

import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.ui.chat.ContactsActivity;

import java.util.function.Consumer;

/**
 * Wraps each User passed in as a contact row whose two extra ContactItem fields are null, and
 * appends it to the activity's searchResults in the order the users arrive.
 */
public final class ContactsUserConsumer implements Consumer {
    public final ContactsActivity activity;

    public ContactsUserConsumer(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object user) {
        // With the raw Consumer type, a non-User argument fails here with ClassCastException.
        this.activity.searchResults.add(new ContactItem((User) user, null, null));
    }
}
