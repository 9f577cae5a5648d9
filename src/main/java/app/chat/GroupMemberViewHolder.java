package app.chat;

import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views for one member cell of the group info grid.
 */
public final class GroupMemberViewHolder extends recycler.ItemViewHolder {
    /**
     * The constructor does not set these fields, so they stay null until assigned.
     */
    public CircleImageView avatarView;
    public TextView nameText;

    public GroupMemberViewHolder(View view) {
        super(view);
    }
}
