package app.chat;

import com.zenmerix.theater.data.model.User;

/**
 * One row of the contacts lists: a user, and for a pending friend request its id and note.
 */
public final class ContactItem {
    public final User user;
    /**
     * requestId may be null. Accepting then falls back to the user's own friend request id.
     */
    public final Integer requestId;
    public final String note;

    public ContactItem(User user, Integer requestId, String note) {
        this.user = user;
        this.requestId = requestId;
        this.note = note;
    }
}
